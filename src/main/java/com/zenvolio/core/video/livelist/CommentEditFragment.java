/*
 * The comment input for a video room. newInstance stores the room number and host name as
 * arguments, onCreate reads them back, and the send button posts the trimmed text as a comment
 * from the user's role for this app. The request runs with a dialog. On success, a Comment is
 * built locally from the answer's id and time plus the role's profile; then the box is cleared,
 * the keyboard hidden, and the comment passed on through onSent.
 */
package com.zenvolio.core.video.livelist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.feed.Comment;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentAddParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentAddResponse;

/**
 * The comment box of a video room: sends the text as a comment on "video_" + roomNo (titled with
 * the host's name) and hands the stored comment to the screen (CommentListener).
 */
public class CommentEditFragment extends BaseFragment {

    public interface CommentListener {
        void onCommentSent(Comment comment);
    }

    private String roomNo;
    private String hostName;
    private EditText input;

    /**
     * Going through the arguments Bundle keeps the room number and host name when Android
     * recreates the fragment.
     */
    public static CommentEditFragment newInstance(String roomNo, String hostName) {
        CommentEditFragment fragment = new CommentEditFragment();
        fragment.setArguments(buildArguments(roomNo, hostName));
        return fragment;
    }

    /**
     * The keys written here must match the ones onCreate reads.
     */
    static Bundle buildArguments(String roomNo, String hostName) {
        Bundle args = new Bundle();
        args.putString("room_number", roomNo);
        args.putString("host_name", hostName);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            roomNo = getArguments().getString("room_number");
            hostName = getArguments().getString("host_name");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView belongs to BaseFragment. The fragment itself listens for the send button's
        // click, and onClick handles it.
        rootView = inflater.inflate(R.layout.fragment_live_comment_edit, container, false);
        input = (EditText) rootView.findViewById(R.id.et_comment);
        rootView.findViewById(R.id.tv_send).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_send) {
            send();
        }
    }

    /** Puts the cursor in the box and opens the keyboard. */
    public void show() {
        // Does nothing until onCreateView has set the input.
        if (input != null) {
            input.requestFocus();
            AppUtils.showKeyboard(getActivity());
        }
    }

    public String getCommentText() {
        // Answers "" before the view exists, so a send at that point only shows the empty-text
        // prompt.
        return input == null ? "" : input.getText().toString();
    }

    private void send() {
        // Trimmed, so whitespace alone counts as empty; the trimmed text is both what is sent and
        // what is shown.
        final String text = getCommentText().trim();
        if (TextUtils.isEmpty(text)) {
            AppUtils.showToast(getActivity(), "请输入评论内容");
            return;
        }
        // activity belongs to BaseFragment. Its app id selects the role whose interest id and role
        // id are sent. With no role, the click does nothing and shows no message.
        final UserRole role = BaseApplication.findUserRole(activity.getAppId());
        if (role == null) {
            return;
        }
        ComponentCommentAddParam param = new ComponentCommentAddParam(BaseApplication.getLoginToken());
        // The key point ties the comment to this room, and the host name travels in the ext field.
        param.setApiKeyPoint("video_" + roomNo);
        param.setApiExt(hostName);
        param.setApiIid(role.getInterestId());
        param.setApiRoleId(role.getId());
        param.setApiComment(text);
        sendRequestWithDialog(new ApiRequest(param, new MyResponseListener<ComponentCommentAddResponse>(getActivity()) {
            @Override
            public void onResponse(ComponentCommentAddResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // Built from the values that were sent plus the answer's id and timestamp, so
                    // no second request is needed to show it.
                    Comment comment = new Comment();
                    comment.setId(response.getId());
                    comment.setCtime(response.getTimestamp());
                    comment.setIid(role.getInterestId());
                    comment.setRoleId(role.getId());
                    comment.setNickName(role.getNickname());
                    comment.setImgPath(role.getImgPath());
                    comment.setComment(text);
                    // Cleared only on success, so a failed send keeps the text for another try.
                    input.setText("");
                    AppUtils.hideKeyboard(getActivity());
                    onSent(comment);
                }
            }
        }, new MyResponseErrorListener(getActivity())), false);
    }

    /** Hands the sent comment to the screen. */
    protected void onSent(Comment comment) {
        // Reaches the screen only when the hosting activity implements CommentListener; otherwise
        // the comment is dropped. Subclasses can override this to deliver it elsewhere.
        if (getActivity() instanceof CommentListener) {
            ((CommentListener) getActivity()).onCommentSent(comment);
        }
    }
}
