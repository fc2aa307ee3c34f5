/*
 * Exposes LiveCommentFragment to the live recorder under other names. newInstance uses the shared
 * buildArguments keys, getMaxTimeStamp returns getTimeStamp, and addActions merges through
 * setActions, so both names work on one list.
 */
package com.zenvolio.core.video.livelist;

import com.zenvolio.core.network.restful.api.request.feed.Comment;

import java.util.List;

/**
 * The comment list of the live recorder: LiveCommentFragment under the names the recorder calls.
 */
public class LiveVideoCommentFragment extends LiveCommentFragment {

    public static LiveVideoCommentFragment newInstance(String roomNo, boolean live) {
        LiveVideoCommentFragment fragment = new LiveVideoCommentFragment();
        fragment.setArguments(buildArguments(roomNo, live));
        return fragment;
    }

    public long getMaxTimeStamp() {
        return getTimeStamp();
    }

    public void addActions(List<Comment> actions) {
        setActions(actions);
    }
}
