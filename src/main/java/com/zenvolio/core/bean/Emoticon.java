/*
 * A bean with no logic. ChatActivity opens EmoticonDetailActivity when a tapped message body has
 * an emoticon, and it passes this object there as JSON.
 */
package com.zenvolio.core.bean;

/**
 * An emoticon (chat sticker): its pack (pkgid), its id in the pack, its type (2 animated) and its size in pixels at density 3.
 */
public class Emoticon {
    /**
     * pkgid and id are strings, so they are compared as text, not as numbers.
     */
    private String pkgid;
    private String id;
    private int type;
    /**
     * width and height are raw pixels at density 3. To show one at another density, divide by 3
     * for dp, so 300 px wide is 100 dp.
     */
    private int width;
    private int height;

    public String getPkgid() {
        return pkgid;
    }

    public void setPkgid(String pkgid) {
        this.pkgid = pkgid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
