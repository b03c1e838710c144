/*
 * Carries one wallpaper item between screens. MainActivity builds it from the JSON list and
 * DatabaseHandler from a favourites row, and it travels in an Intent as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package id.quadanix.wonhomonstax.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One wallpaper of the content list. wpType is one of Constant.WP_TYPE_*; pathThumb may be null.
 */
public class Content implements Parcelable {

    private int id;
    private String title;
    private String category;
    private String path;
    private String pathThumb;
    private int wpType;

    public Content(int id, String title, String category, String path, String pathThumb, int wpType) {
        this.id = id;
        this.title = title;
        this.category = category;
        this.path = path;
        this.pathThumb = pathThumb;
        this.wpType = wpType;
    }

    /**
     * Reads in the order writeToParcel writes: an int, four strings, then an int. Java evaluates
     * constructor arguments left to right, which keeps that order.
     */
    protected Content(Parcel in) {
        this(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(), in.readInt());
    }

    /**
     * Android looks up this static CREATOR field to rebuild a Content from a Parcel, for example
     * when getParcelableExtra reads it from an Intent.
     */
    public static final Creator<Content> CREATOR = new Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel in) {
            return new Content(in);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getPath() {
        return path;
    }

    public String getPathThumb() {
        return pathThumb;
    }

    public int getWpType() {
        return wpType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(category);
        dest.writeString(path);
        // pathThumb may be null; writeString accepts null and readString returns it as null again.
        dest.writeString(pathThumb);
        dest.writeInt(wpType);
    }
}
