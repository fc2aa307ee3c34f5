/*
 * Holds one page of Club entries; the list stays null until setClubs stores the given reference.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

/**
 * A page of recommended clubs.
 */
public class ClubsListResponse extends AbstractResponse {
    private List<Club> clubs;

    public List<Club> getClubs() {
        return clubs;
    }

    public void setClubs(List<Club> clubs) {
        this.clubs = clubs;
    }
}
