/*
 * Exposes the list of likes, each a PraiseInfos holding the liker's role id, nickname, image path
 * and createTime, all read-only. The list is null when the reply lacks it.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * A page of the roles that liked a goods item.
 */
public class GoodsLikerResponse extends AbstractResponse {
    private List<PraiseInfos> praiseInfos;

    public List<PraiseInfos> getPraiseInfos() {
        return praiseInfos;
    }

    /**
     * One like: the role and when it liked.
     */
    public static class PraiseInfos {
        private long rid;
        private String nickname;
        private String imgPath;
        /**
         * A long value that this class neither converts nor formats.
         */
        private long createTime;

        public long getRid() {
            return rid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getImgPath() {
            return imgPath;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
