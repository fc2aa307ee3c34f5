/*
 * Keeps one room's comments in a list sorted by ctime and shows them in a ListView. onViewCreated
 * sets up the adapter and then loadComments requests the latest page. That response, later pushes
 * and the user's own comments all go through setActions, which merges, sorts and scrolls. The
 * comments list is shared by the adapter, getTimeStamp and getComments.
 */
package com.zenvolio.core.video.livelist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.feed.Comment;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentGetParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentGetResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The comments of a video room (content "video_" + roomNo), oldest at the top: the latest page is
 * loaded when the list opens, and the room's screen adds those that arrive later (setActions) and
 * those the user sends (addComment).
 */
public class LiveCommentFragment extends BaseFragment {

    private String roomNo;
    private boolean live;
    private ListView listView;
    private final List<Comment> comments = new ArrayList<>();
    private CommentAdapter adapter;

    public static LiveCommentFragment newInstance(String roomNo, boolean live) {
        LiveCommentFragment fragment = new LiveCommentFragment();
        fragment.setArguments(buildArguments(roomNo, live));
        return fragment;
    }

    /**
     * Package-visible so LiveVideoCommentFragment fills the same keys that onCreate reads back;
     * the two sets of keys must stay identical.
     */
    static Bundle buildArguments(String roomNo, boolean live) {
        Bundle args = new Bundle();
        args.putString("room_number", roomNo);
        args.putBoolean("is_live", live);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            roomNo = getArguments().getString("room_number");
            live = getArguments().getBoolean("is_live");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_live_comment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.lv_comment);
        adapter = new CommentAdapter();
        listView.setAdapter(adapter);
        loadComments();
    }

    public boolean isLive() {
        return live;
    }

    private void loadComments() {
        // If a role is found for this app, its interest id is added to the request; without one
        // the request still goes out, just without it.
        UserRole role = BaseApplication.findUserRole(activity.getAppId());
        ComponentCommentGetParam param = new ComponentCommentGetParam(BaseApplication.getLoginToken());
        // Comments are keyed by "video_" plus the room number, so room 42 reads the content
        // video_42.
        param.setApiKeyPoint("video_" + roomNo);
        if (role != null) {
            param.setApiIid(role.getInterestId());
        }
        param.setApiCtime(0);
        param.setLt(true);
        param.setPageSize(20);
        // A failure reaches only MyResponseErrorListener and the list stays as it was; only a
        // successful response with a non-null list is merged.
        sendRequestWithDialog(new ApiRequest(param, new MyResponseListener<ComponentCommentGetResponse>(getActivity(), false) {
            @Override
            public void onResponse(ComponentCommentGetResponse response) {
                super.onResponse(response);
                if (response.isSuccess() && response.getComments() != null) {
                    setActions(response.getComments());
                }
            }
        }, new MyResponseErrorListener(getActivity(), false)), false);
    }

    /** The time of the newest comment shown, 0 when none. */
    public long getTimeStamp() {
        // Starts at 0, so an empty list gives 0; for ctimes 5, 9 and 7 the result is 9.
        long max = 0;
        for (Comment c : comments) {
            max = Math.max(max, c.getCtime());
        }
        return max;
    }

    /** Adds the comments not shown yet, in time order, and scrolls to the newest. */
    public void setActions(List<Comment> actions) {
        if (actions == null || actions.isEmpty()) {
            return;
        }
        // Null entries and comments already held, as judged by Comment.equals, are skipped, so
        // merging the same page or push twice adds nothing.
        for (Comment c : actions) {
            if (c != null && !comments.contains(c)) {
                comments.add(c);
            }
        }
        // The whole list is re-sorted after each merge, so a late page of older comments still
        // lands above newer ones; the sort is stable, so equal ctimes keep arrival order.
        Collections.sort(comments, new Comparator<Comment>() {
            @Override
            public int compare(Comment a, Comment b) {
                // Compares instead of subtracting, so two long ctimes far apart cannot overflow an
                // int result; ctimes 3 and 8 give -1, putting 3 first.
                return a.getCtime() < b.getCtime() ? -1 : (a.getCtime() == b.getCtime() ? 0 : 1);
            }
        });
        // Before the view exists the comments are only stored, and the adapter made in
        // onViewCreated shows them later; selecting the last row keeps the newest in view.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            listView.setSelection(comments.size() - 1);
        }
    }

    /**
     * The user's own comment is merged like any other, so it is placed by its ctime and is not
     * shown twice if a push brings it again.
     */
    public void addComment(Comment comment) {
        setActions(Collections.singletonList(comment));
    }

    public List<Comment> getComments() {
        return comments;
    }

    private class CommentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a missing row is inflated, and both texts are always set, so a reused row never
            // keeps an old comment.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_live_comment, parent, false);
            }
            Comment comment = comments.get(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(comment.getNickName() + "：");
            ((TextView) convertView.findViewById(R.id.tv_comment)).setText(comment.getComment());
            return convertView;
        }
    }
}
