/*
 * Answer of one sign-in; data is a primitive long, so it defaults to 0 points when not filled.
 */
package com.zenvolio.app.network.restful.api.request.integral;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * Answer of a sign-in: data is the number of points it earned.
 */
public class SignInActionResponse extends AbstractResponse {
    private long data;

    public long getData() {
        return data;
    }
}
