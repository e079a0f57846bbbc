/*
 * Holds at most one MediaPlayer bound to the view's surface and ties its life to that surface:
 * surfaceCreated retries a pending play with the saved listener, and surfaceDestroyed releases the
 * player. play only starts preparation; playback and the listener call happen in onPrepared.
 * destroy frees the player but keeps the listener, so a later surface restarts the video.
 */
package com.zenreno.zal.picturesedit.wallpaper.dynwallpaperdata;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import video.wallpaper.player.callback.listener.DyWallpaperPlayListener;

/**
 * Loops a local video on a SurfaceView. A play asked for before the surface exists starts when it is
 * created; the listener hears when playback has started.
 */
public class DyMedaoPlayer implements SurfaceHolder.Callback {

    private final SurfaceView surfaceView;
    private MediaPlayer mediaPlayer;
    private String playPath;
    private DyWallpaperPlayListener listener;
    private boolean surfaceReady;

    public DyMedaoPlayer(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        Surface surface = surfaceView.getHolder().getSurface();
        // A surface that already exists gets no surfaceCreated for this callback, so its readiness
        // is checked once here.
        surfaceReady = surface != null && surface.isValid();
        surfaceView.getHolder().addCallback(this);
    }

    public void setPlayPath(String playPath) {
        this.playPath = playPath;
    }

    /**
     * True from the start of a play until destroy, also while the video is still being prepared.
     */
    public boolean isPlaying() {
        return mediaPlayer != null;
    }

    public void play(DyWallpaperPlayListener listener) {
        // Stored before the checks, so a play refused for a missing surface can be retried by
        // surfaceCreated.
        this.listener = listener;
        // Repeated calls while a player exists only swap the listener; with no path nothing
        // happens.
        if (mediaPlayer != null || !surfaceReady || TextUtils.isEmpty(playPath)) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.setLooping(true);
            mediaPlayer.setDataSource(playPath);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The listener is read when preparation ends, so the latest one passed to play
                    // is told.
                    mp.start();
                    if (DyMedaoPlayer.this.listener != null) {
                        DyMedaoPlayer.this.listener.dyWallpaperPlay();
                    }
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // Releasing on failure clears mediaPlayer, so isPlaying turns false and a later play
            // can retry.
            destroy();
        }
    }

    public void destroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (listener != null) {
            play(listener);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        destroy();
    }
}
