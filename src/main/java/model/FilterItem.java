package model;

import android.graphics.Bitmap;

import tools.FilterType;

/**
 * One entry of the filter list: a preset with its name and thumbnail.
 */
public class FilterItem {

    private Bitmap bitmap;
    private final FilterType type;
    private String name;

    public FilterItem(Bitmap bitmap, FilterType type, String name) {
        this.bitmap = bitmap;
        this.type = type;
        this.name = name;
    }

    public FilterItem(FilterType type) {
        this.type = type;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public FilterType getType() {
        return type;
    }

    /** The thumbnail: the preset applied to a small square of the photo. */
    public Bitmap getIconRes() {
        return bitmap;
    }
}
