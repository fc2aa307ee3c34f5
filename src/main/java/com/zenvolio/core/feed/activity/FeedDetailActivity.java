/*
 * Shows one feed post with its comment thread, rendering the post as a non-selectable header of a
 * ListView whose adapter holds the images, the users who liked it and the comments, plus a bottom
 * bar for liking, commenting, replying and emoji input. The post comes either as a serialized Feed
 * in the intent or from an id that loadFeed fetches before calling bindFeed. bindFeed builds the
 * header and adapter, restores a saved draft and starts loading comments. Likes are applied
 * locally first and rolled back if the server refuses. Backing out returns the updated Feed as
 * JSON, and the unsent draft is saved in onDestroy.
 */
package com.zenvolio.core.feed.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.InformActivity;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.Location;
import com.zenvolio.core.database.bean.CommentCache;
import com.zenvolio.core.database.handler.CommentCacheHandler;
import com.zenvolio.core.feed.adapter.FeedCommentAdapter;
import com.zenvolio.core.feed.bean.FeedContentCard;
import com.zenvolio.core.feed.bean.FeedContentImage;
import com.zenvolio.core.feed.bean.FeedContentText;
import com.zenvolio.core.feed.bean.FeedContentVideo;
import com.zenvolio.core.feed.bean.FeedDetail;
import com.zenvolio.core.feed.view.FeedShareHelper;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.FriendDataRefresher;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.log.TextFormatUtil;
import com.zenvolio.core.log.TimeUtil;
import com.zenvolio.core.util.profile.ProfileIntents;
import com.zenvolio.core.util.action.ActionDispatcher;
import com.zenvolio.core.network.restful.RestfulClient;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.network.restful.api.request.feed.FeedComment;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCheerParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCheerResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCommentParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCommentResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCommentsDestroyParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCommentsDestroyResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCommentsListParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCommentsListResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedsProfileParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsProfileResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedsUserDestroyParam;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.KeyboardLayout;
import com.zenvolio.core.view.LoadingFooter;
import com.zenvolio.core.view.TextViewFixTouchConsume;
import com.zenvolio.core.view.dialog.CommonListDialog;
import com.zenvolio.core.view.dialog.TextButtonsDialog;
import com.zenvolio.emojilibrary.bean.Emojicon;
import com.zenvolio.emojilibrary.ui.EmojiconsFragment;
import com.zenvolio.emojilibrary.ui.EmojiconHelper;
import com.zenvolio.emojilibrary.view.EmojiconEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as click, long-click, list item click and emoji listener, so onClick and
 * onLongClick branch on the view id or view type.
 */
public class FeedDetailActivity extends TitleBarActivity implements
        View.OnLongClickListener, AdapterView.OnItemClickListener,
        EmojiconsFragment.OnEmojiconClickedListener,
        EmojiconHelper.OnEmojiconBackspaceClickedListener {

    /**
     * The post being shown. It is null until the intent extra is parsed or loadFeed succeeds;
     * praise, sendComment, onDestroy and finishWithResult check it before use.
     */
    private Feed feed;
    /**
     * True while a like request is in flight, so repeated taps neither send a second request nor
     * count the local increment twice.
     */
    private boolean praiseRequesting;
    /**
     * Created in bindFeed. It is null before then, which scrollToBottom checks.
     */
    private FeedCommentAdapter commentAdapter;
    private ViewGroup headerView;
    /**
     * These belong to the activity's own action bar, not the header, so initViews finds them
     * before any feed is bound.
     */
    private TextView likeText, commentText;
    /**
     * Users who liked the post. It is feed.getRoles() or a fresh list when that is null;
     * updateRoles edits it in place and passes it to the adapter.
     */
    private List<UserRole> roles;
    private ListView commentList;
    private EmojiconEditText commentInput;
    private Button sendButton;
    private ImageView emotionButton;
    /**
     * Read from the "id" extra and sent by loadFeed when no serialized feed was passed.
     */
    private Long feedId;
    /**
     * Guards loadComments against overlapping requests, because onScroll keeps firing while the
     * list end is visible.
     */
    private boolean loadingComments;
    /**
     * Starts true so the first time the list end is reached a load can begin. It becomes false
     * once a page returns fewer rows than the page size.
     */
    private boolean hasMore = true;
    private boolean hasComments;
    private LoadingFooter loadMoreView;
    /**
     * Page index sent with the next comment request. It starts at 0 and advances only after a full
     * page arrives.
     */
    private int pageNo;

    /**
     * Read in onCreate; initViews consumes and clears it.
     */
    private boolean showKeyboardOnOpen;

    /**
     * Container R.id.emojicons, which showEmojiFragment fills with the picker.
     */
    private View emojiPanel;
    private KeyboardLayout keyboardLayout;
    /**
     * Set when the user switches from the keyboard to the emoji panel, so the keyboard-hidden
     * callback does not bring back the action bar in that case.
     */
    private boolean emojiShown;

    /**
     * Reply target chosen by tapping or long-pressing someone else's comment. resetInput clears
     * these three fields.
     */
    private boolean replyMode;
    private Long replyUserId;
    private String replyName;
    /**
     * Created while the activity is constructed on the main thread, so its posted runnables run on
     * the UI thread.
     */
    private Handler handler=new Handler();
    /**
     * Optimistic like: it returns at once when there is no feed, the post is already liked or a
     * request is pending. Otherwise it updates the count and roles before sending. Failure or a
     * network error undoes that with removeLocalPraise; success only redraws, because local state
     * already matches.
     */
    private void praise() {
        if (feed == null || feed.isPraiseByMe() || praiseRequesting) {
            return;
        }
        praiseRequesting = true;
        addLocalPraise();
        final FeedsCheerParam param;
        param = new FeedsCheerParam(BaseApplication.getLoginToken());
        param.setApiFeedId(feed.getFeedId());
        ApiRequest<FeedsCheerResponse> request = new ApiRequest<>(param,
                new MyResponseListener<FeedsCheerResponse>(this){
                    @Override
                    public void onResponse(FeedsCheerResponse response) {
                        super.onResponse(response);
                        // Once the activity is finishing, no views are touched.
                        if (isFinishing())
                            return;
                        praiseRequesting = false;
                        if (response.isSuccess()) {
                            refreshPraiseView();
                        } else {
                            removeLocalPraise();
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                        if (isFinishing())
                            return;
                        praiseRequesting = false;
                        removeLocalPraise();
                    }
                });
        // Sent under the id of the role found for appId, the same role whose entry updateRoles
        // adds to or removes from the list.
        RestfulClient.sendRequest(request, BaseApplication
                .findUserRole(appId).getId());
    }

    /**
     * The flag and count change before refreshPraiseView so the redraw shows them; for example a
     * count of 4 becomes 5 and the label reads "5".
     */
    private void addLocalPraise() {
        feed.setPraiseByMe(true);
        feed.setPraiseNum(feed.getPraiseNum() + 1);
        updateRoles(true);
        refreshPraiseView();
    }

    /**
     * Mirror of addLocalPraise: 5 goes back to 4, and at 0 refreshPraiseView falls back to the
     * text label.
     */
    private void removeLocalPraise() {
        feed.setPraiseByMe(false);
        feed.setPraiseNum(feed.getPraiseNum() - 1);
        updateRoles(false);
        refreshPraiseView();
    }

    /**
     * The selected state follows the liked flag. A positive count is shown as a number; zero or
     * less shows the fixed label instead.
     */
    private void refreshPraiseView() {
        likeText.setSelected(feed.isPraiseByMe());
        if (feed.getPraiseNum() > 0) {
            likeText.setText(feed.getPraiseNum() + "");
        } else {
            likeText.setText("喜欢");
        }
    }

    /**
     * Parses feed.getFeedContent() as JSON into a class chosen by feed type: 1 FeedContentText, 2
     * FeedContentImage, 3 FeedContentVideo, 8 FeedContentCard. Any other type leaves contentView
     * untouched. Text is formatted into spans for display, and the raw string is stored as the
     * view tag.
     */
    private void bindContent(TextView contentView) {
        switch (feed.getFeedType()) {
            case 1: {
                final FeedContentText content = JsonUtils.codec.fromJson(
                        feed.getFeedContent(), FeedContentText.class);
                Spanned text = TextFormatUtil.formatText(content.getText(), this);
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(text);
                // onLongClick copies this raw tag string, converted to plain text, rather than the
                // displayed spans.
                contentView.setTag(content.getText());
                break;
            }
            case 2: {
                FeedContentImage content = JsonUtils.codec.fromJson(
                        feed.getFeedContent(), FeedContentImage.class);
                // An image post may have no caption; contentView then keeps the visibility set in
                // its layout.
                if (!TextUtils.isEmpty(content.getText())) {
                    Spanned text = TextFormatUtil.formatText(content.getText(), this);
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setText(text);
                    contentView.setTag(content.getText());
                }
                // Each image becomes a row in the adapter rather than part of the header, and
                // bindFeed hides the header's ivPicture for this type.
                if (content.getImages() != null
                        && content.getImages().length > 0) {
                    for (String image : content.getImages()) {
                        commentAdapter.addImage(image);
                    }
                }
                break;
            }
            case 3: {
                final FeedContentVideo video = JsonUtils.codec.fromJson(feed
                        .getFeedContent(), FeedContentVideo.class);
                if (!TextUtils.isEmpty(video.getText())) {
                    Spanned text = TextFormatUtil.formatText(video.getText(), this);
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setText(text);
                    contentView.setTag(video.getText());
                }
                ImageView imageView = (ImageView) headerView
                        .findViewById(R.id.ivPicture);
                String url;
                // A thumbnail value starting with "http" is loaded remotely as a 333×158 thumbnail
                // URL. Any other value is opened as a local file path.
                if (video.getVideoImage().startsWith("http")) {
                    url = AppUtils.getThumbnailUrl(video.getVideoImage(),
                            333f, 158f);
                    Glide.with(this)
                            .load(url)
                            .placeholder(R.mipmap.default_img).centerCrop().into(imageView);
                }else {
                    Glide.with(this)
                            .load(new File(video.getVideoImage())).placeholder(R.mipmap.default_img)
                            .centerCrop().into(imageView);
                }
                // Tapping the thumbnail hands the video URL, thumbnail and duration to
                // AppUtils.playVideo.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.playVideo(FeedDetailActivity.this, video
                                .getVideoUrl(), video.getVideoImage(), video
                                .getDuration(), true);
                    }
                });
                break;
            }

            // Card post: tapping the whole llNewsContent area opens the card, and the picture is
            // requested as a 96.67×96.67 thumbnail.
            case 8: {
                final ImageView pictureView = (ImageView) headerView
                        .findViewById(R.id.ivPicture);
                final TextView titleView = (TextView) headerView
                        .findViewById(R.id.tvTitle);
                TextView descrView = (TextView) headerView
                        .findViewById(R.id.tvContent);
                final FeedContentCard card = JsonUtils.codec.fromJson(
                        feed.getFeedContent(), FeedContentCard.class);
                headerView.findViewById(R.id.llNewsContent).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openCard(card);
                            }
                        });
                String url;
                url = AppUtils.getThumbnailUrl(card.getImage(),
                        96.67f, 96.67f);
                if (!TextUtils.isEmpty(url)) {
                    Glide.with(this)
                            .load(url)
                            .placeholder(R.mipmap.default_img).centerCrop().into(pictureView);
                } else {
                    Glide.with(this)
                            .load(url).placeholder(R.mipmap.default_img)
                            .centerCrop().into(pictureView);
                }
                // The card's own title and description fill the header; the optional text above it
                // is handled like the other types.
                titleView.setText(card.getTitle());
                descrView.setText(card.getDescr());
                if (!TextUtils.isEmpty(card.getText())) {
                    Spanned text = TextFormatUtil.formatText(card.getText(), this);
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setText(text);
                    contentView.setTag(card.getText());
                }
                break;
            }
        }
    }

    /**
     * Copies the card's type, title, description, image and click value into a CommonCard;
     * ActionDispatcher then decides where the tap leads.
     */
    private void openCard(FeedContentCard card) {
        CommonCard cardEntity = new CommonCard();
        cardEntity.setCardType(card.getType());
        cardEntity.setCardTitle(card.getTitle());
        cardEntity.setCardDescr(card.getDescr());
        cardEntity.setCardImage(card.getImage());
        cardEntity.setCardClick(card.getClick());
        ActionDispatcher.dispatch(this, cardEntity);
    }

    /**
     * Fragment transactions commit asynchronously, so the picker is attached after this call
     * returns, not during it.
     */
    private void showEmojiFragment(boolean useSystemDefault) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.emojicons,
                        EmojiconHelper.newInstance(useSystemDefault)).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_detail);
        setTitle("动态详情");
        Bundle bundle = getIntent().getExtras();
        // Either extra may be present. With only "id", feed stays null and bindFeed falls through
        // to loadFeed.
        if (bundle.containsKey("feed_string")) {
            feed = JsonUtils.fromJson(bundle.getString("feed_string"),
                    Feed.class);
        }
        if(bundle.containsKey("id")) {
            feedId = bundle.getLong("id");
        }
        if(bundle.containsKey("is_show_keyboard")){
            showKeyboardOnOpen = bundle.getBoolean("is_show_keyboard",false);
            showKeyboardOnOpen = false;
        }
        // The layout is already set, so every findViewById in initViews resolves.
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Saves the current input as a draft keyed by role id, feed id and type 1, the same key
        // bindFeed reads back with getCommentContent. Empty text is saved too, so it replaces any
        // earlier draft for this post.
        if (commentInput != null) {
            if(feed != null){
                CommentCache cache = new CommentCache();
                cache.setContent(commentInput.getText().toString());
                cache.setRoleId(BaseApplication.findUserRole(appId).getId());
                cache.setTargetId(feed.getFeedId());
                cache.setType(1);
                CommentCacheHandler.saveOrUpdate(cache);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // The adapter is redrawn after praise because updateRoles may have changed the liked-by
        // row.
        if( id==R.id.likeTv) {
            praise();
            commentAdapter.notifyDataSetChanged();
        } else if(id==R.id.commentTv){
            findViewById(R.id.llForwardCheck).setVisibility(View.VISIBLE);
            findViewById(R.id.actionPanel).setVisibility(View.GONE);
            AppUtils.showKeyboard(this);
            commentInput.requestFocus();
            scrollToBottom();
        } else if(id==R.id.ivAvatar) {
            // The avatar's tag holds the sender id set in bindFeed.
            startActivity(ProfileIntents.createIntent(FeedDetailActivity.this,
                    (Long) view.getTag()));
        } else if(id==R.id.ivEmotion){
            if (emojiPanel.getVisibility() == View.VISIBLE) {
                emojiShown=false;
                emotionButton
                        .setImageResource(R.drawable.ic_emotion_selector);
                AppUtils.showKeyboard(this);
            } else {
                emojiShown=true;
                emotionButton
                        .setImageResource(R.drawable.ic_keyboard_selector);
            }
            if (emojiPanel.getVisibility() == View.VISIBLE) {
                emojiPanel.setVisibility(View.GONE);
            } else {
                AppUtils.hideKeyboard(this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emojiPanel
                                .setVisibility(View.VISIBLE);
                    }
                }, 200);
            }
        } else if(id==R.id.etComment) {
            if (emojiPanel.getVisibility() == View.VISIBLE) {
                emotionButton.setImageResource(R.drawable.ic_emotion_selector);
                emojiPanel.setVisibility(View.GONE);
            }scrollToBottom();
        } else if(id==R.id.btnSend){
            sendComment(replyMode,replyUserId);
        } else if(id==R.id.shareTv) {
            FeedShareHelper shareHelper = new FeedShareHelper();
            shareHelper.share(null,this,feed,0,false);
        }
    }

    /**
     * Rejects a missing feed and text that is empty after trimming, so whitespace-only input never
     * reaches the server. The send button is disabled once the request is queued and re-enabled in
     * both callbacks, which blocks double sends. On success the reply count rises locally, the
     * input clears and the reply target resets.
     */
    private void sendComment(boolean isReplyMode, final Long replyUserId) {
        if (feed == null) {
            AppUtils.showToast(this, "动态不存在");
        }else if(TextUtils.isEmpty(commentInput.getText())||commentInput.getText().toString().trim().length()<=0){
            AppUtils.showToast(this, "评论内容不能为空");
        }else {
            final String content = commentInput.getText().toString().trim();
            FeedsCommentParam param = new FeedsCommentParam(BaseApplication.getLoginToken());
            param.setApiFeedId(feed.getFeedId());
            param.setApiComment(content);
            // A reply id that is null or 0 sends a plain comment even in reply mode.
            if(isReplyMode&&replyUserId!=null&&replyUserId!=0)
                param.setApiReplayUserId(replyUserId);
            ApiRequest<FeedsCommentResponse> request = new ApiRequest<>(
                    param,
                    new MyResponseListener<FeedsCommentResponse>(this) {
                        @Override
                        public void onResponse(FeedsCommentResponse response) {
                            super.onResponse(response);
                            sendButton.setEnabled(true);
                            if (response.isSuccess()) {
                                feed.setRelpyNum(feed.getRelpyNum() + 1);
                                commentText.setText("" + feed.getRelpyNum());
                                if (emojiPanel.getVisibility() == View.VISIBLE) {
                                    emotionButton.setImageResource(R.drawable.ic_emotion_selector);
                                    emojiPanel.setVisibility(View.GONE);
                                }
                                AppUtils.hideKeyboard(FeedDetailActivity.this);
                                // add comment
                                FeedComment comment = new FeedComment();
                                comment.setCommentId(response.getCommentId());
                                comment.setContent(content);
                                // Reply fields go on the local row only in reply mode; replyName
                                // is read from the field when the response arrives.
                                if(isReplyMode){
                                    comment.setReplyId(replyUserId);
                                    comment.setReplyName(replyName);
                                }
                                comment.setActionTime(TimeUtil.now());
                                comment.setSenderId(BaseApplication
                                        .findUserRole(appId).getId());
                                comment.setSenderName(BaseApplication
                                        .findUserRole(appId).getNickname());
                                comment.setSenderImg(BaseApplication
                                        .findUserRole(appId).getImgPath());
                                // The new row is appended locally only when the footer is in
                                // TheEnd, that is when no further comment page is pending.
                                if (loadMoreView.getState() == LoadingFooter.FooterState.TheEnd) {
                                    commentAdapter.addComment(comment);
                                    commentAdapter.notifyDataSetChanged();
                                    scrollToBottom();
                                }
                                commentInput.setText("");
                                // false clears the reply target even though the input was just
                                // emptied.
                                resetInput(false);
                            } else {
                                AppUtils.showToast(FeedDetailActivity.this, "评论失败");
                            }
                        }
                    }, new MyResponseErrorListener(this) {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                    sendButton.setEnabled(true);
                }
            });
            sendGsonRequestOptionalProgress(request, false);
            sendButton.setEnabled(false);
        }
    }

    /**
     * All views are looked up before bindFeed runs, because bindFeed and its listeners use
     * commentInput, emotionButton, sendButton and keyboardLayout.
     */
    private void initViews() {
        commentList = (ListView) findViewById(R.id.pull_refresh_list_comments);
        commentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view,
                                           int i, long l) {
                // The adapter's items are FeedDetail rows, and only comment rows carry a
                // FeedComment.
                final FeedComment comment = ((FeedDetail) adapterView.getItemAtPosition(i))
                        .getFeedComment();
                // Rows without a comment return false, so the long press is not consumed and no
                // menu opens.
                if (comment == null) return false;
                final CommonListDialog listDialog = new CommonListDialog()
                        .show(FeedDetailActivity.this);
                // Reply is offered only for other users' comments; copy is always offered; delete
                // appears only for the current role's own comments.
                if (comment.getSenderId() != BaseApplication.findUserRole(appId).getId()) {
                    listDialog.addItem("回复", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listDialog.dismiss();
                            findViewById(R.id.llForwardCheck).setVisibility(View.VISIBLE);
                            findViewById(R.id.actionPanel).setVisibility(View.GONE);
                            replyMode=true;
                            replyUserId=comment.getSenderId();
                            replyName=comment.getSenderName();
                            commentInput.requestFocus();
                            commentInput.setHint("回复"+comment.getSenderName()+":");
                            // The keyboard opens 300 ms later, after the dialog has been
                            // dismissed.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.showKeyboard(FeedDetailActivity.this);
                                }
                            },300);
                        }
                    });
                }
                listDialog.addItem("复制", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.copyText(comment.getContent(), "已复制");
                        listDialog.dismiss();
                    }
                });
                if (comment.getSenderId() == BaseApplication.findUserRole(appId)
                        .getId()) {
                    listDialog.addItem("删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listDialog.dismiss();
                            final TextButtonsDialog confirmDialog = new
                                    TextButtonsDialog().show(FeedDetailActivity.this);
                            confirmDialog.setTitle("删除此评论？");
                            confirmDialog.addButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    confirmDialog.dismiss();
                                }
                            });
                            // Deletion needs this second confirmation before deleteComment sends
                            // anything.
                            confirmDialog.addButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    confirmDialog.dismiss();
                                    deleteComment(comment.getCommentId());
                                }
                            });
                        }
                    });
                }
                return true;
            }
        });

        // Added as a non-selectable footer; its state (Idle, Loading, TheEnd) shows where comment
        // paging stands.
        loadMoreView = new LoadingFooter(this);
        commentList.addFooterView(loadMoreView.getView(), null, false);
        commentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // True whenever the last row, the footer, is visible. For example, with one
                // header, five rows and the footer, totalItemCount is 7, and showing positions 0
                // to 6 gives 0 + 7 == 7. loadingComments drops the repeats, hasMore stops it after
                // the last page, and the feed check blocks it until loadFeed returns.
                if (firstVisibleItem + visibleItemCount == totalItemCount && feed != null && hasMore) {
                    loadMoreView.setState(LoadingFooter.FooterState.Loading);
                    loadComments();
                }
            }
        });

        likeText = (TextView) findViewById(R.id.likeTv);
        likeText.setOnClickListener(this);
        commentText = (TextView) findViewById(R.id.commentTv);
        commentText.setOnClickListener(this);
        findViewById(R.id.shareTv).setOnClickListener(this);

        // The picker fragment is committed here whether or not a feed is available yet.
        showEmojiFragment(false);

        keyboardLayout= (KeyboardLayout) findViewById(R.id.rlRootView);
        commentInput = (EmojiconEditText) findViewById(R.id.etComment);
        emotionButton = (ImageView) findViewById(R.id.ivEmotion);
        sendButton = (Button) findViewById(R.id.btnSend);
        emojiPanel = findViewById(R.id.emojicons);

        // Either binds now or starts loadFeed, which calls bindFeed again once the server returns
        // the post.
        bindFeed();
        // After a 300 ms delay, swaps in the input bar and opens the keyboard, so the screen opens
        // ready for typing.
        if(showKeyboardOnOpen){
            showKeyboardOnOpen=false;
            commentInput.requestFocus();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.llForwardCheck).setVisibility(View.VISIBLE);
                    findViewById(R.id.actionPanel).setVisibility(View.GONE);
                    AppUtils.showKeyboard(FeedDetailActivity.this);
                }
            },300);
        }
    }

    /**
     * Requests page pageNo with a page size of 10000. A result of 10000 or more rows advances
     * pageNo and sets the footer to Idle for another load; fewer marks the end. For example, 37
     * comments set hasMore false, and the footer switches to TheEnd after 500 ms.
     */
    private void loadComments() {
        if (!loadingComments) {
            loadingComments = true;
            FeedsCommentsListParam param = new FeedsCommentsListParam(
                    BaseApplication.getLoginToken());
            param.setApiFeedId(feed.getFeedId());
            param.setApiPageNo(pageNo);
            param.setPageSize(10000);
            ApiRequest<FeedsCommentsListResponse> request = new ApiRequest<>(
                    param,
                    new MyResponseListener<FeedsCommentsListResponse>(
                        this) {
                        @Override
                        public void onResponse(
                                FeedsCommentsListResponse response) {
                            super.onResponse(response);
                            loadingComments = false;
                            if (response.isSuccess()) {
                                List<FeedComment> comments;
                                comments = response.getComments();
                                // A null list from the server is treated as an empty page.
                                if (comments == null) {
                                    comments = new ArrayList<>();
                                }
                                if (comments != null && comments.size() > 0) {
                                    hasComments = true;
                                }
                                if(comments.size() >= 10000){
                                    pageNo++;
                                    hasMore = true;
                                    loadMoreView
                                            .setState(LoadingFooter.FooterState.Idle);
                                } else {
                                    hasMore = false;
                                    loadMoreView.setStateDelayed(
                                            LoadingFooter.FooterState.TheEnd, 500);
                                }
                                // The comment section is switched on once, before the first rows
                                // are added.
                                if (!commentAdapter.isCommentSectionShown()) {
                                    commentAdapter.showCommentSection();
                                }
                                if (comments.size() > 0) {
                                    commentAdapter.addComments(comments);
                                } else {
                                    // Whenever a page returns no rows, the adapter shows its empty
                                    // state instead of adding comments.
                                    commentAdapter.showEmptyState();
                                }
                                commentAdapter.notifyDataSetChanged();
                            } else {
                                // On a server-side failure hasMore is unchanged and the footer is
                                // Idle, so the next scroll to the end retries the same page.
                                loadMoreView
                                        .setState(LoadingFooter.FooterState.Idle);
                            }
                        }
                    }, new MyResponseErrorListener(this) {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                    // The flag clears at once, but the footer only returns to Idle after 500 ms.
                    loadingComments = false;
                    loadMoreView.setStateDelayed(LoadingFooter.FooterState.Idle,
                            500);
                }
            });
            sendGsonRequestOptionalProgress(request, false);
        }
    }

    /**
     * Picks the header layout by feed type; only types 1, 2, 3 and 8 have one here. Each hides the
     * header's share icon and bottom bar, because the activity has its own action bar. The later
     * lookups by id rely on every layout sharing the same ids.
     */
    private void bindFeed() {
        if (feed != null) {
            // bind header view
            switch (feed.getFeedType()) {
                case 1:
                    headerView = (ViewGroup) layoutInflater.inflate(
                            R.layout.feed_list_item_text, null);
                    headerView.findViewById(R.id.ivShare).setVisibility(View.GONE);
                    headerView.findViewById(R.id.layoutBottom).setVisibility(View.GONE);
                    break;
                case 2:
                    headerView = (ViewGroup) layoutInflater.inflate(
                            R.layout.feed_list_item_picture1, null);
                    headerView.findViewById(R.id.ivShare).setVisibility(View.GONE);
                    headerView.findViewById(R.id.ivPicture).setVisibility(View.GONE);
                    headerView.findViewById(R.id.layoutBottom).setVisibility(View.GONE);
                    break;
                case 3:
                    headerView = (ViewGroup) layoutInflater.inflate(
                            R.layout.feed_list_item_video, null);
                    headerView.findViewById(R.id.ivShare).setVisibility(View.GONE);
                    headerView.findViewById(R.id.layoutBottom).setVisibility(View.GONE);
                    break;

                case 8: {
                    headerView = (ViewGroup) layoutInflater.inflate(
                            R.layout.feed_list_item_cards, null);
                    headerView.findViewById(R.id.ivShare).setVisibility(View.GONE);
                    headerView.findViewById(R.id.layoutBottom).setVisibility(View.GONE);
                    break;
                }
            }
            CircleImageView avatarView = (CircleImageView) headerView.findViewById(R.id.ivAvatar);
            TextView timeView = (TextView) headerView.findViewById(R.id.tvTime);
            TextView nameView = (TextView) headerView.findViewById(R.id.tvName);
            TextView titleView = (TextView) headerView.findViewById(R.id.tvLevel);
            TextView locationView = (TextView) headerView.findViewById(R.id.tvLocation);
            TextViewFixTouchConsume descriptionView = (TextViewFixTouchConsume) headerView
                    .findViewById(R.id.tvText);
            // The description shows every line, keeps its links clickable and opens the copy menu
            // in onLongClick on a long press.
            descriptionView.setAsTextView(true);
            descriptionView.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
            descriptionView.setMaxLines(Integer.MAX_VALUE);
            descriptionView.setOnLongClickListener(this);
            // The header is added before setAdapter, the order older Android ListViews require.
            commentList.addHeaderView(headerView, null, false);
            commentAdapter = new FeedCommentAdapter(this, feed.getFeedId());
            commentList.setAdapter(commentAdapter);
            roles = feed.getRoles();
            if (roles == null)
                roles = new ArrayList<>();
            // Restores the draft that onDestroy stored under the same role id, feed id and type 1.
            String content = CommentCacheHandler.getCommentContent(BaseApplication.findUserRole(appId)
                    .getId(), feed.getFeedId(), 1);
            if(!TextUtils.isEmpty(content)) {
                commentInput.setText(content);
            }
            // bind data
            avatarView
                    .setDrawableRightBottomResource(feed.getSenderSex() == 1 ? R
                            .drawable.user_man : R.drawable.user_woman);
            // The avatar thumbnail is requested at the medium avatar size in pixels for both width
            // and height.
            String avatarUrl = AppUtils.getThumbnailUrl(
                    feed.getSenderImg(),
                    getResources()
                            .getDimensionPixelSize(
                                    R.dimen.avatar_size_medium), getResources()
                            .getDimensionPixelSize(
                                    R.dimen.avatar_size_medium));
            Glide.with(this)
                    .load(avatarUrl)
                            .placeholder(R.drawable.placeholder_circle).centerCrop()
                    .bitmapTransform(new Transformation[]{new CircleTransformation(this)})
                    .into(avatarView);
            avatarView.setTag(feed.getSenderId());
            nameView.setText(feed.getSenderName());
            if (TextUtils.isEmpty(feed.getSenderLabel())) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(feed.getSenderLabel());
            }
            timeView.setText(TimeUtil.formatTime(feed.getFeedTime()));
            // The location JSON is parsed only when present. Its address is shown, and otherwise
            // the location view is hidden.
            Location location = null;
            if (feed.getLocation() != null) {
                location = JsonUtils.codec.fromJson(feed.getLocation(),
                        Location.class);
            }
            if (location != null) {
                locationView.setText(location.address);
            } else {
                locationView.setVisibility(View.GONE);
            }
            if (feed.getRelpyNum() > 0) {
                commentText.setText(feed.getRelpyNum() + "");
            } else {
                commentText.setText("评论");
            }
            // Runs after commentAdapter exists, because image posts add their pictures to it.
            bindContent(descriptionView);
            // Roles go to the adapter only when someone has liked the post; otherwise the first
            // local like inserts them through updateRoles.
            if (roles.size() > 0) {
                commentAdapter.setRoles(roles);
            }
            refreshPraiseView();
            loadComments();
            emotionButton.setOnClickListener(this);
            sendButton.setOnClickListener(this);
            commentInput.setOnClickListener(this);
            avatarView.setOnClickListener(this);
            // State -2 is taken as keyboard hidden. Unless the user switched to emoji, the action
            // bar comes back on the next message loop turn. resetInput(true) drops the reply
            // target only when the input is empty, so a half-written reply keeps its target.
            keyboardLayout.setOnkbdStateListener(new KeyboardLayout.OnKeyboardStateListener() {
                @Override
                public void onStateChanged(int state) {
                    switch (state){

                        // keyboard hidden
                        case -2:
                            commentInput.setFocusable(true);
                            if(!emojiShown) {
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        findViewById(R.id.llForwardCheck).setVisibility(View.GONE);
                                        findViewById(R.id.actionPanel).setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                            emojiShown=false;
                            resetInput(true);
                            break;
                    }
                }
            });
            commentList.setOnItemClickListener(this);
            // Made visible only here, once a feed has been bound.
            keyboardLayout.setVisibility(View.VISIBLE);
            setRightIcon(R.drawable.appbar_more_selector);
        } else {
            loadFeed();
        }
    }

    /**
     * Waits 300 ms so the keyboard and list have settled, then selects the last row, which is the
     * footer. It does nothing before the comment section is shown.
     */
    private void scrollToBottom() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (commentAdapter != null && commentAdapter.isCommentSectionShown()) {
                    commentList.setSelection(commentList.getCount()-1);
                }
            }
        }, 300);
    }

    @Override
    public void onBackClick() {
        finishWithResult();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Returns the feed with its current like and comment counts as JSON so the caller can refresh
     * its copy. Without a feed, no result is set.
     */
    private void finishWithResult() {
        AppUtils.hideKeyboard(this);
        if(feed!=null){
            Intent result=new Intent();
            result.putExtra("feed_string",JsonUtils.toJson(feed));
            setResult(Activity.RESULT_OK, result);
        }
        finish();
    }

    @Override
    public void onRightTextClick() {
        // The author of the post is offered delete; anyone else is offered report.
        if(feed.getSenderId()==BaseApplication.findUserRole(appId).getId()){
            showDeleteDialog();
        }else{
            showReportDialog();
        }
    }

    /**
     *
     * @return praise number updated
     */
    public int getPraiseNum() {
        return feed.getPraiseNum();
    }

    /**
     * On unlike, removes the current role's entry. On like, adds the current role at the front if
     * it is missing. When that makes the list size 1, the adapter row of view type 4 gets the
     * list; without one, the last row index is used, or 0 when there are no rows. For example,
     * rows [image, image, comment] give index 2.
     */
    private void updateRoles(boolean praise) {
        if (roles == null) {
            roles = new ArrayList<>();
        }
        boolean userContained = false;
        for(UserRole role:roles){
            if (role.getId() == BaseApplication.findUserRole(appId).getId()) {
                if (!praise) {
                    // The break right after the removal means the iterator is never advanced over
                    // the changed list.
                    roles.remove(role);
                    userContained = true;
                    break;
                } else {
                    userContained = true;
                    break;
                }
            }
        }
        if (!userContained && praise) {
            roles.add(0, BaseApplication.findUserRole(appId));
            if (roles.size() == 1) {// first user like, need to update list.
                // find 'praiseList' at
                // listView.
                List<FeedDetail> items = commentAdapter.getItems();
                int index = 0;
                for (int i = 0; i < items.size(); i++) {
                    // View type 4 is the liked-by row, as the inline note says.
                    if (items.get(i).getViewType() == 4) {// praiseList
                        commentAdapter.updateRolesAt(i, roles);
                        index = -1;
                        break;
                    }
                    index = i;
                }
                if (index >= 0) {
                    commentAdapter.updateRolesAt(index, roles);
                }
            }
        }
    }

    /**
     * Opens InformActivity with type 2 and the feed id as a string.
     */
    private void showReportDialog() {
        final CommonListDialog dialog = new CommonListDialog();
        dialog.show(FeedDetailActivity.this);
        dialog.addItem("举报", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(FeedDetailActivity.this, InformActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("id", String.valueOf(feed.getFeedId()));
                startActivity(intent);
            }
        });
    }

    private void showDeleteDialog() {
        final CommonListDialog dialog = new CommonListDialog();
        dialog.show(FeedDetailActivity.this);
        dialog.addItem("删除", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                confirmDeleteFeed(feed);
            }
        });
    }

    /**
     * After confirmation, asks the server to delete the post. On success it returns result code
     * 100 with the feed id, finishes and triggers FriendDataRefresher.refresh. Errors get only the
     * base listener's handling.
     */
    public void confirmDeleteFeed(final Feed feed) {
        final TextButtonsDialog confirmDeleteDialog = new TextButtonsDialog();
        confirmDeleteDialog.show(FeedDetailActivity.this);
        confirmDeleteDialog.setTitle("确定删除？");
        confirmDeleteDialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDeleteDialog.dismiss();
            }
        });
        confirmDeleteDialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDeleteDialog.dismiss();
                FeedsUserDestroyParam param = new FeedsUserDestroyParam(BaseApplication
                        .getLoginToken());
                param.setApiFeedId(feed.getFeedId());
                ApiRequest<ApiResponse> request = new ApiRequest<>(param, new MyResponseListener<
                        ApiResponse>(FeedDetailActivity.this) {
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            Intent intent = new Intent();
                            intent.putExtra("id", feed.getFeedId());
                            setResult(100, intent);
                            finish();
                            FriendDataRefresher.refresh();
                        }
                    }
                }, new MyResponseErrorListener(FeedDetailActivity.this) {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                    }
                });
                sendGsonRequest(request);
            }
        });
    }

    /**
     * Fetches the post by feedId with a progress indicator. On success it stores the feed and
     * reruns bindFeed; on failure the screen stays unbound.
     */
    private void loadFeed() {
        FeedsProfileParam param = new FeedsProfileParam(BaseApplication.getLoginToken());
        param.setApiFid(feedId);
        ApiRequest<FeedsProfileResponse> request = new ApiRequest<>(
                param,
                new MyResponseListener<FeedsProfileResponse>(this) {
                    @Override
                    public void onResponse(FeedsProfileResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            feed = response.getFeed();
                            bindFeed();
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        sendGsonRequestOptionalProgress(request, true);
    }

    @Override
    public boolean onLongClick(View view) {
        // Only TextViews other than leftIcon get the copy menu. The copied text is the view's
        // String tag converted to plain text, or empty when there is no String tag.
        if (view instanceof TextView && view.getId() != R.id.leftIcon) {
            view.setTag(R.id.long_click, "long_click");
            final CommonListDialog dialog = new CommonListDialog();
            dialog.show(this);
            dialog.addItem("复制", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    String temps = "";
                    if(view.getTag() != null && view.getTag() instanceof String){
                        temps = (String) view.getTag();
                    }
                    AppUtils.copyText(TextFormatUtil.toPlainText(temps), BaseApplication.getAppContext().getString(R.string.has_copy));
                }
            });
            return true;
        } else {
            return super.onLongClick(view);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int i, long l) {
        // Only rows of view type 1 react. Tapping another user's comment starts a reply to them;
        // tapping one's own comment asks to delete it.
        final FeedDetail feedDetail = (FeedDetail) listView.getItemAtPosition(i);
        if(feedDetail.getViewType()==1){
            final FeedComment comment=feedDetail.getFeedComment();
            if (BaseApplication.findUserRole(appId)
                    .getId() != comment.getSenderId()) {
                replyMode=true;
                replyUserId=comment.getSenderId();
                replyName=comment.getSenderName();
                commentInput.requestFocus();
                commentInput.setHint("回复"+comment.getSenderName()+":");
                findViewById(R.id.llForwardCheck).setVisibility(View.VISIBLE);
                findViewById(R.id.actionPanel).setVisibility(View.GONE);
                AppUtils.showKeyboard(this);
            }else{
                final TextButtonsDialog confirmDialog = new
                        TextButtonsDialog().show(FeedDetailActivity.this);
                confirmDialog.setTitle("确定删除此条评论？");
                confirmDialog.addButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.addButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                        deleteComment(comment.getCommentId());
                    }
                });
            }
        }
    }

    /**
     * With smart false the reply target is always cleared. With true it is cleared only when the
     * input is empty. The hint goes back to the default in both cases.
     */
    private void resetInput(boolean smart) {
        if(!smart||TextUtils.isEmpty(commentInput.getText())) {
            replyMode=false;
            replyUserId=null;
            replyName="";
            commentInput.setHint("添加评论...");
        }
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Emoji insertion and backspace act on commentInput through EmojiconHelper.
        EmojiconHelper.input(commentInput,emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconHelper.backspace(commentInput);
    }

    /**
     * On success, decrements the reply count, removes the first row whose comment id matches and
     * shows the empty state when no comment rows remain. Failure shows a toast, and a network
     * error is left to the base listener.
     */
    public void deleteComment(final Long commentId) {
        FeedsCommentsDestroyParam param = new FeedsCommentsDestroyParam(BaseApplication.getLoginToken());
        param.setApiCommentId(commentId);
        param.setApiFeedId(feed.getFeedId());
        ApiRequest<FeedsCommentsDestroyResponse> request = new ApiRequest<>(param, new MyResponseListener<FeedsCommentsDestroyResponse>(FeedDetailActivity.this) {
            @Override
            public void onResponse(FeedsCommentsDestroyResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    feed.setRelpyNum(feed.getRelpyNum()-1);
                    commentText.setText(feed.getRelpyNum() + "");
                    List<FeedDetail> list = commentAdapter.getItems();
                    for (int i = 0; i < list.size(); i++) {
                        FeedComment comment = list.get(i).getFeedComment();
                        if(comment!=null&&comment.getCommentId()==commentId){
                            commentAdapter.getItems().remove(i);
                            break;
                        }
                    }
                    if(commentAdapter.getCommentItems().size() == 0){
                        commentAdapter.showEmptyState();
                    }
                    commentAdapter.notifyDataSetChanged();
                    AppUtils.showToast(FeedDetailActivity.this, "已删除");
                } else {
                    AppUtils.showToast(FeedDetailActivity.this, "删除失败");
                }
            }
        }, new MyResponseErrorListener(FeedDetailActivity.this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        sendGsonRequest(request);
    }
}
