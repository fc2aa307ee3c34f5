/*
 * Plain data holder for one entry of the picker's folder list, filled by whoever builds the list
 * and read by FolderListAdapter. count is text rather than a number; null marks the all-images
 * entry, for which the adapter hides the count. selected decides whether the adapter shows the
 * entry's mark.
 */
package com.zenvolio.core.image.imagepicker;

/**
 * One folder (media store bucket) of the folder list: its bucket id and name, the number of its
 * images and the cover image; the all-images entry has no id and no count.
 */
public class FolderItem {
    private String id;
    private String name;
    private String count;
    private String coverPath;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
