/*
 * Describes one person on a rescue with their last reported position, so a map can place the
 * leader, the rescuers and the person asking for help by type. All fields are read-only and keep
 * the values they were built with.
 */
package com.zenvolio.app.module.rescue.bean;

/**
 * A person on a rescue as a position report answers it: type 1 the team leader, 2 a rescuer,
 * 3 the one who asked for help; lnglat "longitude,latitude".
 */
public class RescuePeopleBean {
    private int type;
    private long uid;
    private long rid;
    private String nickname;
    private String imgPath;
    private String label;
    /**
     * Same "longitude,latitude" order as RescueDetail's lnglat, so one parser can read both.
     */
    private String lnglat;

    public int getType() {
        return type;
    }

    public long getUid() {
        return uid;
    }

    public long getRid() {
        return rid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getLabel() {
        return label;
    }

    public String getLnglat() {
        return lnglat;
    }
}
