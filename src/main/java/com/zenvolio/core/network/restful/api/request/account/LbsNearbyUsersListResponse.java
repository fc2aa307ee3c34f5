/*
 * Holds one page of LocationRoles and a flag for whether another page follows; both fields stay
 * false and null until the setters fill them.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * A page of nearby roles; hasNext tells whether another page follows.
 */
public class LbsNearbyUsersListResponse extends AbstractResponse {
    /**
     * Defaults to false, so a response that never sets it reads as the last page.
     */
    private boolean hasNext;
    private List<LocationRoles> locations;

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public List<LocationRoles> getLocations() {
        return locations;
    }

    public void setLocations(List<LocationRoles> locations) {
        this.locations = locations;
    }
}
