/*
 * Wraps one AudioInfo under data. The status fields come from AbstractResponse, so check success
 * before reading the audio item.
 */
package com.zenvolio.core.audio.bean.response;

import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * One audio item in data, with its document.
 */
public class AudioDetailResponse extends AbstractResponse {
    private AudioInfo data;

    public AudioInfo getData() {
        return data;
    }

    public void setData(AudioInfo data) {
        this.data = data;
    }
}
