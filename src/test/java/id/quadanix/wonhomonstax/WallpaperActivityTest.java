/*
 * Robolectric tests of WallpaperActivity covering the preview, the video player's lifecycle,
 * favourites, sharing, saving, setting the wallpaper, the storage permission answer and error
 * messages. Each test opens the activity with a fixed Content item, drives it by clicking views
 * found by text or id, and then polls with waitFor until the asynchronous work shows its result.
 * Robolectric shadows record what the activity did with MediaPlayer, WallpaperManager, the media
 * scanner, toasts and dialogs. The private helpers check saved files and fire surface events by
 * hand.
 */
package id.quadanix.wonhomonstax;

import static id.quadanix.wonhomonstax.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import id.quadanix.wonhomonstax.activity.WallpaperActivity;
import id.quadanix.wonhomonstax.util.DatabaseHandler;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

@RunWith(RobolectricTestRunner.class)
public class WallpaperActivityTest {

    /**
     * This is where save and share are expected to write, in a Wallpapers folder under external
     * storage; the file keeps the asset's .png name even though its content is checked as JPEG.
     */
    private static File savedFile(String name) {
        return new File(Environment.getExternalStorageDirectory(), "Wallpapers/" + name);
    }

    private static void assertJpeg(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        // JPEG data starts with the bytes FF D8. Masking with 0xff turns a signed byte such as -1
        // into 255, so the comparison with 0xFF can match.
        assertTrue(bytes.length > 2 && (bytes[0] & 0xff) == 0xFF && (bytes[1] & 0xff) == 0xD8);
    }

    private static void waitForImage(WallpaperActivity activity) throws InterruptedException {
        ImageView preview = activity.findViewById(R.id.iv_wallpaper);
        // Image loading finishes asynchronously, so this polls until the preview holds a decoded
        // bitmap.
        waitFor(() -> preview.getDrawable() instanceof BitmapDrawable);
    }

    private static void surface(Activity activity, boolean created) {
        SurfaceView surface = activity.findViewById(R.id.surface_view);
        // The fake holder never creates a real surface, so every registered callback is invoked by
        // hand to simulate the surface appearing or going away.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            if (created) callback.surfaceCreated(surface.getHolder());
            else callback.surfaceDestroyed(surface.getHolder());
        }
    }

    @Test
    public void previewShowsImageOrVideo() throws Exception {
        WallpaperActivity image = open(IMAGE);
        waitForImage(image);
        assertEquals(View.VISIBLE, image.findViewById(R.id.layout_share).getVisibility());
        assertEquals(View.GONE, image.findViewById(R.id.surface_view).getVisibility());

        // A thread-safe list is used because players may be added from another thread while
        // waitFor reads the list on the test thread.
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        // Every source reports a 2000 ms duration and no preparation delay; the create listener
        // records players in creation order, so index 0 is the first player made.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        WallpaperActivity video = open(VIDEO);
        assertEquals(View.GONE, video.findViewById(R.id.layout_share).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.iv_wallpaper).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.surface_view).getVisibility());
        surface(video, true);
        // The spinner turning GONE marks the end of loading, after which the player must have a
        // data source and be set to loop.
        waitFor(() -> video.findViewById(R.id.spinkit_progress).getVisibility() == View.GONE);
        assertNotNull(shadowOf(players.get(0)).getDataSource());
        assertTrue(players.get(0).isLooping());
    }

    @Test
    public void videoPlayerGoesWithItsSurfaceOrScreen() throws Exception {
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        // The media info provider locks and releases this lock, so while the test holds it, any
        // player being loaded stalls mid-preparation.
        ReentrantLock loading = new ReentrantLock();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            loading.lock();
            loading.unlock();
            return new ShadowMediaPlayer.MediaInfo(2000, 0);
        });
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        WallpaperActivity video = open(VIDEO);
        surface(video, true);
        waitFor(() -> players.size() == 1 && players.get(0).isLooping());
        // Destroying and recreating the surface must release the first player, leaving it in END,
        // and build a second one.
        surface(video, false);
        surface(video, true);
        waitFor(() -> players.size() == 2 && players.get(1).isLooping());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        // The lock is taken before the third player is created, so that player stalls; the
        // activity is destroyed while it waits. After the lock is released, the late completion
        // must still hide the spinner.
        loading.lock();
        ActivityController<WallpaperActivity> closing = start(VIDEO);
        surface(closing.get(), true);
        waitFor(() -> players.size() == 3);
        closing.destroy();
        loading.unlock();
        waitFor(() -> closing.get().findViewById(R.id.spinkit_progress).getVisibility() == View.GONE);
    }

    @Test
    public void favouriteTogglesAndIsKeptForTheNextOpen() throws Exception {
        // Counts broadcasts on refresh_list_fav. Each toggle is expected to send one, so an add
        // followed by a remove ends at 2.
        AtomicInteger refreshes = new AtomicInteger();
        Context app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshes.incrementAndGet();
            }
        }, new IntentFilter("refresh_list_fav"));

        WallpaperActivity activity = open(IMAGE);
        ImageView star = activity.findViewById(R.id.iv_fav);
        star.performClick();
        assertEquals(R.drawable.icon_star_fill, shadowOf(star.getDrawable()).getCreatedFromResId());
        waitForText(activity, "Added to Favorite");
        // The row name matches IMAGE's "sky" and id 0, joined by an underscore.
        assertEquals(1, new DatabaseHandler(app).getFavRowByName("sky_0").size());

        // A fresh activity for the same content must read the stored favourite and start with the
        // filled star.
        ImageView reopened = open(IMAGE).findViewById(R.id.iv_fav);
        assertEquals(R.drawable.icon_star_fill, shadowOf(reopened.getDrawable()).getCreatedFromResId());
        reopened.performClick();
        assertEquals(R.drawable.icon_star, shadowOf(reopened.getDrawable()).getCreatedFromResId());
        assertTrue(new DatabaseHandler(app).getFavRowByName("sky_0").isEmpty());
        waitFor(() -> refreshes.get() == 2);
    }

    @Test
    public void shareWritesJpegAndOpensChooser() throws Exception {
        grantStorage();
        WallpaperActivity activity = open(IMAGE);
        click(activity, R.string.share);
        // The chooser starts only after the file has been written in the background, so the test
        // polls for a started activity.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT. That intent's stream must be a
        // content URI from the app's FileProvider authority, not a file path.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("id.quadanix.wonhomonstax.fileprovider", uri.getAuthority());
        assertJpeg(savedFile("blue_sky.png"));
    }

    @Test
    public void saveWritesJpegAndScansIt() throws Exception {
        grantStorage();
        WallpaperActivity activity = open(IMAGE);
        click(activity, R.string.save);
        waitForText(activity, activity.getString(R.string.image_save_success) + " Wallpapers Folder");
        assertJpeg(savedFile("blue_sky.png"));
        // The saved file must also have been passed to the media scanner, which the shadow records
        // by absolute path.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(savedFile("blue_sky.png").getAbsolutePath()));
    }

    /**
     * Each option id names a container whose first child is the view that takes the click.
     */
    private static void chooseOption(AlertDialog dialog, int optionId) {
        ((ViewGroup) dialog.findViewById(optionId)).getChildAt(0).performClick();
    }

    @Test
    public void setImageOnHomeLockOrBoth() throws Exception {
        // MISSING never finishes loading, so choosing a target must only show the wait-for-load
        // toast.
        WallpaperActivity notLoaded = open(MISSING);
        WallpaperManager manager = WallpaperManager.getInstance(notLoaded);
        click(notLoaded, R.string.set_wallpaper);
        chooseOption(ShadowAlertDialog.getLatestAlertDialog(), R.id.menu_set_home_screen);
        waitFor(() -> "Wait until image fully loaded".equals(ShadowToast.getTextOfLatestToast()));
        // Calling the dialog method directly and confirming it must give a second toast and still
        // set no home-screen bitmap.
        notLoaded.dialogSetWallpaper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));

        WallpaperActivity activity = open(IMAGE);
        click(activity, R.string.set_wallpaper);
        // This waits for the decoded image before choosing. The asserts placed directly after each
        // choice then show that setting happens without further waiting.
        waitForImage(activity);
        chooseOption(ShadowAlertDialog.getLatestAlertDialog(), R.id.menu_set_home_screen);
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK));
        waitForText(activity, activity.getString(R.string.msg_success));

        click(activity, R.string.set_wallpaper);
        chooseOption(ShadowAlertDialog.getLatestAlertDialog(), R.id.menu_set_lock_screen);
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK));

        // Clearing the shadow's stored bitmaps proves that the both option sets each flag itself,
        // rather than relying on leftovers from the earlier choices.
        ShadowWallpaperManager.reset();
        click(activity, R.string.set_wallpaper);
        chooseOption(ShadowAlertDialog.getLatestAlertDialog(), R.id.menu_set_both);
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK));
    }

    @Test
    public void storageAnswerRunsTheActionThatAsked() throws Exception {
        WallpaperActivity activity = open(IMAGE);
        click(activity, R.string.save);
        // Without the grant, save first asks for WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Draining any started activity lets the final assertNull show that the granted answer ran
        // save, not share's chooser.
        shadowOf(activity).getNextStartedActivity();
        grantStorage();
        // The answer is fed back with the request code the activity used, so the activity must map
        // that code back to the save action that asked.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitForText(activity, activity.getString(R.string.image_save_success) + " Wallpapers Folder");
        assertJpeg(savedFile("blue_sky.png"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void setWallpaperTaskSetsTheBitmap() throws Exception {
        WallpaperActivity activity = open(IMAGE);
        // SetWallpaperTask is an inner class, so it is built on the activity instance; execute
        // runs it as an AsyncTask.
        activity.new SetWallpaperTask(activity).execute();
        waitForText(activity, activity.getString(R.string.wallpaper_set));
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void missingFileReportsEachError() throws Exception {
        grantStorage();
        WallpaperActivity activity = open(MISSING);
        // The failed load shows this text on screen; afterwards, each action must report its own
        // error string rather than a shared one.
        waitForText(activity, "Sorry, image load failed. Please check your connection");
        click(activity, R.string.share);
        waitForText(activity, activity.getString(R.string.share_error));
        click(activity, R.string.save);
        waitForText(activity, activity.getString(R.string.download_error));
        activity.new SetWallpaperTask(activity).execute();
        waitForText(activity, activity.getString(R.string.wallpaper_error));
    }
}
