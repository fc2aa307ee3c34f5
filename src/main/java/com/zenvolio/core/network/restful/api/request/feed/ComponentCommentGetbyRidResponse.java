/*
 * Holds one page of comments, read by field name from the reply.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * One page of the comments received on a role's content.
 */
public class ComponentCommentGetbyRidResponse extends AbstractResponse {
    private List<Comment> comments;

    /**
     * Null when the reply held no list; an empty list ends the paging.
     */
    public List<Comment> getComments() {
        return comments;
    }
}
