/*
 * Reply type of RolesClubListParam: the role's club memberships plus a message about club
 * creation.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.network.restful.api.request.account.RolesClub;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

/**
 * The clubs of a role, newest joined first. createClubMessage, when not empty, tells why the caller may not create a club.
 */
public class RolesClubListResponse extends AbstractResponse {
    private List<RolesClub> rolesClubs;
    /**
     * Check for both null and empty before treating creation as allowed, since the field stays
     * null when it is never set.
     */
    private String createClubMessage;

    public List<RolesClub> getRolesClubs() {
        return rolesClubs;
    }

    public void setRolesClubs(List<RolesClub> rolesClubs) {
        this.rolesClubs = rolesClubs;
    }

    public String getCreateClubMessage() {
        return createClubMessage;
    }

    public void setCreateClubMessage(String createClubMessage) {
        this.createClubMessage = createClubMessage;
    }
}
