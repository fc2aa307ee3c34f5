/*
 * Has the same shape as AudioListResponse but carries Album items. Both kinds of album list map
 * onto it, so only the caller knows which one it asked for.
 */
package com.zenvolio.core.audio.bean.response;

import com.zenvolio.core.audio.bean.Album;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * A page of albums in data: my own or the ones I subscribe to.
 */
public class MyAlbumListResponse extends AbstractResponse {
    private List<Album> data;

    public List<Album> getData() {
        return data;
    }

    public void setData(List<Album> data) {
        this.data = data;
    }
}
