/*
 * Pairs a UserRole with its distance and report time, as carried in each entry of the locations
 * list in LbsNearbyUsersListResponse.
 */
package com.zenvolio.core.network.restful.api.request.account;

/**
 * A role near the caller: the role, its distance from the caller in metres and when its position
 * was reported.
 */
public class LocationRoles {
    private UserRole roles;
    private double distance;
    /**
     * Stays 0 when never set, which cannot be told apart from a real report at time 0.
     */
    private long locTime;

    public UserRole getRoles() {
        return roles;
    }

    public void setRoles(UserRole roles) {
        this.roles = roles;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public long getLocTime() {
        return locTime;
    }

    public void setLocTime(long locTime) {
        this.locTime = locTime;
    }
}
