/*
 * Carries one uploaded track's summary and its full point list. It is Serializable, so the whole
 * track, points included, can be put into an Intent.
 */
package com.zenvolio.app.module.rescue.bean;

import java.io.Serializable;

/**
 * One uploaded track: who made it, its title, length in metres, number of marked spots, the start
 * and end address, and its points as "index,lat,lng,0|..." (content).
 */
public class TrackBean implements Serializable {
    private String trackId;
    private long rid;
    private String nickName;
    private String image;
    private String title;
    private long createTime;
    private int distance;
    private int spotCount;
    private String startAddress;
    private String endAddress;
    /**
     * Points are separated by "|" and each point's fields by ",", so splitting twice gives an
     * index, latitude, longitude and a trailing 0. For example, "1,30.5,114.3,0|2,30.6,114.4,0"
     * yields two points. Latitude comes before longitude here, the reverse of lnglat elsewhere.
     */
    private String content;

    public String getTrackId() {
        return trackId;
    }

    public long getRid() {
        return rid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDistance() {
        return distance;
    }

    public int getSpotCount() {
        return spotCount;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public String getContent() {
        return content;
    }
}
