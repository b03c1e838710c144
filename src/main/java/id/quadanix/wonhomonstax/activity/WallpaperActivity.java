/*
 * Shows one wallpaper entry passed in by intent and lets the user set, share, save or favorite it.
 * Video entries play a looping preview on a SurfaceView through VideoAsynTask, while other entries
 * load into an ImageView through Glide, whose callback flips isImageReady to unlock the
 * bitmap-based set actions. Setting an image applies the displayed bitmap through
 * WallpaperManager; other types are first copied by downloadImage and then handed to the system
 * live wallpaper picker. Share and Save decode the source again with prepareBitmap and write a
 * JPEG to external storage. Storage-gated actions are parked in actionGrantedPermission until
 * onRequestPermissionsResult runs them.
 */
package id.quadanix.wonhomonstax.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.snackbar.Snackbar;

import id.quadanix.wonhomonstax.R;
import id.quadanix.wonhomonstax.action.ActionClickItem;
import id.quadanix.wonhomonstax.config.Constant;
import id.quadanix.wonhomonstax.entity.Content;
import id.quadanix.wonhomonstax.services.MaterialLiveWallpaperService;
import id.quadanix.wonhomonstax.services.VideoLiveWallpaper;
import id.quadanix.wonhomonstax.util.DatabaseHandler;
import id.quadanix.wonhomonstax.util.HelperPref;
import id.quadanix.wonhomonstax.util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class WallpaperActivity extends BaseActivity {

    /**
     * Request code shared by both permission requests in this class; onRequestPermissionsResult
     * acts only on this code.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 10;
    private final int writeStorageRequest = 2;

    private ImageView ivWallpaper;
    /**
     * Set by the Glide listener; every set-wallpaper path checks it because they read the bitmap
     * straight from ivWallpaper's drawable, which exists only after a successful load.
     */
    private Boolean isImageReady = false;
    private Content wallpaperSelected;
    /**
     * Copy of the entry's path taken in onCreate; initWallpaperSetter builds the saved file name
     * from its last segment and downloadImage reads from it.
     */
    private String wallpaperURL;
    /**
     * App-private files directory; whether wallpaperFileName already exists here decides if
     * initWallpaperSetter downloads or opens the picker at once.
     */
    private File mainDirectory;
    /**
     * Category, an underscore, then the text after the path's last '/'. For example, category
     * "anime" and path "clips/wave.mp4" give "anime_wave.mp4". It must be set before downloadImage
     * runs, because downloadImage writes its copy under this name.
     */
    private String wallpaperFileName;
    private RelativeLayout layoutMain;
    private LocalBroadcastManager localBroadcastManager;
    private ImageView ivFav;
    private DatabaseHandler db;
    /**
     * Favorite key in the form category_id, computed by checkIsFav during onCreate and used by
     * every later favorite lookup and removal.
     */
    private String titleContent;
    /**
     * Asset-relative path left by VideoAsynTask; downloadImage reuses it when set and derives it
     * itself otherwise.
     */
    private String filePathOnAssets;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mMediaPlayer;
    private SpinKitView spinkitProgress;
    private boolean hasActiveHolder;
    private MediaPlayer.OnPreparedListener mediaPlayerCallback;
    private SurfaceHolder.Callback surfaceHolderCallback;
    private ProgressDialog progressDialog;
    /**
     * Kept in a field so the download task's onPostExecute can dismiss it and clear it to null.
     */
    private ProgressDialog pDialogClickSetWallpaper;
    private View linearProgress;
    /**
     * The single pending storage action; each new request overwrites it, so only the most recent
     * one runs on grant.
     */
    private ActionGrantedPermission actionGrantedPermission;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used by actionFavorite to tell the favorites list to refresh.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        db = new DatabaseHandler(this);
        // Constant.KEY_CONTENT must carry a Content. Its path and type decide between video and
        // image display and drive every later download.
        wallpaperSelected = getIntent().getParcelableExtra(Constant.KEY_CONTENT);
        wallpaperURL = wallpaperSelected.getPath();
        mainDirectory = getFilesDir();
        layoutMain = findViewById(R.id.layout_main);
        ivWallpaper = findViewById(R.id.iv_wallpaper);
        linearProgress = findViewById(R.id.linear_progress);
        surfaceView = findViewById(R.id.surface_view);
        spinkitProgress = findViewById(R.id.spinkit_progress);
        ivFav = findViewById(R.id.iv_fav);

        // initCallback must run before addCallback, since it is what creates
        // surfaceHolderCallback; loading then starts only once the surface exists.
        if (wallpaperSelected.getWpType() == Constant.WP_TYPE_VIDEO) {
            linearProgress.setVisibility(View.VISIBLE);
            ivWallpaper.setVisibility(View.GONE);
            surfaceView.setVisibility(View.VISIBLE);
            spinkitProgress.setVisibility(View.VISIBLE);
            initCallback();
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.addCallback(surfaceHolderCallback);
        } else {
            surfaceView.setVisibility(View.GONE);
            spinkitProgress.setVisibility(View.GONE);
            linearProgress.setVisibility(View.VISIBLE);
            ivWallpaper.setVisibility(View.VISIBLE);

            String uriWallpaper = getClearPath();

            // Both listener methods return false so Glide still handles the result itself and puts
            // the loaded image into ivWallpaper.
            Glide.with(this)
                    .load(uriWallpaper)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            isImageReady = false;
                            showSnackbar("Sorry, image load failed. Please check your connection");
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            isImageReady = true;
                            return false;
                        }
                    })
                    .into(ivWallpaper);

        }
        // Sharing is hidden for video because ShareTask only handles a decodable bitmap.
        if (wallpaperSelected.getWpType() == Constant.WP_TYPE_VIDEO)
            findViewById(R.id.layout_share).setVisibility(View.GONE);
        // Must run in onCreate: besides setting the star icon it computes titleContent, which
        // actionFavorite depends on.
        checkIsFav();
    }

    /**
     * Returns the path unchanged; it is the Glide model, and Share and Save receive it as their
     * argument, though both read the path again through prepareBitmap.
     */
    private String getClearPath() {
        return wallpaperSelected.getPath();
    }

    private void initCallback() {
        mediaPlayerCallback = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        };
        surfaceHolderCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // A fresh task per surface creation, since a recreated surface needs a new player;
                // the string argument is not read.
                new VideoAsynTask().execute("");
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // surfaceCreated builds a new player when the surface comes back.
                releaseMediaPlayer();
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wallpaperSelected.getWpType() == Constant.WP_TYPE_VIDEO)
            releaseMediaPlayer();
    }

    /**
     * Clearing the field lets surfaceDestroyed and onDestroy both call this; the second call finds
     * null and does nothing.
     */
    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Builds and prepares the preview player off the UI thread; it returns an error message for
     * onPostExecute, or null when there is nothing to report.
     */
    private class VideoAsynTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            // onDestroy and surfaceDestroyed may release and clear mMediaPlayer meanwhile, so this
            // thread keeps its own reference; calls on a released player throw
            // IllegalStateException.
            MediaPlayer player = mMediaPlayer = new MediaPlayer();
            player.setDisplay(surfaceHolder);
            try {
                String url = wallpaperSelected.getPath();
                if (url.contains("https://")) {
                    player.setDataSource(wallpaperSelected.getPath());
                } else {
                    filePathOnAssets = url.replace(Constant.PATH_ASSET, "");
                    // openFd only works for assets stored uncompressed in the package, and its
                    // descriptor spans the whole package file.
                    AssetFileDescriptor afd = getAssets().openFd(filePathOnAssets);
                    long start = afd.getStartOffset();
                    long end = afd.getLength();
                    // Hence the start offset and length (named end here) select just the video's
                    // bytes within that descriptor.
                    player.setDataSource(afd.getFileDescriptor(), start, end);
                    afd.close();
                }
                player.prepare();
                player.setOnPreparedListener(mediaPlayerCallback);
                // The preview loops until its surface or the screen goes.
                player.setLooping(true);
            } catch (IOException e) {
                e.printStackTrace();
                return "Sorry, video load failed. Please check your connection";
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Hides the spinner whether or not preparation succeeded; a load failure is also
            // shown.
            spinkitProgress.setVisibility(View.GONE);
            if (result != null)
                showSnackbar(result);
        }

    }

    public void onFavoriteClicked(View view) {
        actionFavorite();
    }

    /**
     * Writing the shared JPEG to external storage needs permission, so ShareTask runs only through
     * the permission gate.
     */
    public void onShareClicked(View view) {
        runActionWithPermission(new ActionGrantedPermission() {
            @Override
            public void run() {
                new ShareTask(WallpaperActivity.this).execute(getClearPath());
            }
        });
    }

    public void onSetAsWallpaperClicked(View view) throws IOException {
        actionItemClicked(new ActionClickItem() {
            @Override
            public void runClick() {
                // Still images use the bitmap already on screen. On API 24 and later a dialog
                // offers home, lock or both screens, because the flag-taking setBitmap overload
                // needs that level. Every other type goes through initWallpaperSetter and the live
                // wallpaper picker.
                if (wallpaperSelected.getWpType() == Constant.WP_TYPE_IMAGE) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        dialogSetWallpaperOption();
                    } else {
                        dialogSetWallpaper();
                    }
                } else
                    initWallpaperSetter();
            }
        });
    }

    /**
     * Reentrant flow: without permission it parks itself as the pending action. With permission it
     * either opens the picker for an existing copy or downloads one first. For non-video types it
     * then calls itself again, and this time finds the copy that downloadImage placed in
     * mainDirectory.
     */
    private void initWallpaperSetter() {
        // check storage permission
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            actionGrantedPermission = new ActionGrantedPermission() {
                @Override
                public void run() {
                    initWallpaperSetter();
                }
            };
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
        } else {
            // If the path has no '/', lastIndexOf gives -1 and the whole path is kept after the
            // category prefix.
            wallpaperFileName = wallpaperSelected.getCategory() + "_" + wallpaperURL.substring(wallpaperURL.lastIndexOf('/') + 1, wallpaperURL.length());
            String fileImage = mainDirectory + "/" + wallpaperFileName;

            //Save current wallpaper path in Shared Preference
            HelperPref.setWallpaperName(this, fileImage);

            //check if file is exist and show wallpaper
            File imageFile = new File(fileImage);
            if (imageFile.exists()) {
                byte[] data = Utils.readFileToByte(WallpaperActivity.this, imageFile);
                // The picker opens only when Utils.readFileToByte yields non-null data; otherwise
                // the click ends with no message.
                if (data != null) {
                    actionItemClicked(new ActionClickItem() {
                        public void runClick() {
                            openIntentWallpaper();
                        }
                    });
                }

            } else {
                pDialogClickSetWallpaper = new ProgressDialog(WallpaperActivity.this);
                pDialogClickSetWallpaper.setMessage("Please wait...");
                pDialogClickSetWallpaper.setIndeterminate(false);
                pDialogClickSetWallpaper.show();

                AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        return downloadImage();
                    }

                    @Override
                    protected void onPostExecute(final Boolean result) {
                        Log.d(WallpaperActivity.class.getSimpleName(), result.toString());

                        if (pDialogClickSetWallpaper != null) {
                            pDialogClickSetWallpaper.dismiss();
                            pDialogClickSetWallpaper = null;
                        }

                        // Video copies go to the cache folder, not mainDirectory, so a second pass
                        // would not find them and the picker opens directly. Other types rerun the
                        // setter to pick up their new copy.
                        if (result) {
                            if (wallpaperSelected.getWpType() == Constant.WP_TYPE_VIDEO)
                                openIntentWallpaper();
                            else
                                initWallpaperSetter();
                        } else {
                            showSnackbar("Sorry, we failed to download the image!");
                        }
                    }
                };
                task.execute();
            }
        }
    }

    /**
     * Clears the current wallpaper and only logs a failure, then opens the system live wallpaper
     * chooser preset to one of this app's services. GIF entries get MaterialLiveWallpaperService
     * and any other type reaching here gets VideoLiveWallpaper. The activity then finishes, so the
     * user returns from the picker to the previous screen.
     */
    private void openIntentWallpaper() {
        WallpaperManager manager = WallpaperManager.getInstance(getApplicationContext());
        try {
            manager.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        if (wallpaperSelected.getWpType() == Constant.WP_TYPE_GIF)
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(this, MaterialLiveWallpaperService.class));
        else
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(this, VideoLiveWallpaper.class));
        startActivity(intent);
        finish();
    }

    /**
     * onCreate looks up views right after super.onCreate with no setContentView of its own, so
     * this layout must already be in place by then.
     */
    @Override
    public int contentXmlLayout() {
        return R.layout.activity_wallpaper_detail;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            // Both request sites use this code and store the action that asked, so a grant runs
            // it: Share, Save, or initWallpaperSetter again. A denial ends there.
            case REQUEST_WRITE_EXTERNAL_STORAGE:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                // grantResults is empty when the permission prompt is dismissed without an answer,
                // so the length check comes before indexing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    actionGrantedPermission.run();
                break;
        }
    }

    /**
     * Path for devices below API 24: one setBitmap call covers the screen with no home or lock
     * choice. The progress dialog appears only after setBitmap has returned, and is closed
     * DELAY_SET_WALLPAPER milliseconds later.
     */
    public void dialogSetWallpaper() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder
                .setMessage(R.string.msg_title_set_wallpaper)
                .setCancelable(true)
                .setPositiveButton(getResources().getString(R.string.option_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The drawable is there only once Glide's onResourceReady has run.
                        if (!isImageReady) {
                            Toast.makeText(WallpaperActivity.this, "Wait until image fully loaded", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {

                            // set wallpaper
                            Bitmap bitmap = ((BitmapDrawable) ivWallpaper.getDrawable()).getBitmap();
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(WallpaperActivity.this);
                            wallpaperManager.setBitmap(bitmap);

                            progressDialog = new ProgressDialog(WallpaperActivity.this);
                            progressDialog.setMessage(getResources().getString(R.string.msg_apply_wallpaper));
                            progressDialog.show();

                            // event for progress dialog
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                }
                            }, Constant.DELAY_SET_WALLPAPER);

                        } catch (IOException e) {
                            // setBitmap throws before this click creates its dialog, so the field
                            // is either null or still holds a dialog from an earlier click.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            showSnackbar(getString(R.string.msg_failed));
                            Log.v("ERROR", "Wallpaper not set");
                        }
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void onDownloadClicked(View view) {
        runActionWithPermission(new ActionGrantedPermission() {
            @Override
            public void run() {
                new SaveTask(WallpaperActivity.this).execute(getClearPath());
            }
        });
    }

    /**
     * Stores the action before any request so onRequestPermissionsResult can find it. When
     * read-storage permission is missing it asks for write-storage permission under the shared
     * code. Otherwise the action runs at once on the calling thread.
     */
    private void runActionWithPermission(ActionGrantedPermission actionGranted) {
        actionGrantedPermission = actionGranted;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
        } else {
            actionGrantedPermission.run();
        }
    }

    private interface ActionGrantedPermission {
        void run();
    }

    /**
     * Decodes the image in the background, writes it as a JPEG at quality 75 into the app-named
     * folder on external storage, and shares it through the chooser. The background step returns
     * "" on success and null on failure, and onPostExecute branches on that.
     */
    public class ShareTask extends AsyncTask<String, String, String> {
        File file;
        private Context context;
        private ProgressDialog pDialog;
        Bitmap bmImg = null;

        public ShareTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable so the user cannot leave the dialog while the file is still being
            // written.
            pDialog = new ProgressDialog(context, AlertDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage(getString(R.string.please_wait));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... url) {
            if (bmImg == null) {
                bmImg = prepareBitmap();
            }

            if (bmImg != null) {
                try {
                    file = prepareImageFile();
                    FileOutputStream fOut = new FileOutputStream(file);
                    bmImg.compress(Bitmap.CompressFormat.JPEG, 75, fOut);
                    fOut.flush();
                    fOut.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return bmImg != null ? "" : null;
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            if (result != null) {
                // FileProvider resolves a URI only when this authority matches a provider declared
                // for the app; the file itself comes from prepareImageFile.
                String authority = getPackageName() + ".fileprovider";
                Uri photoUri = FileProvider.getUriForFile(WallpaperActivity.this, authority, file);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, photoUri);
                startActivity(Intent.createChooser(share, getString(R.string.share_image)));
            } else {
                showSnackbar(getString(R.string.share_error));
            }
        }
    }

    /**
     * Decodes the bitmap off the UI thread and applies it in onPostExecute. If setBitmap throws,
     * result is flipped to false, so one snackbar reports the final outcome either way.
     */
    public class SetWallpaperTask extends AsyncTask<String, String, Boolean> {
        private Context context;
        private ProgressDialog pDialog;
        URL myFileUrl;
        Bitmap bmImg = null;

        public SetWallpaperTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context, AlertDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage(getResources().getString(R.string.setting_wallpaper));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... url) {
            bmImg = prepareBitmap();
            return bmImg != null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                WallpaperManager myWallpaperManager
                        = WallpaperManager.getInstance(getApplicationContext());
                try {
                    myWallpaperManager.setBitmap(bmImg);
                } catch (IOException e) {
                    e.printStackTrace();
                    result = false;
                }
                pDialog.dismiss();
                showSnackbar(getString(result ? R.string.wallpaper_set : R.string.wallpaper_error));
            } else {
                pDialog.dismiss();
                showSnackbar(getString(R.string.wallpaper_error));
            }
        }
    }

    /**
     * Same fetch-and-write steps as ShareTask, followed by a media scan so the saved JPEG is
     * indexed for gallery apps; the scan callback does nothing.
     */
    public class SaveTask extends AsyncTask<String, String, String> {
        File file;
        String image_url;
        private ProgressDialog pDialog;
        URL myFileUrl;
        Bitmap bmImg = null;
        String myFileUrl1;
        private Context context;

        public SaveTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context, AlertDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage(getString(R.string.download_image));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... url) {
            if (bmImg == null) {
                bmImg = prepareBitmap();
            }

            if (bmImg != null) {
                try {
                    file = prepareImageFile();
                    FileOutputStream fOut = new FileOutputStream(file);
                    bmImg.compress(Bitmap.CompressFormat.JPEG, 75, fOut);
                    fOut.flush();
                    fOut.close();
                    MediaScannerConnection.scanFile(WallpaperActivity.this, new String[]{file.getAbsolutePath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return bmImg != null ? "" : null;
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            if (result != null) {
                // The message is the success string, the app name and "Folder", matching the
                // directory chosen by prepareImageFile.
                String msg = getString(R.string.image_save_success) + " " + getString(R.string.app_name) + " Folder";
                showSnackbar(msg);
            } else {
                showSnackbar(getString(R.string.download_error));
            }
        }
    }

    /**
     * Returns null when the asset cannot be opened or BitmapFactory cannot decode it; the
     * IOException is dropped without logging.
     */
    private Bitmap getBitmapFromAsset(Context context, String strName) {
        AssetManager assetManager = context.getAssets();
        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * Any path starting with "http" is downloaded and decoded. Any other path goes to the asset
     * loader without its file:///android_asset/ prefix. Returns null when loading or decoding fails.
     */
    private Bitmap prepareBitmap() {
        String sourcePath = wallpaperSelected.getPath();
        Bitmap resultBitmap = null;
        if (sourcePath.startsWith("http")) {
            try {
                URL url = new URL(sourcePath);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                resultBitmap = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            resultBitmap = getBitmapFromAsset(this, sourcePath.replace(Constant.PATH_ASSET, ""));
        }
        return resultBitmap;
    }

    /**
     * Names the file after the path's last segment, or the whole path when there is no '/'. For
     * example, "a/b/sun.jpg" with app name "Foo" becomes <external storage>/Foo/sun.jpg.
     * Same-named sources share one file, and each write replaces the earlier content. The result
     * of mkdirs is ignored, so an existing folder works as well.
     */
    private File prepareImageFile() {
        String imageSource = wallpaperSelected.getPath();
        String imageFilename = imageSource;
        if (imageSource.contains("/"))
            imageFilename = imageSource.substring(imageSource.lastIndexOf('/') + 1);
        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard.getAbsolutePath() + "/" + getString(R.string.app_name) + "/");
        dir.mkdirs();
        File file = new File(dir, imageFilename);
        Log.d(WallpaperActivity.class.getSimpleName(), file.getPath());
        return file;
    }

    private void showSnackbar(String msg) {
        Snackbar.make(layoutMain, msg, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Toggles the favorite by key: no matching row adds it, and a first row whose category_id
     * equals titleContent removes it. The refresh broadcast is sent either way.
     */
    private void actionFavorite() {
        List<Content> data = db.getFavRowByName(titleContent);
        if (data.size() == 0) {
            addtoFav();
        } else {
            Content contentFav = data.get(0);
            String cf = contentFav.getCategory() + "_" + contentFav.getId();
            if (cf.equals(titleContent)) {
                RemoveFav();
            }
        }
        Intent localIntent = new Intent(Constant.BROADCAST_REFRESH_LIST_FAV);
        localBroadcastManager.sendBroadcast(localIntent);
    }

    private void addtoFav() {
        db.addtoFavorite(wallpaperSelected);
        showSnackbar("Added to Favorite");
        ivFav.setImageResource(R.drawable.icon_star_fill);
    }

    private void RemoveFav() {
        db.RemoveFav(titleContent);
        showSnackbar("Removed from Favorite");
        ivFav.setImageResource(R.drawable.icon_star);
    }

    /**
     * For example, category "Nature" and id 7 give the key "Nature_7". The filled star is shown
     * only when the first returned row rebuilds that same key; otherwise the icon is left as the
     * layout set it.
     */
    private void checkIsFav() {
        titleContent = wallpaperSelected.getCategory() + "_" + wallpaperSelected.getId();
        List<Content> data = db.getFavRowByName(titleContent);
        if (data.size() == 0) {
            ivFav.setImageResource(R.drawable.icon_star);
        } else {
            String cf = data.get(0).getCategory() + "_" + data.get(0).getId();
            if (cf.equals(titleContent)) {
                ivFav.setImageResource(R.drawable.icon_star_fill);
            }
        }
    }

    /**
     * Used on API 24 and later only, which is what the TargetApi annotations rely on. Each option
     * hides the choices, shows progress and makes the dialog non-cancelable while it applies the
     * on-screen bitmap. Home and lock pass FLAG_SYSTEM and FLAG_LOCK, with a null crop hint that
     * uses the whole image. "Both" uses the one-argument setBitmap, which covers both screens on
     * these versions.
     */
    private void dialogSetWallpaperOption() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_set_wallpaper, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(view);

        MaterialRippleLayout menuSetHomeScreen = view.findViewById(R.id.menu_set_home_screen);
        MaterialRippleLayout menuSetLockScreen = view.findViewById(R.id.menu_set_lock_screen);
        MaterialRippleLayout menuSetBoth = view.findViewById(R.id.menu_set_both);
        LinearLayout customDialogLayout = view.findViewById(R.id.custom_dialog_layout_design_user_input);
        LinearLayout lyt_option = view.findViewById(R.id.lyt_option);
        LinearLayout lyt_progress = view.findViewById(R.id.lyt_progress);

        // Created before the listeners are attached because each listener dismisses it.
        final AlertDialog alertDialog = alertDialogBuilder.create();//outside onClick

        menuSetHomeScreen.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public void onClick(View v) {

                if (isImageReady) {
                    alertDialog.setCancelable(false);
                    lyt_option.setVisibility(View.GONE);
                    lyt_progress.setVisibility(View.VISIBLE);
                    try {
                        Bitmap bitmap = ((BitmapDrawable) ivWallpaper.getDrawable()).getBitmap();
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(WallpaperActivity.this);
                        wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                alertDialog.dismiss();
                                lyt_progress.setVisibility(View.GONE);
                                showSnackbar(getString(R.string.msg_success));
                            }
                        }, Constant.DELAY_SET_WALLPAPER);
                    } catch (IOException e) {
                        alertDialog.dismiss();
                        lyt_progress.setVisibility(View.GONE);
                        showSnackbar(getString(R.string.msg_failed));
                        Log.v("ERROR", "Wallpaper not set");
                    }
                } else {
                    Toast.makeText(WallpaperActivity.this, "Wait until image fully loaded", Toast.LENGTH_SHORT).show();
                }
            }
        });
        menuSetLockScreen.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public void onClick(View v) {

                if (isImageReady) {
                    alertDialog.setCancelable(false);
                    lyt_option.setVisibility(View.GONE);
                    lyt_progress.setVisibility(View.VISIBLE);
                    try {
                        Bitmap bitmap = ((BitmapDrawable) ivWallpaper.getDrawable()).getBitmap();
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(WallpaperActivity.this);
                        wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                alertDialog.dismiss();
                                lyt_progress.setVisibility(View.GONE);
                                showSnackbar(getString(R.string.msg_success));
                            }
                        }, Constant.DELAY_SET_WALLPAPER);
                    } catch (IOException e) {
                        alertDialog.dismiss();
                        lyt_progress.setVisibility(View.GONE);
                        showSnackbar(getString(R.string.msg_failed));
                        Log.v("ERROR", "Wallpaper not set");
                    }
                } else {
                    Toast.makeText(WallpaperActivity.this, "Wait until image fully loaded", Toast.LENGTH_SHORT).show();
                }
            }
        });
        menuSetBoth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isImageReady) {
                    alertDialog.setCancelable(false);
                    lyt_option.setVisibility(View.GONE);
                    lyt_progress.setVisibility(View.VISIBLE);
                    try {
                        Bitmap bitmap = ((BitmapDrawable) ivWallpaper.getDrawable()).getBitmap();
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(WallpaperActivity.this);

                        wallpaperManager.setBitmap(bitmap);
                        // event for progress dialog
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                alertDialog.dismiss();
                                lyt_progress.setVisibility(View.GONE);
                                showSnackbar(getString(R.string.msg_success));
                            }
                        }, Constant.DELAY_SET_WALLPAPER);

                    } catch (IOException e) {
                        alertDialog.dismiss();
                        lyt_progress.setVisibility(View.GONE);

                        showSnackbar(getString(R.string.msg_failed));
                        Log.v("ERROR", "Wallpaper not set");
                    }
                } else {
                    Toast.makeText(WallpaperActivity.this, "Wait until image fully loaded", Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Runs on the download task's background thread. It copies the source, fetched over the
     * network or read from assets, into the app-named folder under the cache directory. For
     * non-video types it also places a copy in mainDirectory under wallpaperFileName. Returns true
     * on success, false after logging a malformed URL or I/O error.
     */
    private boolean downloadImage() {
        InputStream inputStream = null;
        FileOutputStream fileOutput = null;
        HttpURLConnection urlConnection = null;

        try {
            String path;

            // getInputStream
            if (wallpaperURL.contains("https://")) {
                URL url = new URL(wallpaperURL);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoInput(true);
                urlConnection.connect();
                inputStream = urlConnection.getInputStream();
                // The URL path supplies the file name, so a URL whose path is "/wp/sun.jpg" ends
                // up as "sun.jpg".
                path = url.getPath();
            } else {
                if (filePathOnAssets == null) {
                    filePathOnAssets = wallpaperURL.replace(Constant.PATH_ASSET, "");
                }
                inputStream = getAssets().open(filePathOnAssets);
                path = "/" + filePathOnAssets;
            }
            //Create a new file, specifying the path, and the filename
            //which we want to save the file as.
            String folder = getResources().getString(R.string.app_name);
            File dir = new File(this.getCacheDir() + "/" + folder);
            dir.mkdirs();
            // Videos always use the fixed name video_wp.mp4, so each video download replaces the
            // previous one.
            String fileName = (wallpaperSelected.getWpType() == Constant.WP_TYPE_VIDEO) ? "video_wp.mp4" : path;
            String temp = new File(fileName).getName();
            // Every "%2" is removed from the name; for example, "a%2b.jpg" becomes "ab.jpg".
            File file = new File(dir, temp.replace("%2", ""));
            if (file.exists()) {
                file.delete();
                file = new File(dir, temp.replace("%2", ""));
            }
            //This point and below is responsible for actually downloading the file.
            // create a new file, to save the downloaded file
            fileOutput = new FileOutputStream(file);
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[4096];
            int bufferLength = 0;
            while ((bufferLength = inputStream.read(buffer)) != -1) {
                fileOutput.write(buffer, 0, bufferLength);
            }
            //kita perlu memastikan jika file ini bukan berupa video live wallpaper
            if (wallpaperSelected.getWpType() != Constant.WP_TYPE_VIDEO) {
                // An empty .nomedia file tells the media scanner to skip this cache folder. The
                // next line copies the cached file into mainDirectory, which is where
                // initWallpaperSetter looks on its second pass.
                Utils.createFile("", dir, ".nomedia");
                Utils.createFile(Utils.streamToBytes(new BufferedInputStream(new FileInputStream(file))), mainDirectory, wallpaperFileName);
            }
            return true;
        } catch (MalformedURLException e) {
            Log.d(MainActivity.class.getSimpleName(), "xxx downloadImage: " + e.getMessage());
        } catch (IOException e) {
            Log.d(MainActivity.class.getSimpleName(), "xxx downloadImage IOException: " + e.getMessage());
        } finally {
            // Runs on success and failure alike, closing the input, the output and the connection
            // if each one was opened; close errors are only logged.
            if (inputStream != null)
                try {
                    inputStream.reset();
                    inputStream.close();
                } catch (IOException e) {
                    Log.d(MainActivity.class.getSimpleName(), "xxx downloadImage IOException: " + e.getMessage());
                }
            if (fileOutput != null)
                try {
                    fileOutput.close();
                } catch (IOException e) {
                    Log.d(MainActivity.class.getSimpleName(), "xxx downloadImage IOException: " + e.getMessage());
                }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return false;
    }
}
