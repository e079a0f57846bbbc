/*
 * Runs a foreground service that keeps a floating capture ball on screen and registers a
 * ScreenshotObserver that reports paths back to it. onCreate only prepares the
 * FloatBallController's capturer and the observer. Each onStartCommand posts the foreground
 * notification, resets and re-initialises the controller, shows the delete view and the ball, and
 * marks capture as on in CapturePreferences. onResult passes each non-empty path to the controller
 * to save. A configuration change replaces the controller with a fresh one, and onDestroy releases
 * it, broadcasts an update, clears the capture flag and unregisters the observer.
 */
package com.zenreno.zal.picturesedit;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.zenreno.zal.picturesedit.cropscreen.FloatBallController;
import com.zenreno.zal.picturesedit.cropscreen.ResultCallback;
import com.zenreno.zal.picturesedit.screen.ScreenshotObserver;
import com.zenreno.zal.picturesedit.util.CapturePreferences;

public class ServiceForScreenCapture extends Service implements ResultCallback {

    /** This is for the float ball when capture screen*/
    private FloatBallController  ballController;

    private ScreenshotObserver screenshotObserver;

    /**
     * 以前台服务运行，并显示通知。
     */
    private void showForegroundNotification() {
        Notification.Builder builder = new Notification.Builder(getApplicationContext());

        Intent intent = new Intent();
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);

        builder.setContentIntent(pi);
        builder.setContentText("is running......");
        builder.setWhen(System.currentTimeMillis());//通知产生的时间，会在通知信息里显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "notification_id";
            builder.setChannelId(CHANNEL_ID);
        }
        // The channel is registered under the same id already set on the builder, so the built
        // notification points at an existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "notification_id";
            String CHANNEL_NAME = "notification_name";
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
        // Foreground notification ids must be non-zero; 10 is reused on every start, so repeated
        // starts update one notification.
        Notification notification = builder.build();
        //将服务置于前台
        startForeground(10, notification);
    }


    @Override
    public void onResult(String path) {
        // An empty or null path, or a controller that was never built, is ignored rather than
        // saved.
        if (!TextUtils.isEmpty(path) && ballController != null) {
            ballController.saveCapture(path);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The old controller is released before being replaced, and the new one shows only the
        // ball, not the delete view that onStartCommand also shows.
        if (ballController != null)
            ballController.release();
        ballController = new FloatBallController(this);
        ballController.initCapturer();
        ballController.showFloatBall();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before the first onStartCommand, so the controller usually exists by the
        // time a start command arrives.
        if (ballController == null)
            ballController = new FloatBallController(this);
        ballController.initCapturer();
        // Both onCreate and onStartCommand guard with a null check, so one observer serves the
        // whole service lifetime.
        if(screenshotObserver == null){
            screenshotObserver = new ScreenshotObserver(this,this);
        }
    }

    @Override
    public void onDestroy() {
        if (ballController != null) {
            ballController.release();
        }
        // Receivers registered for this action string hear that the service is stopping.
        sendBroadcast(new Intent("com.update.bottom.view"));
        CapturePreferences.getInstance().setCaptureStatus(false);
        if(screenshotObserver != null){
            screenshotObserver.unregisterObservers();
            screenshotObserver = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The notification is posted before any other setup, so the service is in the foreground
        // from the start of each command.
        showForegroundNotification();
        if (ballController == null)
            ballController = new FloatBallController(this);
        // Release runs even on a freshly built controller, so a repeated start command tears down
        // what the previous start set up before initialising again.
        ballController.release();
        ballController.initCapturer();
        ballController.showDeleteView();
        ballController.showFloatBall();
        CapturePreferences.getInstance().setCaptureStatus(true);
        if(screenshotObserver == null){
            screenshotObserver = new ScreenshotObserver(this,this);
        }
        // Service's default return value is START_STICKY, so the system may recreate the service
        // after killing it.
        return super.onStartCommand(intent, flags, startId);
    }
}
