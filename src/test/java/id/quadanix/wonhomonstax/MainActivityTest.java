/*
 * Checks the launcher screen and the masonry layout under Robolectric. launch resolves the
 * launcher activity through the manifest, gridWithTiles waits until the background load has added
 * tiles, and previewPath reads by reflection what Glide was asked to load. The tests cover the
 * tile icons and previews, opening WallpaperActivity on a tap, a thumbnail taking precedence over
 * a video preview, and column placement in MasonryGridView.
 */
package id.quadanix.wonhomonstax;

import static id.quadanix.wonhomonstax.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import id.quadanix.wonhomonstax.activity.BaseActivity;
import id.quadanix.wonhomonstax.activity.WallpaperActivity;
import id.quadanix.wonhomonstax.config.Constant;
import id.quadanix.wonhomonstax.controller.ContentController;
import id.quadanix.wonhomonstax.entity.Content;
import id.quadanix.wonhomonstax.net.flask.masonry.MasonryGridView;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the activity that the manifest marks MAIN/LAUNCHER, through that intent. */
    private static Activity launch() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving MAIN/LAUNCHER finds the manifest entry, so the test does not name the launcher
        // class itself.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup runs create, start and resume, so the content load has started when this returns.
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    private static MasonryGridView gridWithTiles(Activity activity) throws InterruptedException {
        MasonryGridView grid = activity.findViewById(R.id.masonry_grid);
        // Tiles arrive asynchronously, after the task and a layout pass, so the test polls for
        // them.
        waitFor(() -> grid.getChildCount() > 0);
        return grid;
    }

    /** The path that Glide was asked to show in the view. */
    private static Object previewPath(ImageView view) throws Exception {
        // Glide keeps its request as a view tag under this id, and the private field "model" holds
        // the path or URL it loads.
        Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    /** Also the README's start command: prints each tile's type and preview. */
    @Test
    public void launcherShowsTheWallpaperGrid() throws Exception {
        Activity activity = launch();
        MasonryGridView grid = gridWithTiles(activity);
        // The expected icon for each tile in list order: two images, a GIF, then a video.
        String[] types = {"icon_image", "icon_image", "icon_gif", "icon_video"};
        assertEquals(types.length, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            ImageView type = tile.findViewById(R.id.iv_type);
            // The entry name of the resource the type drawable was created from identifies the
            // icon.
            String typeName = activity.getResources().getResourceEntryName(shadowOf(type.getDrawable()).getCreatedFromResId());
            Object preview = previewPath(tile.findViewById(R.id.iv_wallpaper));
            System.out.println("tile " + i + ": " + typeName + " " + preview);
            assertEquals(types[i], typeName);
        }
        // The video tile at index 3 shows a PNG preview.
        assertEquals(Constant.PATH_ASSET + "wallpaper/green_wave.png", previewPath(grid.getChildAt(3).findViewById(R.id.iv_wallpaper)));
    }

    @Test
    public void tappingTileOpensWallpaperActivityWithItsContent() throws Exception {
        Activity activity = launch();
        // Clicks tile 1; its content id is 1 because MainActivity uses the list index as the id.
        gridWithTiles(activity).getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperActivity.class.getName(), started.getComponent().getClassName());
        Content content = started.getParcelableExtra(Constant.KEY_CONTENT);
        assertEquals(Constant.PATH_ASSET + "wallpaper/pink_dawn.png", content.getPath());
        assertEquals("dawn", content.getCategory());
        assertEquals(1, content.getId());
    }

    @Test
    public void thumbnailPathWinsOverTheVideoPreview() throws Exception {
        BaseActivity activity = (BaseActivity) launch();
        ImageView view = new ImageView(activity);
        // Type 3 with a video URL as the path, plus a separate thumbnail path; the test expects
        // the thumbnail to be loaded.
        new ContentController(activity).displayImage(view,
                new Content(5, "Clip", "clip", "https://host.invalid/clip.mp4", Constant.PATH_ASSET + "thumb.png", 3), null);
        assertEquals(Constant.PATH_ASSET + "thumb.png", previewPath(view));
    }

    @Test
    public void masonryPutsEachTileUnderTheShortestColumn() {
        MasonryGridView grid = new MasonryGridView(RuntimeEnvironment.getApplication(), null);
        for (int height : new int[]{100, 50, 80, 30}) {
            View tile = new View(grid.getContext());
            tile.setMinimumHeight(height);
            grid.addView(tile);
        }
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 300, grid.getMeasuredHeight());
        // A width of 300 over 3 columns makes each column 100 wide. The tiles place as follows:
        // 100 goes to column 0 (all columns at 0, the first wins), 50 to column 1, and 80 to
        // column 2, giving column heights 100, 50 and 80. The tile of 30 then goes to column 1,
        // the shortest at 50, so it sits at left 100 and top 50, and the tallest column makes the
        // grid 100 high.
        View last = grid.getChildAt(3);
        assertEquals(100, last.getLeft());
        assertEquals(50, last.getTop());
        assertEquals(100, last.getWidth());
        assertEquals(100, grid.getMeasuredHeight());
    }
}
