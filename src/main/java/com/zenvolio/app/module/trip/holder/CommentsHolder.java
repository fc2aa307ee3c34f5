/*
 * Shows the comments of one trip as a ListView inside a RecyclerView row, loading them from the
 * comment API the first time bind runs. bind stores the host activity, trip id and avatar
 * transformation, which the adapter, the long-press menu and deleteComment later use, so nothing
 * else here works before it. Both the load and delete requests address the thread "trip_" plus the
 * trip id. The comments list is shared by the holder and CommentAdapter. loadComments and
 * addComment append to it and a confirmed delete removes from it, each followed by
 * notifyDataSetChanged.
 */
package com.zenvolio.app.module.trip.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.view.common.CommentTextViewFixTouchConsume;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.ListViewUtil;
import com.zenvolio.core.log.LogUtil;
import com.zenvolio.core.log.TextFormatUtil;
import com.zenvolio.core.log.TimeUtil;
import com.zenvolio.core.util.profile.ProfileIntents;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.feed.Comment;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentDelParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentGetParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentGetResponse;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.dialog.CommonListDialog;
import com.zenvolio.core.view.dialog.TextButtonsDialog;
import com.zenvolio.emojilibrary.view.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class CommentsHolder extends RecyclerView.ViewHolder{

    private ListView listView;

    /**
     * Backing list for CommentAdapter. It is never replaced, only appended to or shrunk, so the
     * adapter sees the current content.
     */
    private List<Comment> comments = new ArrayList<>();

    private CommentAdapter adapter;
    private TripDetailActivity activity;
    private CircleTransformation avatarTransform;
    /**
     * True from the start of loadComments until its success or error callback, so bind cannot
     * start a second load in the meantime.
     */
    private boolean loading;
    private long tripId;
    private TripSiteContent site;

    public CommentsHolder(View itemView) {
        super(itemView);

        listView = (ListView) itemView.findViewById(R.id.listView);
        adapter = new CommentAdapter();
        listView.setAdapter(adapter);
        // Position indexes comments directly because the adapter shows them in list order.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final Comment comment = comments.get(position);
                final CommonListDialog dialog = new CommonListDialog().show(activity);
                dialog.addItem("回复", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the comment and its author's nickname to the activity's replyTo.
                        activity.replyTo(comment, comment.getNickName());
                        dialog.dismiss();
                    }
                });
                dialog.addItem("复制", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.copyText(comment.getComment(), BaseApplication.getAppContext().getString(R.string.has_copy_comment));
                        dialog.dismiss();
                    }
                });
                // only the author may delete a comment
                if (comment.getRoleId() == BaseApplication.findUserRole(activity.getAppId()).getId()) {
                    dialog.addItem("删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Delete asks for confirmation in a second dialog. The menu is
                            // dismissed once that dialog is shown, and deleteComment runs only
                            // from the confirm button.
                            final TextButtonsDialog textButtons = new TextButtonsDialog().show(activity);
                            textButtons.setTitle("删除此评论？");
                            textButtons.addButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    textButtons.dismiss();
                                }
                            });
                            textButtons.addButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    textButtons.dismiss();
                                    deleteComment(comment);
                                }
                            });
                            dialog.dismiss();
                        }
                    });
                }
                return true;
            }
        });
    }

    /**
     * Sends a delete for one comment, identified by its id and ctime within the thread "trip_" +
     * tripId (for tripId 42 that is "trip_42"), with the current user's interest id and role id.
     * Only a successful response changes local state: the comment leaves the list, the activity is
     * told through onCommentDeleted, and a toast is shown. Failures and errors are only logged.
     */
    private void deleteComment( final Comment comment) {
        ComponentCommentDelParam param = new ComponentCommentDelParam(BaseApplication.getLoginToken());
        param.setApiKeyPoint("trip_" + tripId);
        param.setApiId(comment.getId());
        UserRole role = BaseApplication.findUserRole(activity.getAppId());
        param.setApiIid(role.getInterestId());
        param.setApiRoleId(role.getId());
        param.setApiCtime(comment.getCtime());
        ApiRequest<ApiResponse> request = new ApiRequest<ApiResponse>(param, new MyResponseListener<ApiResponse>(activity) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                handleDeleteResult(response);
            }

            public void handleDeleteResult(ApiResponse response) {
                if (response.isSuccess()) {
                    // List.remove(Object) drops the first element equal to the comment object,
                    // which the long-press menu took from this same list.
                    comments.remove(comment);
                    adapter.notifyDataSetChanged();
                    CommentsHolder.this.activity.onCommentDeleted();
                    AppUtils.showToast(activity, "已删除");
                } else {

                    LogUtil.log("mm", "msg = " + response.getRet() + " msg = " + response.getMsg());

                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                LogUtil.log("mm", "error = " + error.getMessage());
            }
        });
        activity.sendGsonRequest(request);
    }

    /**
     * Requests up to 1000 comments of this trip in one page. maxId is sent as the ctime parameter
     * with lt set to false, and bind passes 0.
     */
    public void loadComments(long maxId) {
        ComponentCommentGetParam param = new ComponentCommentGetParam(BaseApplication.getLoginToken());
        param.setApiIid(BaseApplication.findUserRole(activity.getAppId()).getInterestId());
        param.setApiCtime(maxId);
        param.setApiKeyPoint("trip_"+tripId);
        param.setLt(false);
        param.setPageSize(1000);
        loading = true;
        ApiRequest<ComponentCommentGetResponse> request = new ApiRequest<ComponentCommentGetResponse>(param, new MyResponseListener<ComponentCommentGetResponse>(activity) {
            @Override
            public void onResponse(ComponentCommentGetResponse response) {
                // loading is cleared before the base listener runs, so it is already false when
                // the response is handled.
                loading = false;
                super.onResponse(response);
                handleCommentsResult(response);
            }

            public void handleCommentsResult(ComponentCommentGetResponse response) {
                if (response.isSuccess()) {
                    List<Comment> fetched = response.getComments();
                    if (fetched != null) {
                        // Fetched comments are appended rather than replacing existing ones. A
                        // null list adds nothing, but the views are still refreshed.
                        comments.addAll(fetched);
                    }
                    ListViewUtil.setListViewHeight(listView);
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // After a failure, loading is false again and comments are unchanged.
                loading = false;
                super.onErrorResponse(error);
            }
        });
        activity.sendGsonRequestOptionalProgress(request, false);
    }


    public void bind(TripDetailActivity activity, TripSiteContent content) {
        // comments are loaded only once per holder
        if (comments.size() <= 0 && !loading) {
            // avatarTransform, tripId and activity are set only here and are used later by the
            // adapter, the menu and deleteComment. If a trip has no comments, the list stays empty
            // and every bind after the previous request has returned sends it again.
            avatarTransform = new CircleTransformation(activity);
            tripId = content.getTripId();
            site = content;
            this.activity = activity;
            loadComments(0);
        }
    }

    /**
     * Adds a comment to the end of the shown list locally, without contacting the server. bind
     * must have run first, since getView needs the stored activity and transformation.
     */
    public void addComment(Comment comment) {
        comments.add(comment);
        ListViewUtil.setListViewHeight(listView);
        adapter.notifyDataSetChanged();
    }

    /**
     * Caches a row's child views. The constructor stores itself as the row's tag so getView can
     * get it back from a recycled convertView.
     */
    class CommentViewHolder {
        CircleImageView avatar;
        EmojiconTextView nameView;
        TextView dateView;
        CommentTextViewFixTouchConsume commentView;

        public CommentViewHolder(View view) {
            view.setTag(this);
            avatar = (CircleImageView) view.findViewById(R.id.ivAvatar);
            nameView = (EmojiconTextView) view.findViewById(R.id.tvName);
            dateView = (TextView) view.findViewById(R.id.tvDate);
            commentView = (CommentTextViewFixTouchConsume) view.findViewById(R.id.tvComment);
        }

    }
    /**
     * Adapts the shared comments list. Every row reports item id 0, so ids cannot tell rows apart.
     */
    public class CommentAdapter extends BaseAdapter {
        public Comment getComment(int position) {
            return comments.get(position);
        }

        @Override
        public int getCount() {
            return comments == null ? 0 : comments.size();

        }

        @Override
        public Object getItem(int position) {
            return getComment(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentViewHolder commentViewHolder;
            if (convertView == null) {
                // Inflation uses the activity stored by bind. Recycled rows reuse the
                // CommentViewHolder kept in their tag.
                convertView = activity.getLayoutInflater().inflate(R.layout.list_item_comment, parent, false);
                commentViewHolder = new CommentViewHolder(convertView);
            } else {
                commentViewHolder = (CommentViewHolder) convertView.getTag();
            }
            final Comment comment = getComment(position);
            commentViewHolder.nameView.setText(comment.getNickName());
            // The date comes from the comment's ctime, formatted with TimeUtil.DATE_FORMAT.
            commentViewHolder.dateView.setText(TimeUtil.DATE_FORMAT.format(comment.getCtime()));
            commentViewHolder.commentView.setText(comment.getComment());

            // A non-zero replyId marks a reply, and the text is rebuilt by
            // TextFormatUtil.formatReply with the replied-to name and id. Otherwise the plain
            // comment is shown.
            if (comment.getReplyId() != 0){
                commentViewHolder.commentView.setText(TextFormatUtil.formatReply(comment.getComment(), comment.getReplyname(),comment.getReplyId()));
            } else {
                commentViewHolder.commentView.setText(comment.getComment());
            }
                // The avatar URL asks for a thumbnail sized by avatar_size_medium in both
                // dimensions and is drawn through the CircleTransformation created in bind.
                Glide.with(activity)
                        .load((AppUtils.getThumbUrl(comment.getImgPath(), activity.getResources().getDimension(R.dimen.avatar_size_medium), activity.getResources().getDimension(R.dimen.avatar_size_medium))))
                        .bitmapTransform(new Transformation[]{avatarTransform}).into(commentViewHolder.avatar);
            // A new listener is set on every getView, so a recycled row opens the profile, by role
            // id, of the comment it now shows.
            commentViewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = ProfileIntents.createIntent(activity, comment.getRoleId());
                    activity.startActivity(intent);
                }
            });
            return convertView;
        }
    }






}
