/*
 * Builds the component comment request. The reply is read as a ComponentCommentAddResponse, whose
 * id and timestamp are what ComponentCommentDelParam later needs as id and ctime. The three reply
 * setters are left unset for a plain comment.
 */
package com.zenvolio.core.network.restful.api.request.livevideo;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * Adds a comment to the content keyPoint names ("note_12", "mate_3", "trip_7", "video_5"), as
 * role roleId; ext is the content's title. A reply also names the replied-to role and comment.
 */
public class ComponentCommentAddParam extends ApiParam {

    public ComponentCommentAddParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/component/comment/add");
        setResponseClazz(ComponentCommentAddResponse.class);
    }

    public void setApiKeyPoint(String keyPoint) {
        putParam("keyPoint", keyPoint);
    }

    public void setApiExt(String ext) {
        putParam("ext", ext);
    }

    public void setApiIid(long iid) {
        putParam("iid", iid);
    }

    public void setApiComment(String comment) {
        putParam("comment", comment);
    }

    public void setApiRoleId(long roleId) {
        putParam("roleId", roleId);
    }

    /**
     * Set all three reply fields together so the reply names one role and comment.
     */
    public void setApiReplyname(String replyname) {
        putParam("replyname", replyname);
    }

    public void setApiReplyroleid(long replyroleid) {
        putParam("replyroleid", replyroleid);
    }

    /**
     * The id of the comment being replied to, as returned when it was added.
     */
    public void setApiReplyCommentId(long replyCommentId) {
        putParam("replyCommentId", replyCommentId);
    }
}
