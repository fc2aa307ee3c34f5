/*
 * Holds the mute settings of one role in one club as plain fields with accessors. The class
 * computes nothing, so deciding whether a ban is still running is left to whoever reads these
 * values.
 */
package com.zenvolio.core.database.bean;

/**
 * The mute state of one role in one club: a single-member ban with its start and period, and
 * the club-wide ban flag.
 */
public class ClubForbidden {
    /**
     * Boxed, so it is null until set, as after the no-argument constructor.
     */
    private Long id;
    private long clubId;
    private long myRoleId;
    /**
     * Personal ban flag. The start time and period below go with it, while isAllForbidden is a
     * separate flag that carries no time.
     */
    private boolean isSingleForbidden;
    /**
     * Start and period are stored as given; this class sets no unit for them, does not combine
     * them, and leaves both at 0 unless set.
     */
    private long forbiddenStartTime;
    private long forbiddenPeriod;
    private boolean isAllForbidden;

    public ClubForbidden() {
    }

    public ClubForbidden(Long id) {
        this.id = id;
    }

    public ClubForbidden(Long id, long clubId, long myRoleId, boolean isSingleForbidden, long forbiddenStartTime, long forbiddenPeriod, boolean isAllForbidden) {
        this.id = id;
        this.clubId = clubId;
        this.myRoleId = myRoleId;
        this.isSingleForbidden = isSingleForbidden;
        this.forbiddenStartTime = forbiddenStartTime;
        this.forbiddenPeriod = forbiddenPeriod;
        this.isAllForbidden = isAllForbidden;
    }

    public long getClubId() {
        return this.clubId;
    }

    public long getForbiddenPeriod() {
        return this.forbiddenPeriod;
    }

    public long getForbiddenStartTime() {
        return this.forbiddenStartTime;
    }

    public Long getId() {
        return this.id;
    }

    public boolean getIsAllForbidden() {
        return this.isAllForbidden;
    }

    public boolean getIsSingleForbidden() {
        return this.isSingleForbidden;
    }

    public long getMyRoleId() {
        return this.myRoleId;
    }

    public void setClubId(long clubId) {
        this.clubId = clubId;
    }

    public void setForbiddenPeriod(long forbiddenPeriod) {
        this.forbiddenPeriod = forbiddenPeriod;
    }

    public void setForbiddenStartTime(long forbiddenStartTime) {
        this.forbiddenStartTime = forbiddenStartTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsAllForbidden(boolean isAllForbidden) {
        this.isAllForbidden = isAllForbidden;
    }

    public void setIsSingleForbidden(boolean isSingleForbidden) {
        this.isSingleForbidden = isSingleForbidden;
    }

    public void setMyRoleId(long myRoleId) {
        this.myRoleId = myRoleId;
    }
}
