/*
 * Wraps CommentEditFragment for the live recorder. newInstance fills the arguments through the
 * parent's buildArguments, and showInput and getInputText forward to show and getCommentText.
 * onSent passes each sent comment to the hosting activity when it implements
 * OnCommentSubmitListener.
 */
package com.zenvolio.core.video.livelist;

import com.zenvolio.core.network.restful.api.request.feed.Comment;

/**
 * The comment box of the live recorder: CommentEditFragment under the names the recorder calls;
 * a sent comment goes to the screen's OnCommentSubmitListener.
 */
public class LiveCommentEditFragment extends CommentEditFragment {

    public interface OnCommentSubmitListener {
        void onCommentSubmit(Comment comment);
    }

    public static LiveCommentEditFragment newInstance(String roomNo, String hostName) {
        LiveCommentEditFragment fragment = new LiveCommentEditFragment();
        fragment.setArguments(buildArguments(roomNo, hostName));
        return fragment;
    }

    public void showInput() {
        show();
    }

    public String getInputText() {
        return getCommentText();
    }

    @Override
    protected void onSent(Comment comment) {
        // A host that does not implement the listener gets nothing, and the sent comment goes
        // nowhere from here.
        if (getActivity() instanceof OnCommentSubmitListener) {
            ((OnCommentSubmitListener) getActivity()).onCommentSubmit(comment);
        }
    }
}
