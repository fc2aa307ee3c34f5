/*
 * Holds one audio record as plain mutable fields: album linkage, counters, two flags and text,
 * each with a matching getter and setter. Nothing is computed or checked, so values set through
 * the full constructor or the setters come back out unchanged. Only id is a boxed Long and can be
 * null; every other number is a primitive that starts at zero.
 */
package com.zenvolio.core.database.bean;

public class DbAudioInfo {
    /**
     * Boxed, unlike the other numeric fields, so null is a legal value; the no-argument
     * constructor leaves it null and getId can then return null.
     */
    private Long id;
    private long iid;
    private long albumId;
    private long size;
    private long updateTime;
    private long rid;
    private int dur;//时长
    private int praiseNum;
    private int commentNum;
    private int playTimes;
    private int status;
    private int albumStatus;
    /**
     * Both flags are primitives that start false. Their accessors are getIsPraise/setIsPraise and
     * getIsPlay/setIsPlay rather than the isX form, so anything that finds properties by accessor
     * name sees them as IsPraise and IsPlay.
     */
    private boolean isPraise;
    private boolean isPlay;
    private String url;
    private String thumb;
    private String name;
    private String desc;
    private String nickname;
    private String imgPath;
    private String albumName;
    /**
     * Leaves id and all Strings null, every number 0 and both flags false.
     */
    public DbAudioInfo() {
    }


    /**
     * Sets only the id. Until a setter runs, such an object reports zero counts, false flags and
     * null text.
     */
    public DbAudioInfo(Long id) {
        this.id = id;
    }

    /**
     * Copies each argument into the same-named field, in field-declaration order and with no
     * checks. The five longs, six ints and seven Strings sit in runs of the same type, so a
     * swapped pair compiles silently; callers must follow this exact order.
     */
    public DbAudioInfo(Long id, long iid, long albumId, long size, long updateTime, long rid, int dur, int praiseNum, int commentNum, int playTimes, int status, int albumStatus, boolean isPraise, boolean isPlay, String url, String thumb, String name, String desc, String nickname, String imgPath, String albumName) {
        this.id = id;
        this.iid = iid;
        this.albumId = albumId;
        this.size = size;
        this.updateTime = updateTime;
        this.rid = rid;
        this.dur = dur;
        this.praiseNum = praiseNum;
        this.commentNum = commentNum;
        this.playTimes = playTimes;
        this.status = status;
        this.albumStatus = albumStatus;
        this.isPraise = isPraise;
        this.isPlay = isPlay;
        this.url = url;
        this.thumb = thumb;
        this.name = name;
        this.desc = desc;
        this.nickname = nickname;
        this.imgPath = imgPath;
        this.albumName = albumName;
    }

    public long getAlbumId() {
        return this.albumId;
    }

    public String getAlbumName() {
        return this.albumName;
    }

    public int getAlbumStatus() {
        return this.albumStatus;
    }

    public int getCommentNum() {
        return this.commentNum;
    }

    public String getDesc() {
        return this.desc;
    }

    public int getDur() {
        return this.dur;
    }

    public Long getId() {
        return this.id;
    }

    public long getIid() {
        return this.iid;
    }

    public String getImgPath() {
        return this.imgPath;
    }

    /**
     * Returns the primitive flag, so it reads false until setIsPlay(true) or the full constructor
     * sets it.
     */
    public boolean getIsPlay() {
        return this.isPlay;
    }

    public boolean getIsPraise() {
        return this.isPraise;
    }

    public String getName() {
        return this.name;
    }


    public String getNickname() {
        return this.nickname;
    }



    public int getPlayTimes() {
        return this.playTimes;
    }

    public int getPraiseNum() {
        return this.praiseNum;
    }

    public long getRid() {
        return this.rid;
    }

    public long getSize() {
        return this.size;
    }

    public int getStatus() {
        return this.status;
    }

    public String getThumb() {
        return this.thumb;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public String getUrl() {
        return this.url;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setAlbumStatus(int albumStatus) {
        this.albumStatus = albumStatus;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDur(int dur) {
        this.dur = dur;
    }

    /**
     * Accepts null, which returns the object to the no-id state of the no-argument constructor.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setIsPlay(boolean isPlay) {
        this.isPlay = isPlay;
    }

    public void setIsPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }

    public void setName(String name) {
        this.name = name;
    }



    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
