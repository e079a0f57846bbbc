/*
 * Each engine owns its own player: it is created and prepared when the surface appears, started or
 * paused as the wallpaper becomes visible or hidden, and released with the surface.
 */
package com.zenreno.zal.picturesedit.wallpaper.dynwallpaperdata;

import android.content.Context;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;

/**
 * The live wallpaper: loops, without sound, the video whose path the detail screen saved in the
 * prefs "stwapnnas" under "savespwa".
 */
public class DynWallService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    class VideoEngine extends Engine {
        private MediaPlayer mediaPlayer;
        private boolean prepared;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // Read on every surface creation, so a newly saved path takes effect the next time the
            // surface is made; with no path nothing is played.
            String path = getSharedPreferences("stwapnnas", Context.MODE_PRIVATE).getString("savespwa", null);
            if (TextUtils.isEmpty(path)) {
                return;
            }
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setSurface(holder.getSurface());
                mediaPlayer.setDataSource(path);
                mediaPlayer.setLooping(true);
                // Volume 0 on both channels mutes the video.
                mediaPlayer.setVolume(0, 0);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        prepared = true;
                        // Starts only if already visible; otherwise the next visibility change
                        // starts it.
                        if (isVisible()) {
                            mp.start();
                        }
                    }
                });
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                release();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // start and pause wait until preparation ends, since MediaPlayer rejects them before
            // that.
            if (mediaPlayer == null || !prepared) {
                return;
            }
            if (visible) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Released before super, so the player stops using the surface before it goes away.
            release();
            super.onSurfaceDestroyed(holder);
        }

        /**
         * Also clears prepared, so visibility changes after release do nothing.
         */
        private void release() {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
                prepared = false;
            }
        }
    }
}
