/*
 * Shared helpers for the Robolectric tests: fixed Content items to open, launching
 * WallpaperActivity with one of them as an intent extra, granting storage permissions, and polling
 * until a condition holds. waitFor advances the main looper in simulated time while also sleeping
 * in real time, so both worker threads and posted callbacks get to finish. withText walks the view
 * tree depth-first, and waitForText and click build on it to find or press on-screen text by its
 * content.
 */
package id.quadanix.wonhomonstax;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import id.quadanix.wonhomonstax.activity.WallpaperActivity;
import id.quadanix.wonhomonstax.config.Constant;
import id.quadanix.wonhomonstax.entity.Content;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Items of the shipped content list, and waiting for Glide, AsyncTask and delayed posts. */
final class TestSupport {

    static final Content IMAGE = new Content(0, "Blue Sky", "sky", Constant.PATH_ASSET + "wallpaper/blue_sky.png", null, 1);
    static final Content GIF = new Content(2, "Red Blink", "blink", Constant.PATH_ASSET + "wallpaper/red_blink.gif", null, 2);
    static final Content VIDEO = new Content(3, "Green Wave", "wave", Constant.PATH_ASSET + "wallpaper/green_wave.mp4", null, 3);
    /**
     * The tests expect this path not to load, and its failure drives the error checks.
     */
    static final Content MISSING = new Content(4, "Missing", "none", Constant.PATH_ASSET + "wallpaper/missing.png", null, 1);

    private TestSupport() {
    }

    /** Starts WallpaperActivity as ContentController does. */
    static ActivityController<WallpaperActivity> start(Content content) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperActivity.class)
                .putExtra(Constant.KEY_CONTENT, content);
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and are laid out before a test touches them.
        return Robolectric.buildActivity(WallpaperActivity.class, intent).setup();
    }

    static WallpaperActivity open(Content content) {
        return start(content).get();
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Runs the main looper, with the clock going on, until done holds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds, each a 10 ms real sleep plus 50 ms of looper time, gives roughly 10 s
        // of wall clock and 50 s of simulated time before giving up. The real sleep lets worker
        // threads progress, and idleFor runs main-thread tasks that fall due in the advanced
        // window.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The condition is checked once more, so a timeout fails the test here instead of
        // returning as if it had passed.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The shown view whose text is text, or null. */
    static View withText(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text matches too; a match on
        // a parent ends the search before its children are visited.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void waitForText(Activity activity, String text) throws InterruptedException {
        waitFor(() -> withText(activity.getWindow().getDecorView(), text) != null);
    }

    static void click(Activity activity, int textId) {
        // There is no null check, so if no view shows that text, performClick throws
        // NullPointerException and the test fails.
        withText(activity.getWindow().getDecorView(), activity.getString(textId)).performClick();
    }
}
