/*
 * Reply type of LbsNearbyClubsListParam; each LocationClub pairs a club with its distance, and the
 * list stays null until set.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

/**
 * A page of clubs near the caller.
 */
public class LbsNearbyClubsListResponse extends AbstractResponse {
    private List<LocationClub> locations;

    public List<LocationClub> getLocations() {
        return locations;
    }

    public void setLocations(List<LocationClub> locations) {
        this.locations = locations;
    }
}
