/*
 * Holds one album's data as plain fields, each with a getter and setter and no other logic. The
 * list fragment fills its rows from these values. It also turns an album into JSON for the choose
 * broadcast and rebuilds one from JSON after editing. Album does not override equals, so removing
 * one from a list matches only the same instance.
 */
package com.zenvolio.core.audio.bean;

/**
 * 专辑Bean
 */

public class Album {
    private long id;
    private long iid;
    private long typeId;
    private String typeName;
    private String title;
    private String desc;
    /**
     * Passed to AppUtils.getThumbnailUrl to build the 80 dp square cover shown in list rows.
     */
    private String image;
    private String tags;
    private int playTimes;
    /**
     * Shown in list rows as the count of sounds, followed by 段声音.
     */
    private int num;
    /**
     * In editable list rows, 1 shows the date without an icon, and any other value, including the
     * default 0, adds the lock icon.
     */
    private int secrecyType;
    private boolean isSubs;
    /**
     * Formatted by TimeUtil.dateFormat for the date label in editable rows.
     */
    private long updateTime;
    private long rid;
    private String nickname;
    private String imgPath;

    public String getDesc() {
        return desc;
    }

    public long getId() {
        return id;
    }

    public long getIid() {
        return iid;
    }

    public String getImage() {
        return image;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getNickname() {
        return nickname;
    }

    public int getNum() {
        return num;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public long getRid() {
        return rid;
    }

    public int getSecrecyType() {
        return secrecyType;
    }

    public String getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public long getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isSubs() {
        return isSubs;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setSecrecyType(int secrecyType) {
        this.secrecyType = secrecyType;
    }

    /**
     * The setter is named setSubs and the getter isSubs, while both work on the field isSubs.
     */
    public void setSubs(boolean subs) {
        isSubs = subs;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
