/*
 * Has the same shape as the running-ride totals plus uid and minTime, held as plain mutable
 * fields. Constructors and setters store values unchecked, and getters return them as stored.
 * Nothing here keeps aveSpeed, tDist and tTime consistent, or checks that uid is non-null.
 */
package com.zenvolio.core.database.bean;

/**
 * A finished ride record of a user and role.
 */
public class CycRecordInfo {
    /**
     * Boxed key that stays null after the no-argument constructor; uid is the only other field
     * that can be null.
     */
    private Long recordId;
    private String uid;
    private long rid;
    private float tDist;
    private float maxSpeed;
    private float aveSpeed;
    private long tTime;
    private long endTime;
    private boolean upLoad;
    private long minTime;

    public CycRecordInfo() {
    }

    public CycRecordInfo(Long recordId) {
        this.recordId = recordId;
    }

    /**
     * Assigns all ten fields in parameter order. tDist, maxSpeed and aveSpeed are a run of floats,
     * and tTime, endTime and minTime are longs, so a misordered call compiles and stores values in
     * the wrong fields.
     */
    public CycRecordInfo(Long recordId, String uid, long rid, float tDist, float maxSpeed, float aveSpeed, long tTime, long endTime, boolean upLoad, long minTime) {
        this.recordId = recordId;
        this.uid = uid;
        this.rid = rid;
        this.tDist = tDist;
        this.maxSpeed = maxSpeed;
        this.aveSpeed = aveSpeed;
        this.tTime = tTime;
        this.endTime = endTime;
        this.upLoad = upLoad;
        this.minTime = minTime;
    }

    public float getAveSpeed() {
        return this.aveSpeed;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public float getMaxSpeed() {
        return this.maxSpeed;
    }

    public long getMinTime() {
        return this.minTime;
    }

    public Long getRecordId() {
        return this.recordId;
    }

    public long getRid() {
        return this.rid;
    }

    public float getTDist() {
        return this.tDist;
    }

    public long getTTime() {
        return this.tTime;
    }

    public String getUid() {
        return this.uid;
    }

    /**
     * The boolean accessor is named get rather than is, matching the field name upLoad.
     */
    public boolean getUpLoad() {
        return this.upLoad;
    }

    public void setAveSpeed(float aveSpeed) {
        this.aveSpeed = aveSpeed;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setMinTime(long minTime) {
        this.minTime = minTime;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setTDist(float tDist) {
        this.tDist = tDist;
    }

    public void setTTime(long tTime) {
        this.tTime = tTime;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpLoad(boolean upLoad) {
        this.upLoad = upLoad;
    }
}
