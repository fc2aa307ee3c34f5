/*
 * Flat record of one like: who gave it (id, name, imgPath, sex), under which interest (iid, iname)
 * and when (praiseTime), each read and written through plain getters and setters.
 */
package com.zenvolio.core.network.restful.api.request.account;

/**
 * A role that liked an item: id, interest (iid, iname), name, avatar, sex and the time of the like.
 */
public class PraiseRole {
    private long id;
    /**
     * Goes with iname, but the two are set separately, so nothing here keeps them consistent.
     */
    private long iid;
    private String iname;
    private String name;
    private String imgPath;
    /**
     * Kept as a raw int; this class fixes no meaning for its values.
     */
    private int sex;
    private long praiseTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public String getIname() {
        return iname;
    }

    public void setIname(String iname) {
        this.iname = iname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getPraiseTime() {
        return praiseTime;
    }

    public void setPraiseTime(long praiseTime) {
        this.praiseTime = praiseTime;
    }
}
