/*
 * Holds a profile page's counters with both getters and setters, so code can change a count in
 * place and the object can be stored and read back as part of RolesProfileResponse. The values are
 * plain numbers with no checks, and they start at 0 when not set.
 */
package com.zenvolio.app.network.restful.api.request.profile;

/**
 * The counters of a profile page: trips (count and distance in metres), coins, follows, fans,
 * feeds, videos, pictures, favourites and orders.
 */
public class RolesDynamic {
    private int tripNum;
    /**
     * In metres and a long: 12500 means 12.5 km, and dividing by 1000 gives the kilometres.
     */
    private long tripDistance;
    /**
     * A long, like the coin fields of the points summary, while the plain counts below are ints.
     */
    private long hxyCoin;
    private int followNum;
    private int fansNum;
    private int feedNum;
    private int videosNum;
    private int picturesNum;
    private int favoriteNum;
    private int orderNum;

    public int getTripNum() {
        return tripNum;
    }

    public void setTripNum(int tripNum) {
        this.tripNum = tripNum;
    }

    public long getTripDistance() {
        return tripDistance;
    }

    public void setTripDistance(long tripDistance) {
        this.tripDistance = tripDistance;
    }

    public long getHxyCoin() {
        return hxyCoin;
    }

    public void setHxyCoin(long hxyCoin) {
        this.hxyCoin = hxyCoin;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getFeedNum() {
        return feedNum;
    }

    public void setFeedNum(int feedNum) {
        this.feedNum = feedNum;
    }

    public int getVideosNum() {
        return videosNum;
    }

    public void setVideosNum(int videosNum) {
        this.videosNum = videosNum;
    }

    public int getPicturesNum() {
        return picturesNum;
    }

    public void setPicturesNum(int picturesNum) {
        this.picturesNum = picturesNum;
    }

    public int getFavoriteNum() {
        return favoriteNum;
    }

    public void setFavoriteNum(int favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }
}
