/*
 * Stores favourite wallpapers in one SQLite table whose columns mirror the fields of Content.
 * addtoFavorite inserts a row, getFavRowByName returns the rows that match a key, and RemoveFav
 * deletes them. Both lookups go through WHERE_KEY, which builds each row's key in SQL from its
 * category and content_id. An upgrade drops the table, so favourites are lost on a version change.
 */
package id.quadanix.wonhomonstax.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import id.quadanix.wonhomonstax.entity.Content;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourites. A favourite is found by its key: the category, an underscore and the id.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "favorite.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_FAVORITE = "favorite";
    private static final String KEY_ID = "content_id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_PATH = "path";
    private static final String KEY_PATH_THUMB = "path_thumb";
    private static final String KEY_WP_TYPE = "wp_type";
    /**
     * For example, category "dawn" with id 1 matches the key "dawn_1". The concatenation is
     * computed for each row during the query.
     */
    private static final String WHERE_KEY = KEY_CATEGORY + " || '_' || " + KEY_ID + " = ?";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no primary key or unique constraint, so adding the same content twice
        // stores two rows.
        db.execSQL("CREATE TABLE " + TABLE_FAVORITE + " (" + KEY_ID + " INTEGER, " + KEY_TITLE + " TEXT, "
                + KEY_CATEGORY + " TEXT, " + KEY_PATH + " TEXT, " + KEY_PATH_THUMB + " TEXT, " + KEY_WP_TYPE + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops all stored favourites, then recreates the table empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE);
        onCreate(db);
    }

    public void addtoFavorite(Content content) {
        ContentValues values = new ContentValues();
        values.put(KEY_ID, content.getId());
        values.put(KEY_TITLE, content.getTitle());
        values.put(KEY_CATEGORY, content.getCategory());
        values.put(KEY_PATH, content.getPath());
        values.put(KEY_PATH_THUMB, content.getPathThumb());
        values.put(KEY_WP_TYPE, content.getWpType());
        // Each call adds a new row, even for a key that is already present, since nothing checks
        // first.
        getWritableDatabase().insert(TABLE_FAVORITE, null, values);
    }

    public List<Content> getFavRowByName(String key) {
        List<Content> contents = new ArrayList<>();
        // The key is passed as a bound argument, and the null column list returns all columns.
        Cursor cursor = getReadableDatabase().query(TABLE_FAVORITE, null, WHERE_KEY, new String[]{key}, null, null, null);
        while (cursor.moveToNext()) {
            contents.add(new Content(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ID)),
                    cursor.getString(cursor.getColumnIndexOrThrow(KEY_TITLE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(KEY_CATEGORY)),
                    cursor.getString(cursor.getColumnIndexOrThrow(KEY_PATH)),
                    cursor.getString(cursor.getColumnIndexOrThrow(KEY_PATH_THUMB)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(KEY_WP_TYPE))));
        }
        // The cursor is closed after reading. A key with no match gives an empty list.
        cursor.close();
        return contents;
    }

    public void RemoveFav(String key) {
        // Deletes every row with that key, duplicates included.
        getWritableDatabase().delete(TABLE_FAVORITE, WHERE_KEY, new String[]{key});
    }
}
