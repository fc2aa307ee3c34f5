/*
 * Reply type of ClubNameSearchParam; clubs is null until set and holds the list reference given to
 * the setter.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

/**
 * The clubs matching a name search.
 */
public class ClubNameSearchResponse extends AbstractResponse {
    private List<Club> clubs;

    public List<Club> getClubs() {
        return clubs;
    }

    public void setClubs(List<Club> clubs) {
        this.clubs = clubs;
    }
}
