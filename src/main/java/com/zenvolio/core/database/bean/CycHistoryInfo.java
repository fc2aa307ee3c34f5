/*
 * Holds a ride's running totals as plain mutable state with no logic. Constructors and setters
 * store each value unchecked, and getters return it unchanged. aveSpeed is never recomputed from
 * tDist and tTime here, so callers must keep those values consistent themselves.
 */
package com.zenvolio.core.database.bean;

/**
 * The running totals of the current ride, saved under its record id so that tracking can resume.
 */
public class CycHistoryInfo {
    /**
     * Boxed, so it can be null until a key is set; the primitive fields below start at 0, 0f or
     * false.
     */
    private Long recordId;
    private long rid;
    private float tDist;
    private float maxSpeed;
    private float aveSpeed;
    private long tTime;
    private long endTime;
    private boolean upLoad;

    public CycHistoryInfo() {
    }

    public CycHistoryInfo(Long recordId) {
        this.recordId = recordId;
    }

    /**
     * Assigns every field in parameter order. tDist, maxSpeed and aveSpeed are all floats, and
     * tTime and endTime are both longs, so swapped arguments still compile and silently store the
     * wrong totals.
     */
    public CycHistoryInfo(Long recordId, long rid, float tDist, float maxSpeed, float aveSpeed, long tTime, long endTime, boolean upLoad) {
        this.recordId = recordId;
        this.rid = rid;
        this.tDist = tDist;
        this.maxSpeed = maxSpeed;
        this.aveSpeed = aveSpeed;
        this.tTime = tTime;
        this.endTime = endTime;
        this.upLoad = upLoad;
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

    public void setUpLoad(boolean upLoad) {
        this.upLoad = upLoad;
    }
}
