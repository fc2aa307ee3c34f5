/*
 * Shows and adds comments for one target, whose key is built from a type prefix and extra "id".
 * onCreate builds the key, wires the send button and the list, and loads all comments in one
 * request. Sending posts the text with the user's role for this appId and, on success, appends a
 * locally built Comment instead of reloading. Both paths end in onCommentsChanged, which refreshes
 * the list and updates the returned count.
 */
package com.zenvolio.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.TimeUtil;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.feed.Comment;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentAddParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentAddResponse;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentGetParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentGetResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments on one note (load_type 1), meet-up (2) or video room (3), extra "id", titled
 * "extra_title"; the user can add one. The screen answers RESULT_OK with the comment count as
 * "num".
 */
public class ComCommentActivity extends TitleBarActivity {

    /**
     * Backing list shared by the adapter and both requests. A load replaces it, and each sent
     * comment adds one entry.
     */
    private final List<Comment> comments = new ArrayList<>();
    private EditText commentInput;
    /**
     * Server key of the commented target, built once in onCreate and used by both the load and the
     * send.
     */
    private String keyPoint;
    private String title;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_comment);
        setTitle("评论");
        String id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("extra_title");
        // Any type other than 2 or 3, including a missing extra, falls to the note key. For
        // example, load_type 3 with id "42" gives "video_42".
        switch (getIntent().getIntExtra("load_type", 1)) {
            case 2:
                keyPoint = "mate_" + id;
                break;
            case 3:
                keyPoint = "video_" + id;
                break;
            default:
                keyPoint = "note_" + id;
                break;
        }
        ((TextView) findViewById(R.id.tvCommentTitle)).setText(title);
        commentInput = (EditText) findViewById(R.id.etComment);
        findViewById(R.id.btnSend).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new CommentAdapter();
        listView.setAdapter(adapter);
        loadComments();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSend) {
            String content = commentInput.getText().toString().trim();
            // The input is trimmed first, so text made only of spaces counts as empty and is not
            // sent.
            if (TextUtils.isEmpty(content)) {
                AppUtils.showToast(this, "请输入评论内容");
            } else {
                sendComment(content);
            }
        } else {
            super.onClick(v);
        }
    }

    private void loadComments() {
        ComponentCommentGetParam param = new ComponentCommentGetParam(BaseApplication.getLoginToken());
        param.setApiIid(BaseApplication.findUserRole(appId).getInterestId());
        param.setApiKeyPoint(keyPoint);
        // Page size 1000 with ctime 0 fetches the list in a single request; this screen never asks
        // for a further page.
        param.setApiCtime(0);
        param.setLt(false);
        param.setPageSize(1000);
        sendGsonRequest(new ApiRequest<ComponentCommentGetResponse>(param,
                new MyResponseListener<ComponentCommentGetResponse>(this) {
                    @Override
                    public void onResponse(ComponentCommentGetResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            // Clearing before adding makes a load replace the list rather than
                            // append to it. A null list from the server leaves the list empty.
                            comments.clear();
                            if (response.getComments() != null) {
                                comments.addAll(response.getComments());
                            }
                            onCommentsChanged();
                        }
                    }
                }, new MyResponseErrorListener(this)));
    }

    private void sendComment(final String content) {
        // The role is looked up once and kept final, so the same role fills both the request and
        // the local comment built from the reply.
        final UserRole role = BaseApplication.findUserRole(appId);
        ComponentCommentAddParam param = new ComponentCommentAddParam(BaseApplication.getLoginToken());
        param.setApiKeyPoint(keyPoint);
        param.setApiExt(title);
        param.setApiIid(role.getInterestId());
        param.setApiComment(content);
        param.setApiRoleId(role.getId());
        sendGsonRequest(new ApiRequest<ComponentCommentAddResponse>(param,
                new MyResponseListener<ComponentCommentAddResponse>(this) {
                    @Override
                    public void onResponse(ComponentCommentAddResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            // The comment is built from the reply's id and timestamp plus the sent
                            // text and the role, so no second load is needed. It is added at the
                            // end of the list.
                            Comment comment = new Comment();
                            comment.setId(response.getId());
                            comment.setCtime(response.getTimestamp());
                            comment.setComment(content);
                            comment.setIid(role.getInterestId());
                            comment.setRoleId(role.getId());
                            comment.setNickName(role.getNickname());
                            comment.setImgPath(role.getImgPath());
                            comments.add(comment);
                            // The input is cleared and the keyboard hidden only on success, so a
                            // failed send keeps the text for another try.
                            commentInput.setText("");
                            AppUtils.hideKeyboard(ComCommentActivity.this);
                            onCommentsChanged();
                        }
                    }
                }, new MyResponseErrorListener(this)));
    }

    private void onCommentsChanged() {
        adapter.notifyDataSetChanged();
        // The result is set on every change, so "num" always matches the list. If nothing ever
        // loads or sends, no result is set.
        setResult(RESULT_OK, new Intent().putExtra("num", comments.size()));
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
            return comments.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when no recycled one is given. Every field is set again
                // below, so no old text remains.
                convertView = layoutInflater.inflate(R.layout.list_item_com_comment, parent, false);
            }
            // A comment with a reply name shows as the reply prefix, the name, a colon and the
            // text. With no reply name it shows the text alone.
            Comment comment = comments.get(position);
            ((TextView) convertView.findViewById(R.id.tvName)).setText(comment.getNickName());
            ((TextView) convertView.findViewById(R.id.tvDate)).setText(TimeUtil.formatTime(comment.getCtime()));
            ((TextView) convertView.findViewById(R.id.tvContent)).setText(
                    TextUtils.isEmpty(comment.getReplyname()) ? comment.getComment()
                            : "回复 " + comment.getReplyname() + " : " + comment.getComment());
            return convertView;
        }
    }
}
