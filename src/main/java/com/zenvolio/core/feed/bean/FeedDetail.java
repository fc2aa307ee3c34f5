/*
 * Wraps one row for the detail adapter. The constructor fixes the view type for good, since there
 * is no setter, and only the field that type names is expected to be set while the others stay
 * null. A comment row carries feedComment, an image row carries image and a praise row carries
 * roles; section and empty rows carry nothing beyond their type.
 */
package com.zenvolio.core.feed.bean;

import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.feed.FeedComment;

import java.util.List;

/**
 * One row of a feed's detail list (FeedCommentAdapter). The view type tells which field it
 * holds: 1 a comment, 2 an image of the feed, 3 the comment section's heading, 4 the roles that
 * liked the feed, 5 the "no comments yet" row.
 */
public class FeedDetail {
    /**
     * The five values must stay distinct, because a row's type is all that tells which field it
     * holds.
     */
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_SECTION = 3;
    public static final int TYPE_PRAISE = 4;
    public static final int TYPE_EMPTY = 5;

    private int viewType;
    private FeedComment feedComment;
    private String image;
    private List<UserRole> roles;

    public FeedDetail(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public FeedComment getFeedComment() {
        return feedComment;
    }

    public void setFeedComment(FeedComment feedComment) {
        this.feedComment = feedComment;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<UserRole> getRoles() {
        return roles;
    }

    public void setRoles(List<UserRole> roles) {
        this.roles = roles;
    }
}
