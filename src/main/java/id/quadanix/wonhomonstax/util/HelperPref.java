/*
 * Wraps one private SharedPreferences file that holds a single string entry. setWallpaperName
 * stores the path, and getWallpaperName reads it back, returning null when none was stored.
 */
package id.quadanix.wonhomonstax.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the path of the GIF that MaterialLiveWallpaperService draws.
 */
public class HelperPref {

    private static final String PREF_NAME = "wallpaper_pref";
    private static final String KEY_WALLPAPER_NAME = "wallpaper_name";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void setWallpaperName(Context context, String path) {
        // apply writes to disk in the background but updates the in-memory value at once, so a
        // following get sees the new path.
        preferences(context).edit().putString(KEY_WALLPAPER_NAME, path).apply();
    }

    public static String getWallpaperName(Context context) {
        return preferences(context).getString(KEY_WALLPAPER_NAME, null);
    }
}
