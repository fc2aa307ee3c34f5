/*
 * Mutable holder for one banner, with a getter and setter per field so a handler can both read and
 * fill it.
 */
package com.zenvolio.core.network.restful.api.request.config;

/**
 * A banner of an article module: its image, its title (hidden when empty) and the OperateAction
 * JSON a tap dispatches. Stored per role and module by ArticleBannerHandler.
 */
public class ArticleBanner {
    /**
     * A wrapper type, so it stays null when the JSON lacks it, while the primitive moduleid reads
     * 0 instead.
     */
    private Integer id;
    private int moduleid;
    private String bannername;
    private String bannerimage;
    /**
     * Kept as raw JSON text; it is not parsed here.
     */
    private String bannerclick;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getModuleid() {
        return moduleid;
    }

    public void setModuleid(int moduleid) {
        this.moduleid = moduleid;
    }

    public String getBannername() {
        return bannername;
    }

    public void setBannername(String bannername) {
        this.bannername = bannername;
    }

    public String getBannerimage() {
        return bannerimage;
    }

    public void setBannerimage(String bannerimage) {
        this.bannerimage = bannerimage;
    }

    public String getBannerclick() {
        return bannerclick;
    }

    public void setBannerclick(String bannerclick) {
        this.bannerclick = bannerclick;
    }
}
