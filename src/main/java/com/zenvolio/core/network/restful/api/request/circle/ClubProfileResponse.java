/*
 * Shared reply of the profile, join and create requests, each of which returns the resulting Club.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * One club as the caller sees it.
 */
public class ClubProfileResponse extends AbstractResponse {
    private Club club;

    public Club getClub() {
        return club;
    }

    public void setClub(Club club) {
        this.club = club;
    }
}
