/*
 * Each surface gets its own MediaPlayer. onSurfaceCreated points the player at the cached video
 * file and starts looped playback, onVisibilityChanged starts or pauses it, and onSurfaceDestroyed
 * releases it. A failed setup releases the player, so the later callbacks find null and do
 * nothing.
 */
package id.quadanix.wonhomonstax.services;

import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import id.quadanix.wonhomonstax.R;

import java.io.File;
import java.io.IOException;

/**
 * Live wallpaper that plays, looped on its surface, the video that WallpaperActivity saves as
 * video_wp.mp4 in the cache folder named app_name. It pauses while hidden.
 */
public class VideoLiveWallpaper extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    private class VideoEngine extends Engine {
        private MediaPlayer mediaPlayer;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // The path must match where WallpaperActivity writes the file: the cache folder, a
            // subfolder named by the app_name string, then video_wp.mp4. The test finds it at
            // Wallpapers/video_wp.mp4.
            File video = new File(getCacheDir() + "/" + getString(R.string.app_name), "video_wp.mp4");
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setSurface(holder.getSurface());
            try {
                mediaPlayer.setDataSource(video.getAbsolutePath());
                mediaPlayer.setLooping(true);
                // prepare blocks until the player is ready, which start requires.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                Log.d(VideoLiveWallpaper.class.getSimpleName(), "video: " + e.getMessage());
                // When the file is missing or cannot be read, the player is released and set to
                // null, so onVisibilityChanged skips it.
                releasePlayer();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (mediaPlayer != null) {
                if (visible) {
                    mediaPlayer.start();
                } else {
                    mediaPlayer.pause();
                }
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // The player is tied to this surface; the next onSurfaceCreated creates a new one.
            releasePlayer();
        }

        private void releasePlayer() {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }
}
