/*
 * The engine loads the GIF once per surface in onSurfaceCreated, reading the whole file into a
 * Glide StandardGifDecoder. Becoming visible starts a loop in which drawFrame advances the
 * decoder, draws the frame and reposts itself on the main thread after that frame's delay, for as
 * long as visible stays true. Hiding the wallpaper, destroying the surface or destroying the
 * engine removes the pending callback. The decoder and the holder are the state shared between the
 * callbacks, and a null in either stops drawing.
 */
package id.quadanix.wonhomonstax.services;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import id.quadanix.wonhomonstax.util.HelperPref;
import id.quadanix.wonhomonstax.util.Utils;

import java.io.File;

/**
 * Live wallpaper that plays the GIF whose path HelperPref keeps: frame after frame, each for its own
 * delay, scaled to fill the surface, and only while the wallpaper is visible.
 */
public class MaterialLiveWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new GifEngine();
    }

    private class GifEngine extends Engine {
        /**
         * A main-looper handler runs drawing and scheduling on the main thread. Every repost uses
         * the one Runnable, so a single removeCallbacks cancels the loop.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable drawNextFrame = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };
        private GifDecoder gifDecoder;
        private SurfaceHolder surfaceHolder;
        private boolean visible;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            surfaceHolder = holder;
            String path = HelperPref.getWallpaperName(MaterialLiveWallpaperService.this);
            // No stored path, or a file that cannot be read, leaves data null.
            byte[] data = path == null ? null : Utils.readFileToByte(MaterialLiveWallpaperService.this, new File(path));
            gifDecoder = new StandardGifDecoder(new GifBitmapProvider(Glide.get(MaterialLiveWallpaperService.this).getBitmapPool()));
            // A null gifDecoder makes drawFrame return at once. This covers missing data and any
            // read status other than STATUS_OK.
            if (data == null || gifDecoder.read(data) != GifDecoder.STATUS_OK) {
                gifDecoder = null;
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            // Removing the pending draw before drawing again stops two loops from running when
            // visibility turns true twice in a row.
            handler.removeCallbacks(drawNextFrame);
            if (visible) {
                drawFrame();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            visible = false;
            handler.removeCallbacks(drawNextFrame);
            surfaceHolder = null;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(drawNextFrame);
        }

        private void drawFrame() {
            if (gifDecoder == null || surfaceHolder == null) {
                return;
            }
            // advance moves to the next frame before getNextFrame renders it, so the first call
            // after loading draws the first frame.
            gifDecoder.advance();
            Bitmap frame = gifDecoder.getNextFrame();
            Canvas canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
                if (frame != null) {
                    // A null source rectangle takes the whole frame, and the destination is the
                    // full canvas, so the frame is stretched to the surface size, for example 90
                    // by 160, without keeping its aspect ratio.
                    canvas.drawBitmap(frame, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                }
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
            // The next draw is posted only while visible. The delay is the one getNextDelay gives
            // for the frame just shown.
            if (visible) {
                handler.postDelayed(drawNextFrame, gifDecoder.getNextDelay());
            }
        }
    }
}
