/*
 * Builds wallpaper tiles for a masonry grid from Content items and loads each tile's preview
 * image. addItemWallpaperView inflates a tile, fills it through displayImage, sets a badge for the
 * item's type, gives it a random height and adds it to the grid. Clicking a tile hands a launch of
 * WallpaperActivity to the hosting activity. The BaseActivity is shared by all steps: it inflates
 * views, scopes Glide loads and starts the next screen.
 */
package id.quadanix.wonhomonstax.controller;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.SpinKitView;

import id.quadanix.wonhomonstax.R;
import id.quadanix.wonhomonstax.action.ActionClickItem;
import id.quadanix.wonhomonstax.activity.BaseActivity;
import id.quadanix.wonhomonstax.activity.WallpaperActivity;
import id.quadanix.wonhomonstax.config.AdsConfig;
import id.quadanix.wonhomonstax.config.Constant;
import id.quadanix.wonhomonstax.entity.Content;
import id.quadanix.wonhomonstax.net.flask.masonry.MasonryGridView;

import java.util.Random;

public class ContentController {
    /**
     * Host activity used as the Context for inflation and Glide, and as the target of click
     * actions.
     */
    private BaseActivity act;

    public ContentController(BaseActivity act) {
        super();
        this.act = act;
    }

    /**
     * content must be a Content, otherwise the cast throws ClassCastException. masonryLinear
     * must already be measured, because its width sets the tile height.
     */
    public void addItemWallpaperView(Object content, LinearLayout masonryLinear, MasonryGridView masonryGridView) {
        final Content wallpaperItem = (Content) content;

        // Inflated with a null parent, so the tile gets its layout params only when the grid adds
        // it.
        RelativeLayout wallpaperItemLayout = (RelativeLayout) LayoutInflater.from(act).inflate(R.layout.layout_item_wallpaper, null);

        ImageView iv_type = wallpaperItemLayout.findViewById(R.id.iv_type);
        ImageView imageView = wallpaperItemLayout.findViewById(R.id.iv_wallpaper);
        SpinKitView spinKitView = wallpaperItemLayout.findViewById(R.id.spinkit_progress);

        displayImage(imageView, wallpaperItem, spinKitView);

        // A type that matches none of the three constants leaves the badge as the layout defines
        // it.
        if (wallpaperItem.getWpType() == Constant.WP_TYPE_IMAGE) {
            iv_type.setImageResource(R.drawable.icon_image);
        }
        else if (wallpaperItem.getWpType() == Constant.WP_TYPE_GIF) {
            iv_type.setImageResource(R.drawable.icon_gif);
        }
        else if (wallpaperItem.getWpType() == Constant.WP_TYPE_VIDEO) {
            iv_type.setImageResource(R.drawable.icon_video);
        }

        // this formula is used to generate a height for the view
        int baseWidth = masonryLinear.getMeasuredWidth()/3;
        int min = baseWidth;
        int max = baseWidth + 100;
        Random r = new Random();
        // nextInt(max - min + 1) gives 0 to 100 inclusive, so a measured width of 900 gives
        // baseWidth 300 and a height between 300 and 400.
        int height_of_view = r.nextInt(max - min + 1) + min;

        imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                height_of_view
        ));

        wallpaperItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The launch is wrapped in an ActionClickItem and passed to the activity rather
                // than started here.
                act.actionItemClicked(new ActionClickItem() {
                    @Override
                    public void runClick() {
                        Intent myIntent = new Intent(act, WallpaperActivity.class);
                        // The whole item goes in the intent under KEY_CONTENT.
                        myIntent.putExtra(Constant.KEY_CONTENT, wallpaperItem);
                        if (wallpaperItem.getWpType() == Constant.WP_TYPE_IMAGE) {
                            // Only image tiles get a shared element transition, keyed on the
                            // ImageView's transition name, and only while AdMob is the active ad
                            // provider.
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                                    act,
                                    imageView,
                                    ViewCompat.getTransitionName(imageView));
                            if (act.getAdsObj().getCurrentActivatedAds().equals(AdsConfig.ADS_ADMOB))
                                act.startActivityForResult(myIntent, 1, options.toBundle());
                            else
                                act.startActivityForResult(myIntent, 1);
                        }
                        else {
                            act.startActivityForResult(myIntent, 1);
                        }
                    }
                });

            }
        });
        // The tile joins masonryGridView; masonryLinear serves only to supply the width.
        masonryGridView.addView(wallpaperItemLayout);
    }

    public void displayImage(ImageView img, Content content, SpinKitView spinKitView) {
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String result = content.getPath();
        // videos are shown by a png preview stored beside the mp4 file
        if (result.endsWith(".mp4")) {
            // For "a/b/clip.mp4", slashIndex is 3 and dotIndex is 8, so baseName is "clip", the
            // parent is "a/b", and the result is "a/b/clip.png".
            int slashIndex = result.lastIndexOf('/');
            int dotIndex = result.lastIndexOf('.');
            String baseName = result.substring(slashIndex+1, dotIndex);
            String parentMp4Files = result.substring(0, slashIndex);
            result = parentMp4Files + "/"+ baseName + ".png";
        }

        // A non-null thumbnail path takes priority over the path and replaces any png derived for
        // a video.
        if (content.getPathThumb() != null) {
            result = content.getPathThumb();
        }

        // The placeholder stays in place until the load finishes.
        Glide.with(act).load(result)
                .placeholder(R.drawable.placeholder_image)
                .centerCrop()
                .into(img);

    }
}
