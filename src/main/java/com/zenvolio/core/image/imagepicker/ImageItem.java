/*
 * A mutable bean with no logic of its own: each field has a plain getter and setter.
 * ImagePagerActivity builds these from a JSON list or from bare paths, in which case id stays 0,
 * and keys its selection by id.
 */
package com.zenvolio.core.image.imagepicker;

/**
 * One cell of the picker grid: an image of the media store (type 0: its media id and file path) or
 * the camera entry (type 1); selected marks it chosen.
 */
public class ImageItem {
    private long id;
    private String path;
    private int type;
    private boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
