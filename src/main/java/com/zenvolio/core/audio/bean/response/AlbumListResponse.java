/*
 * Carries a page of albums on top of the shared response status. The list fragment appends t1 as
 * the albums and reads t2 as banners only on the first page, and either list may be null.
 */
package com.zenvolio.core.audio.bean.response;

import com.zenvolio.core.audio.bean.Album;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.config.ArticleBanner;

import java.util.List;

public class AlbumListResponse extends AbstractResponse {
    private List<Album> t1;
    private List<ArticleBanner> t2;

    public List<Album> getT1() {
        return t1;
    }

    public List<ArticleBanner> getT2() {
        return t2;
    }

    public void setT1(List<Album> t1) {
        this.t1 = t1;
    }

    public void setT2(List<ArticleBanner> t2) {
        this.t2 = t2;
    }
}
