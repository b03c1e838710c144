/*
 * Builds the launcher screen. onCreate finds the container and the masonry grid, creates a
 * ContentController, then starts LoadContentTask. The task reads and parses the content list on a
 * background thread into Content objects. onPostExecute waits for the next layout pass of
 * masonryLinear, then hands each item to the controller, which adds its tile to the grid. The two
 * views and the controller are fields that the task reads after loading, so they must be set
 * before execute is called.
 */
package id.quadanix.wonhomonstax.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import id.quadanix.wonhomonstax.R;
import id.quadanix.wonhomonstax.config.Constant;
import id.quadanix.wonhomonstax.config.ContentConfig;
import id.quadanix.wonhomonstax.controller.ContentController;
import id.quadanix.wonhomonstax.entity.Content;
import id.quadanix.wonhomonstax.net.flask.masonry.MasonryGridView;
import id.quadanix.wonhomonstax.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: a masonry grid with one tile per item of the content list.
 */
public class MainActivity extends BaseActivity {

    private LinearLayout masonryLinear;
    private MasonryGridView masonryGridView;
    private ContentController contentController;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate calls setContentView with contentXmlLayout, so findViewById can only find
        // the views after this call.
        super.onCreate(savedInstanceState);
        masonryLinear = findViewById(R.id.masonry_linear);
        masonryGridView = findViewById(R.id.masonry_grid);
        contentController = new ContentController(this);
        // The task starts only after the three fields are assigned, because onPostExecute reads
        // them on the main thread.
        new LoadContentTask().execute();
    }

    @Override
    public int contentXmlLayout() {
        return R.layout.activity_main;
    }

    /**
     * Reads the content list off the main thread, from the assets or from the online file as
     * ContentConfig says. An item's id is its index in the list.
     */
    private class LoadContentTask extends AsyncTask<Void, Void, List<Content>> {

        @Override
        protected List<Content> doInBackground(Void... voids) {
            List<Content> contents = new ArrayList<>();
            try {
                // Only the offline type opens the named asset; any other value of
                // FILE_DATA_JSON_TYPE opens the online URL.
                InputStream input = ContentConfig.FILE_DATA_JSON_TYPE == ContentConfig.FILE_DATA_JSON_OFFLINE
                        ? getAssets().open(ContentConfig.FILE_JSON_NAME)
                        : new URL(ContentConfig.URL_FILE_DATA_JSON_ONLINE).openStream();
                // streamToBytes reads the whole stream and closes it. The bytes are decoded as
                // UTF-8, and the array under JSONARRAY_NAME is taken from the top-level object.
                JSONArray items = new JSONObject(new String(Utils.streamToBytes(input), "UTF-8"))
                        .getJSONArray(Constant.JSONARRAY_NAME);
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    // The id is the index i. The title is read through optString, and the
                    // thumbnail becomes null when absent. Category, path and type are read with
                    // getString or getInt, so a missing one throws JSONException.
                    contents.add(new Content(i,
                            item.optString(Constant.JSONARRAY_CONTENTNAME),
                            item.getString(Constant.JSONARRAY_CONTENTCATEGORY),
                            item.getString(Constant.JSONARRAY_CONTENTPATH),
                            item.optString(Constant.JSONARRAY_CONTENTPATH_THUMB, null),
                            item.getInt(Constant.JSONARRAY_CONTENTTYPE)));
                }
            } catch (IOException | JSONException e) {
                // On an IO or JSON failure, the items already parsed stay in the list and are
                // still shown. A failure before the loop returns an empty list, so no tiles
                // appear.
                Log.d(MainActivity.class.getSimpleName(), "content list: " + e.getMessage());
            }
            return contents;
        }

        /**
         * A tile's height comes from the measured width of masonryLinear, so the tiles are added
         * after the next layout pass.
         */
        @Override
        protected void onPostExecute(final List<Content> contents) {
            masonryLinear.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the tiles are added once and not again
                    // on every later layout pass.
                    masonryLinear.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    for (Content content : contents) {
                        contentController.addItemWallpaperView(content, masonryLinear, masonryGridView);
                    }
                }
            });
            // Asking for a layout makes a pass happen, so the listener fires even when
            // masonryLinear was already laid out.
            masonryLinear.requestLayout();
        }
    }
}
