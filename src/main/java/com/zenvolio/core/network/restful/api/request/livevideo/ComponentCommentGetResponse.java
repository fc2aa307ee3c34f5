/*
 * One page of comments on a piece of content, in the same Comment form as the by-role list.
 */
package com.zenvolio.core.network.restful.api.request.livevideo;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.feed.Comment;

import java.util.List;

/**
 * One page of the comments on a piece of content.
 */
public class ComponentCommentGetResponse extends AbstractResponse {
    private List<Comment> comments;

    public List<Comment> getComments() {
        return comments;
    }
}
