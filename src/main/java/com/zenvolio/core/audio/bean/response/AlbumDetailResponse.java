/*
 * Wraps one Album under data. The status fields and the isSuccess check come from
 * AbstractResponse, so check success before reading data.
 */
package com.zenvolio.core.audio.bean.response;

import com.zenvolio.core.audio.bean.Album;
import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * One album in data, with isSubs for the calling role.
 */
public class AlbumDetailResponse extends AbstractResponse {
    private Album data;

    public Album getData() {
        return data;
    }

    public void setData(Album data) {
        this.data = data;
    }
}
