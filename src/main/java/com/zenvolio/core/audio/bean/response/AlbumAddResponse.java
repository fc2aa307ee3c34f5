/*
 * The payload is a single long under data. The status fields come from AbstractResponse; check
 * isSuccess before using the id.
 */
package com.zenvolio.core.audio.bean.response;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * The id of the album just created, in data.
 */
public class AlbumAddResponse extends AbstractResponse {
    private long data;

    public long getData() {
        return data;
    }

    public void setData(long data) {
        this.data = data;
    }
}
