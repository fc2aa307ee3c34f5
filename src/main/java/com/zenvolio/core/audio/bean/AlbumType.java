/*
 * A plain holder for one album category, with no logic. A list of these arrives as the data of
 * AlbumTypeListResponse and is read through the getters.
 */
package com.zenvolio.core.audio.bean;

/**
 * 专辑分类Bean
 */
public class AlbumType {
    private long id;
    private String name;
    /**
     * The category icon, shown 40dp square.
     */
    private String image;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
