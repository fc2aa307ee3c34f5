/*
 * Joins a Club with the role's membership data; RolesClubListResponse carries a list of these.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.request.circle.Club;

/**
 * A club a role belongs to: the club, when the role joined it and the role's place in it (1 owner, 2 manager, 3 member).
 */
public class RolesClub {
    private Club club;
    private long addTime;
    /**
     * Uses the same 1/2/3 coding as ClubMember.clubRole, and an unset value reads as 0.
     */
    private int clubRole;

    public Club getClub() {
        return club;
    }

    public void setClub(Club club) {
        this.club = club;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public int getClubRole() {
        return clubRole;
    }

    public void setClubRole(int clubRole) {
        this.clubRole = clubRole;
    }
}
