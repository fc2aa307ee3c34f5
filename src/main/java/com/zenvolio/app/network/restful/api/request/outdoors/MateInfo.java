/*
 * Holds a meet-up as read back for editing, with getters only, so its values come from the answer.
 * Its fields mirror what MateCreateParam and OutdoorsPublishParam send, so an editor can fill a
 * MateUpdateAppParam from it field by field.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

/**
 * A meet-up as its editor reads it: mateNum 1 one companion else several, mateType and costType the chosen options, tags comma-separated, lat/lng as text.
 */
public class MateInfo {
    private long id;
    private long iid;
    /**
     * Matches the value that setApiDataType sends when the meet-up is published.
     */
    private int dataType;
    private String title;
    private long startTime;
    private String address;
    private String introduce;
    private String leaderPhone;
    private String poster;
    private String tags;
    private int mateNum;
    private int mateType;
    private int costType;
    /**
     * lat and lng stay text, as setApiLat and setApiLng send them, so no number parsing happens
     * here.
     */
    private String lat;
    private String lng;

    public long getId() {
        return id;
    }

    public long getIid() {
        return iid;
    }

    public int getDataType() {
        return dataType;
    }

    public String getTitle() {
        return title;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getAddress() {
        return address;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getLeaderPhone() {
        return leaderPhone;
    }

    public String getPoster() {
        return poster;
    }

    public String getTags() {
        return tags;
    }

    public int getMateNum() {
        return mateNum;
    }

    public int getMateType() {
        return mateType;
    }

    public int getCostType() {
        return costType;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
