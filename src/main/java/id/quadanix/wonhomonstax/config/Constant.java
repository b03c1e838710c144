/*
 * Shared keys and codes: JSON field names read from content data, intent extra and bundle keys, a
 * broadcast action, and integer wallpaper type codes. Many are plain public static rather than
 * final, so any code can reassign them, and every reader then sees the new value.
 */
package id.quadanix.wonhomonstax.config;

public class Constant {

    public static final String PATH_ASSET = "file:///android_asset/";
    /**
     * Names of the JSON arrays and per-item fields that the content parser looks up; they must
     * match the keys in the JSON file exactly.
     */
    public static  String JSONARRAY_NAME = "alllistcontent";
    public static  String JSONARRAY_ADSNAME = "adsonlineconfig";
    public static  String JSONARRAY_CONTENTTYPE = "content_type";
    public static  String JSONARRAY_CONTENTCATEGORY = "content_category";
    public static  String JSONARRAY_CONTENTCATEGORY_IMG = "content_cat_img";
    public static  String JSONARRAY_CONTENTNAME = "content_title";
    public static  String JSONARRAY_CONTENTIMAGE = "content_image";
    public static  String JSONARRAY_CONTENTPATH = "content_url";
    public static  String JSONARRAY_CONTENTPATH_THUMB = "content_url_thumb";
    /**
     * Filter mode codes compared as ints, so only their distinct values matter.
     */
    public static  int MODE_FILTER_NOQUERY = 1;
    public static  int MODE_FILTER_ANYQUERY = 2;
    public static final int PERMISSION_REQUEST_WRITE_EXTERNAL = 1;
    public static String CONTENTTYPE_ARTICLE = "article";

    public static final String BROADCAST_REFRESH_LIST_FAV = "refresh_list_fav";
    public static final int DELAY_SET_WALLPAPER = 2000;

    public static String KEY_LIST_ALLCONTENT = "list_allcontent";
    public static String KEY_CONTENT_TITLE = "content_title";
    public static String KEY_CONTENT_TYPE = "content_type";
    public static String KEY_CONTENT_CATEGORY = "content_category";
    public static String KEY_CONTENT_PATH = "content_path";
    /**
     * Extra key under which ContentController passes the clicked Content to WallpaperActivity.
     */
    public static final String KEY_CONTENT = "key_content";
    public static String KEY_TITLE_CATEGORY = "title_category";

    // type content
    public static int WP_TYPE_IMAGE = 1;
    /**
     * ContentController compares these codes with == against Content.getWpType() to pick the type
     * badge.
     */
    public static int WP_TYPE_GIF = 2;
    public static int WP_TYPE_VIDEO = 3;

}
