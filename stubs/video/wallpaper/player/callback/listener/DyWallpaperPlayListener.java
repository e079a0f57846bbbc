package video.wallpaper.player.callback.listener;

/**
 * Stand-in for the video-wallpaper player library's listener: told when the video starts playing.
 */
public interface DyWallpaperPlayListener {
    void dyWallpaperPlay();
}
