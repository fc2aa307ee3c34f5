/*
 * Wraps one ActivityInfo under t, for activities and meet-ups alike; with no setter, only the
 * answer fills it.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * One activity or meet-up.
 */
public class ActivityInfoResponse extends AbstractResponse {
    private ActivityInfo t;

    public ActivityInfo getT() {
        return t;
    }
}
