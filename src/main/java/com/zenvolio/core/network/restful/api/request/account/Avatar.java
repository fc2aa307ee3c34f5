/*
 * A plain bean pairing an avatar id with the interest it belongs to; both are longs that read 0
 * when absent from the JSON.
 */
package com.zenvolio.core.network.restful.api.request.account;

/**
 * An avatar the user has in one interest.
 */
public class Avatar {
    private long id;
    private long interestId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getInterestId() {
        return interestId;
    }

    public void setInterestId(long interestId) {
        this.interestId = interestId;
    }
}
