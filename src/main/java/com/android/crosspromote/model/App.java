/*
 * Holds one promoted app's data and carries it between components as a Parcelable. The package
 * name is fixed at construction and is its key; loaders fill the other fields through setters.
 * Parcelling writes the text and number fields and the stored, detailed and loaded flags in one
 * fixed order. The Parcel constructor reads them back in that same order. An app rebuilt from a
 * parcel has loading false, no icon and an empty screenshot list.
 */
package com.android.crosspromote.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A promoted app, keyed by its package name. The parcel carries the plain fields only; the icon
 * and screenshots are reloaded from the store.
 */
public class App implements Parcelable {

    private final String packageName;
    private String title;
    private String description;
    private String url;
    private int priority;
    private int version;
    private float rating;
    private int state;
    private int size;
    private boolean stored;
    private boolean loading;
    private boolean detailed;
    private boolean loaded;
    private Bitmap icon;
    /**
     * Starts as an empty list, and setScreenshots never stores null, so callers can iterate it
     * without a null check.
     */
    private List<Bitmap> screenshots = new ArrayList<Bitmap>();

    public App(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or moving a field
     * must change both methods, or every later value is read from the wrong slot.
     */
    protected App(Parcel in) {
        packageName = in.readString();
        title = in.readString();
        description = in.readString();
        url = in.readString();
        priority = in.readInt();
        version = in.readInt();
        rating = in.readFloat();
        state = in.readInt();
        size = in.readInt();
        // Booleans travel as ints with 1 for true; any other value reads as false.
        stored = in.readInt() == 1;
        detailed = in.readInt() == 1;
        loaded = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeInt(priority);
        dest.writeInt(version);
        dest.writeFloat(rating);
        dest.writeInt(state);
        dest.writeInt(size);
        dest.writeInt(stored ? 1 : 0);
        dest.writeInt(detailed ? 1 : 0);
        // The loading flag is not written, so a copy made from a parcel always has it false.
        dest.writeInt(loaded ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // None of the written fields holds a file descriptor, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild single apps and arrays of apps
     * from a parcel.
     */
    public static final Creator<App> CREATOR = new Creator<App>() {
        @Override
        public App createFromParcel(Parcel in) {
            return new App(in);
        }

        @Override
        public App[] newArray(int size) {
            return new App[size];
        }
    };

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isStored() {
        return stored;
    }

    public void setStored(boolean stored) {
        this.stored = stored;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setDetailed(boolean detailed) {
        this.detailed = detailed;
    }

    /**
     * Screenshots are fetched and stored only for a detailed app.
     */
    public boolean wantsScreenshots() {
        return detailed;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public List<Bitmap> getScreenshots() {
        return screenshots;
    }

    public void setScreenshots(List<Bitmap> screenshots) {
        // Null becomes a new empty list. A given list is kept as the same object, so later changes
        // to it show through this app.
        this.screenshots = screenshots == null ? new ArrayList<Bitmap>() : screenshots;
    }

    /**
     * An app is worth showing once it has a title.
     */
    public boolean isValid() {
        // A null title and an empty one both fail; a title made only of spaces passes.
        return title != null && !title.isEmpty();
    }
}
