/*
 * Wraps a single int under the name data; it defaults to 0, which is none of the three join types.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * A club's join type (intoType): 1 free to join, 2 join after approval, 3 nobody may join.
 */
public class ClubsTypeGetResponse extends AbstractResponse {
    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
