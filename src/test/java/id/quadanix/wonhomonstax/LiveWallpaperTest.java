/*
 * Drives WallpaperActivity end to end under Robolectric for a GIF item and a video item. Each test
 * taps set-wallpaper, handles the storage permission, waits for the activity to finish, then
 * checks the live-wallpaper chooser intent, the copied file and, for the GIF, the stored path. It
 * then builds the matching wallpaper service engine on a fake surface and checks playback. open,
 * click, grantStorage, waitFor, GIF and VIDEO come from TestSupport.
 */
package id.quadanix.wonhomonstax;

import static id.quadanix.wonhomonstax.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import id.quadanix.wonhomonstax.activity.WallpaperActivity;
import id.quadanix.wonhomonstax.services.MaterialLiveWallpaperService;
import id.quadanix.wonhomonstax.services.VideoLiveWallpaper;
import id.quadanix.wonhomonstax.util.HelperPref;
import id.quadanix.wonhomonstax.util.Utils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {

    /**
     * Reads the live-wallpaper component named in the chooser intent, which tells the test which
     * service was chosen.
     */
    private static String service(Intent chooser) {
        return ((ComponentName) chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)).getClassName();
    }

    private static byte[] asset(WallpaperActivity activity, String name) throws Exception {
        // Reads the reference bytes from the assets under wallpaper/, to compare with the copied
        // file.
        return Utils.streamToBytes(activity.getAssets().open("wallpaper/" + name));
    }

    @Test
    public void gifIsCopiedAndDrawnAnimated() throws Exception {
        WallpaperActivity activity = open(GIF);
        click(activity, R.string.set_wallpaper);
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // After a denial, the last requested permission is still the same request, which shows
        // nothing new was started and nothing was asked again.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        grantStorage();
        // The same request code is now answered with a grant, which lets the activity copy the
        // file and finish.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> activity.isFinishing());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Other activities may be started first, so the test skips them until it reaches the
        // chooser.
        while (!WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER.equals(chooser.getAction())) {
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(MaterialLiveWallpaperService.class.getName(), service(chooser));
        // The GIF is copied into the files folder under this name, and its path is what HelperPref
        // stores.
        File copy = new File(activity.getFilesDir(), "blink_red_blink.gif");
        assertArrayEquals(asset(activity, "red_blink.gif"), Files.readAllBytes(copy.toPath()));
        assertEquals(copy.getPath(), HelperPref.getWallpaperName(activity));

        List<Integer> drawnColours = new ArrayList<>();
        Rect surface = new Rect(0, 0, 90, 160);
        WallpaperService.Engine engine = Robolectric.setupService(MaterialLiveWallpaperService.class).onCreateEngine();
        // The fake holder returns a fresh canvas on each lock. Its drawBitmap checks that the
        // destination fills the 90 by 160 surface and records the frame's centre pixel.
        engine.onSurfaceCreated(new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(Bitmap.createBitmap(surface.width(), surface.height(), Bitmap.Config.ARGB_8888)) {
                    @Override
                    public void drawBitmap(Bitmap frame, Rect src, Rect dst, Paint paint) {
                        assertEquals(surface, dst);
                        drawnColours.add(frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
                    }
                };
            }
        });
        engine.onVisibilityChanged(true);
        // Idling 600 ms of main-looper time runs the first draw and the redraws posted within that
        // window. Two draws are expected: the first with high red and low green, the second with
        // high red and high green.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(2, drawnColours.size());
        assertTrue(Color.red(drawnColours.get(0)) > 200 && Color.green(drawnColours.get(0)) < 100);
        assertTrue(Color.red(drawnColours.get(1)) > 200 && Color.green(drawnColours.get(1)) > 200);
        // After hiding, 2 more seconds pass but the count stays at 2, which shows the pending
        // redraw was removed.
        engine.onVisibilityChanged(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, drawnColours.size());
    }

    @Test
    public void videoIsCopiedAndPlayedLooped() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Every source gets a 2000 ms media info, so ShadowMediaPlayer accepts the data source and
        // prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Records each player that is created; the last one belongs to the engine under test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Storage is granted beforehand, so the click goes straight to copying without a
        // permission round.
        grantStorage();
        WallpaperActivity activity = open(VIDEO);
        click(activity, R.string.set_wallpaper);
        waitFor(() -> activity.isFinishing());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(VideoLiveWallpaper.class.getName(), service(chooser));
        // The video is copied into the cache folder under Wallpapers, the folder that
        // VideoLiveWallpaper builds from app_name.
        File copy = new File(activity.getCacheDir(), "Wallpapers/video_wp.mp4");
        assertArrayEquals(asset(activity, "green_wave.mp4"), Files.readAllBytes(copy.toPath()));

        WallpaperService.Engine engine = Robolectric.setupService(VideoLiveWallpaper.class).onCreateEngine();
        engine.onSurfaceCreated(new ShadowSurfaceView.FakeSurfaceHolder());
        MediaPlayer player = players.get(players.size() - 1);
        // The engine must play exactly the file the activity wrote.
        assertEquals(DataSource.toDataSource(copy.getAbsolutePath()), shadowOf(player).getDataSource());
        assertTrue(player.isLooping());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // Hiding the wallpaper pauses the player.
        engine.onVisibilityChanged(false);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
    }
}
