/*
 * One entry of LbsNearbyClubsListResponse; distance is a double that defaults to 0.0, which reads
 * the same as a club at the caller's own spot.
 */
package com.zenvolio.core.network.restful.api.request.circle;

/**
 * A club near the caller and its distance from the caller in metres.
 */
public class LocationClub {
    private Club club;
    private double distance;

    public Club getClub() {
        return club;
    }

    public void setClub(Club club) {
        this.club = club;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
