/*
 * Entry of ClubsMembersResponse that pairs a UserRole with membership data for one club.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.network.restful.api.request.account.UserRole;

/**
 * A member of a club: the role, when it joined, its place in the club (1 owner, 2 manager, 3
 * member) and whether it is muted in the club's chat.
 */
public class ClubMember {
    private UserRole role;
    /**
     * The join time, and the value to pass back as queryTimestamp in ClubsMembersParam to page
     * further.
     */
    private long addTime;
    /**
     * Uses the same 1/2/3 codes that ClubsMembersRoleUpdateParam switches between 2 and 3.
     */
    private int clubRole;
    private boolean forbidden;

    public UserRole getRole() {
        return role;
    }

    public void setRole(UserRole role) {
        this.role = role;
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

    public boolean getForbidden() {
        return forbidden;
    }

    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }
}
