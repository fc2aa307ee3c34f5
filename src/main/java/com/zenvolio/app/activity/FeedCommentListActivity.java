/*
 * Shows a paged list of comments for the current user role. It loads pages from the server,
 * supports pull-to-refresh, and loads more when the list is scrolled to the end. loadComments
 * sends each request, and its callback either replaces or extends the shared comments list, which
 * the adapter reads directly before being told to redraw. The firstPage flag picks replace versus
 * append, and the footer's state decides whether scrolling may start another load. Tapping a row
 * or its title line splits the comment's keyPoint, a type and an id joined by an underscore, to
 * choose a screen to open.
 */
package com.zenvolio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.activity.OutdoorsDetailActivity;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.ComCommentActivity;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.log.EmptyViewFactory;
import com.zenvolio.core.log.TimeUtil;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.feed.Comment;
import com.zenvolio.core.network.restful.api.request.feed.ComponentCommentGetbyRidParam;
import com.zenvolio.core.network.restful.api.request.feed.ComponentCommentGetbyRidResponse;
import com.zenvolio.core.video.activity.VideoPlayNewVersionActivity;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class FeedCommentListActivity extends TitleBarActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

    private PullToRefreshListView listView;
    /**
     * Its state gates paging: Loading or TheEnd makes onLastItemVisible do nothing, and only Idle
     * lets another page load.
     */
    private LoadingFooter footerLoader;
    /**
     * Stays null until the first successful page arrives, and the adapter counts zero rows while
     * it is null.
     */
    private List<Comment> comments;
    //第一页加载
    private boolean firstPage = true;

    /**
     * A ctime of 0 asks for the newest page; any other value is the ctime of the last shown
     * comment, used as the cursor. The role id comes from the role stored for appId.
     */
    private void loadComments(long ctime) {
        String token = BaseApplication.getLoginToken();
        final ComponentCommentGetbyRidParam param = new ComponentCommentGetbyRidParam(token);
        param.setApiCtime(ctime);
        param.setApiRid(BaseApplication.findUserRole(appId).getId());
        ApiRequest request = new ApiRequest(param, new MyResponseListener<ComponentCommentGetbyRidResponse>(this) {
            @Override
            public void onResponse(ComponentCommentGetbyRidResponse response) {
                super.onResponse(response);
                // Runs on every reply, but the empty view is only created once, so its "no
                // comments" placeholder appears only after a load has finished.
                ensureEmptyView();
                // Called for scroll-triggered loads as well, which is harmless when no pull is in
                // progress.
                listView.onRefreshComplete();
                if (response.isSuccess()) {
                    if (response.getComments()!=null) {
                        // The page size is taken as 20. A reply of 12 comments marks the end after
                        // 500 ms, while a full page of 20 sets Idle so the next scroll asks again.
                        // If that next page is empty but not null, its size of 0 also ends paging.
                        if (response.getComments().size() < 20) {
                            footerLoader.setStateDelayed(LoadingFooter.FooterState.TheEnd, 500);
                        } else {
                            footerLoader.setState(LoadingFooter.FooterState.Idle);
                        }
                        // On the first page the list is replaced, so a pull-to-refresh drops
                        // everything loaded before. Later pages append after the last item,
                        // matching the ctime cursor.
                        if (firstPage) {
                            comments = response.getComments();
                        }else if(comments!=null) {
                            comments.addAll(response.getComments());
                        }else {
                            comments = response.getComments();
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        //加载到了最后一页,comments为空
                        if (firstPage ) {
                            if (comments != null) {
                                comments.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                        footerLoader.setStateDelayed(LoadingFooter.FooterState.TheEnd, 500);
                    }
                    // Cleared only on a successful reply, so a failed refresh leaves it true and
                    // the next successful load still replaces the list.
                    firstPage = false;
                }else{
                    // On a server-reported failure the footer goes back to Idle at once, so
                    // scrolling to the end retries.
                    footerLoader.setState(LoadingFooter.FooterState.Idle);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                ensureEmptyView();
                listView.onRefreshComplete();
                // After a network error the footer returns to Idle after 500 ms, which lets the
                // user retry by scrolling.
                footerLoader.setStateDelayed(LoadingFooter.FooterState.Idle, 500);
            }
        });

        sendGsonRequestOptionalProgress(request, false);
    }

    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.info_list);
        footerLoader = new LoadingFooter(this);
        ListView lv = listView.getRefreshableView();
        // The footer is added before setAdapter, which older Android versions require for footer
        // views to show.
        lv.addFooterView(footerLoader.getView());
        listView.setOnRefreshListener(this);
        listView.setOnLastItemVisibleListener(this);
        listView.setOnItemClickListener(this);
        // The adapter field is set by its initializer when the object is constructed, so it is
        // already non-null here in onCreate.
        listView.setAdapter(adapter);
    }

    /**
     * The local listView is the inner ListView and shadows the field. The empty view is placed in
     * the pull-to-refresh widget's parent, which must be a ViewGroup. The null check keeps
     * repeated calls from adding a second copy.
     */
    private void ensureEmptyView() {
        ListView listView = this.listView.getRefreshableView();
        if (listView.getEmptyView() == null) {
            View emptyView = EmptyViewFactory.createEmptyView(layoutInflater, R.drawable.empty_ic_comment, "暂无评论");
            ((ViewGroup) this.listView.getParent()).addView(emptyView);
            this.listView.setEmptyView(emptyView);
        }
    }

    @Override
    public void onLastItemVisible() {
        // Stops duplicate requests while one is in flight and stops any request once the end has
        // been reached.
        if (footerLoader.getState() == LoadingFooter.FooterState.Loading
                || footerLoader.getState() == LoadingFooter.FooterState.TheEnd) {
            return;
        }
        // Set before the request so that further scroll events during the load are ignored.
        footerLoader.setState(LoadingFooter.FooterState.Loading);
        // The cursor is the ctime of the last item, or 0 when nothing has loaded yet.
        loadComments(comments == null || comments.isEmpty() ? 0 : comments.get(comments.size() - 1).getCtime());
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Setting this first makes the reply replace the list. The footer is not reset here; it
        // stays TheEnd until a refresh returns a full page of 20.
        firstPage = true;
        loadComments(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_common_list_info);
        setTitle("评论");
        initListView();
        // Starts from cursor 0 with firstPage still at its initial true.
        loadComments(0);
    }

    /**
     * Reads the activity's comments field on each call, so a replaced or extended list shows up
     * after notifyDataSetChanged.
     */
    private BaseAdapter adapter=new BaseAdapter(){
        View.OnClickListener clickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the Comment bound in getView. Only "note" and "video" types open
                // anything from the title line. For "video_12_3" the room number is "12_3",
                // everything after the prefix, not just tp[1].
                if (v.getTag()!=null&&v.getTag() instanceof Comment){
                    Comment comment= (Comment) v.getTag();
                    String keyPoint=comment.getKeyPoint();
                    if (!TextUtils.isEmpty(keyPoint)){
                        String[] tp = keyPoint.split("_");
                        int length = tp.length;
                        // A keyPoint with no underscore splits into one part, and nothing opens.
                        if (length > 1) {
                            String type = tp[0];
                            String id = tp[1];
                            switch (type) {
                                case "note":
                                    OutdoorsDetailActivity.start(FeedCommentListActivity.this, 1, id, comment.getExt(),0);
                                    break;
                                case "video":
                                    Intent videoRoomIntent = new Intent(FeedCommentListActivity.this, VideoPlayNewVersionActivity.class);
                                    videoRoomIntent.putExtra("room_number", keyPoint.replace("video_", ""));
                                    startActivity(videoRoomIntent);
                                    break;
                            }
                        }
                    }
                }
            }
        };

        @Override
        public int getCount() {
            // Returns 0 until the first page arrives, so getView and getItem are never asked for
            // rows while comments is null.
            return comments!=null?comments.size():0;
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids are not stable across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled row is given; recycled rows keep their holder in the
            // tag.
            if (convertView==null) {
                convertView = layoutInflater.inflate(R.layout.list_item_me_feed_comment, null);
            }
            ViewHolder holder = getViewHolder(convertView);
            Comment comment = comments.get(position);
            // The avatar is centre-cropped and then drawn as a circle, with a round placeholder
            // shown until it loads.
            Glide.with(FeedCommentListActivity.this).load(comment.getImgPath())
                    .placeholder(R.drawable.placeholder_circle_head_image_small).centerCrop()
                    .bitmapTransform(new Transformation[]{new CircleTransformation(FeedCommentListActivity.this)})
                    .into(holder.avatarView);
            // A reply is shown as the reply marker, the replied-to name, a colon, then the text;
            // for example, a name "Li" and the text "ok" give that prefix followed by Li : ok.
            if (TextUtils.isEmpty(comment.getReplyname())) {
                holder.contentView.setText(comment.getComment());
            }else{
                holder.contentView.setText("回复 "+comment.getReplyname()+ " : "+comment.getComment());
            }
            holder.nameView.setText(comment.getNickName());
            holder.dateView.setText(TimeUtil.formatTime(comment.getCtime()));
            String key_point=comment.getKeyPoint();
            // The label prefix follows the type; unknown types and keyPoints without an underscore
            // fall back to the "原文" label. Empty keyPoints set empty text, which recycled rows
            // need so an old title is not left showing.
            if(!TextUtils.isEmpty(key_point)){
                String[] tp = key_point.split("_");
                int length = tp.length;
                if (length > 1) {
                    String type = tp[0];
                    switch (type) {
                        case "note":
                            holder.articleTitleView.setText(getString(R.string.company_note_name)+"："+comment.getExt());
                            break;
                        case "video":
                            holder.articleTitleView.setText("视频："+comment.getExt());
                            break;
                        case "article":
                            holder.articleTitleView.setText("原文："+comment.getExt());
                            break;
                        case "subject":
                            holder.articleTitleView.setText("话题："+comment.getExt());
                            break;
                        default:
                            holder.articleTitleView.setText("原文："+comment.getExt());
                            break;
                    }
                }else{
                    holder.articleTitleView.setText("原文："+comment.getExt());
                }
            }else{
                holder.articleTitleView.setText("");
            }
            // Re-bound on every getView so a recycled row's click acts on the comment it now
            // shows.
            holder.articleTitleView.setTag(comment);
            holder.articleTitleView.setOnClickListener(clickListener);
            return convertView;
        }
    };

    /**
     * Builds the holder once per row view and caches it in the view's tag, so later binds skip the
     * findViewById lookups.
     */
    private ViewHolder getViewHolder(View convertView) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        return viewHolder;
    }

    /**
     * Static, so it holds no reference to the activity; it only caches the five child views of one
     * row.
     */
    private static class ViewHolder {
        TextView nameView;
        TextView dateView;
        ImageView avatarView;
        TextView contentView;
        TextView articleTitleView;
        public ViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tvName);
            dateView = (TextView) view.findViewById(R.id.tvDate);
            avatarView = (ImageView) view.findViewById(R.id.ivAvatar);
            contentView = (TextView) view.findViewById(R.id.tvContent);
            articleTitleView= (TextView) view.findViewById(R.id.tvArticleTitle);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include the list's header and footer rows, which go through the wrapping
        // adapter; the footer was added without data, so it yields null, hence the check below.
        Comment comment= (Comment) parent.getItemAtPosition(position);
        if (comment == null) {
            return;
        }
        String keyPoint=comment.getKeyPoint();
        if (!TextUtils.isEmpty(keyPoint)){
            String[] tp = keyPoint.split("_");
            int length = tp.length;
            if (length > 1) {
                String type = tp[0];
                String targetId = tp[1];
                switch (type){
                    // "note" and "mate" both open ComCommentActivity with the id and title and
                    // differ only in load_type, 1 or 2. Unlike the title line, a "note" row opens
                    // this comment screen rather than OutdoorsDetailActivity.
                    case "note":
                        Intent intent1 = new Intent(this, ComCommentActivity.class);
                        intent1.putExtra("id", targetId);
                        intent1.putExtra("extra_title", comment.getExt());
                        intent1.putExtra("load_type", 1);
                        startActivity(intent1);
                        break;
                    case "video":
                        Intent videoRoomIntent=new Intent(this, VideoPlayNewVersionActivity.class);
                        videoRoomIntent.putExtra("room_number",keyPoint.replace("video_",""));
                        startActivity(videoRoomIntent);
                        break;
                    case "mate":
                        Intent intent = new Intent(this, ComCommentActivity.class);
                        intent.putExtra("id", targetId);
                        intent.putExtra("extra_title", comment.getExt());
                        intent.putExtra("load_type", 2);
                        startActivity(intent);
                        break;
                }
            }
        }
    }
}
