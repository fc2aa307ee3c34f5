/*
 * A list of AudioInfo under data. VoicePublishedListFragment treats it as possibly null or empty,
 * and a page shorter than the size asked for marks the last page.
 */
package com.zenvolio.core.audio.bean.response;

import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * A page of audio items in data.
 */
public class AudioListResponse extends AbstractResponse {
    private List<AudioInfo> data;

    public List<AudioInfo> getData() {
        return data;
    }

    public void setData(List<AudioInfo> data) {
        this.data = data;
    }
}
