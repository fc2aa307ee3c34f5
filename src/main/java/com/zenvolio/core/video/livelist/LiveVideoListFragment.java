/*
 * Shows a paged, pull-to-refresh list of live and replayed video rooms for the current user role.
 * A header row reports pending live uploads, and a footer drives loading more pages. onViewCreated
 * wires the list, header, footer, adapter and a local broadcast receiver; onInitData, onResume and
 * the receiver then trigger refreshes and upload checks. loadVideos fills the shared videos list,
 * which VideoAdapter draws through VideoViewHolder, and pageNo, lastPageSize and the footer state
 * decide whether another page is requested. Taps open playback, long presses on the user's own
 * rooms offer deletion, and praise, share and comment actions work on the same Video objects the
 * adapter draws.
 */
package com.zenvolio.core.video.livelist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.ComCommentActivity;
import com.zenvolio.core.activity.CommonLikeActivity;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.feed.fragment.FeedContainerFragment;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.feed.ComnPraiseParam;
import com.zenvolio.core.network.restful.api.request.livevideo.LiveVideoParam;
import com.zenvolio.core.network.restful.api.request.livevideo.VideoListResponse;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.EmptyViewFactory;
import com.zenvolio.core.log.PendingActionManager;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.log.TimeUtil;
import com.zenvolio.core.util.profile.ProfileIntents;
import com.zenvolio.core.card.share.CardDispatcher;
import com.zenvolio.core.video.activity.VideoPlayNewVersionActivity;
import com.zenvolio.core.video.bean.Video;
import com.zenvolio.core.video.live.LiveUploadActivity;
import com.zenvolio.core.video.live.db.LiveRoomDao;
import com.zenvolio.core.video.live.db.LiveUploadStore;
import com.zenvolio.core.video.live.request.UpdateLiveParam;
import com.zenvolio.core.video.live.upload.UploadService;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.LoadingFooter;
import com.zenvolio.core.view.dialog.CommonListDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own item click and item long-click listener, so both handlers must tell the upload
 * header row apart from video rows.
 */
public class LiveVideoListFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private PullToRefreshListView listView;
    /**
     * Next page to request on load-more; a refresh always asks for page 1 and then resets this to
     * 2.
     */
    private int pageNo = 1;
    /**
     * Size of the most recent page as returned by the server; a value below 10 marks the end of
     * the list.
     */
    private int lastPageSize = 10;
    private VideoAdapter adapter;
    private View uploadHeader;
    private LocalBroadcastManager broadcastManager;
    private LiveUpdateReceiver updateReceiver;
    /**
     * A value of 3 fetches rooms for the role id carried by the hosting activity's intent; any
     * other value, including the default 0, uses LiveVideoParam for the logged-in role.
     */
    private int listType;
    /**
     * Row last opened for playback, updated again in onActivityResult when the player returns.
     */
    private Video selectedVideo;
    private LoadingFooter footer;
    /**
     * Shared backing list; after the first refresh the adapter holds this same reference, so it is
     * always cleared and refilled in place, never replaced.
     */
    private List<Video> videos = new ArrayList<>();
    /**
     * Set by the list-update broadcast and consumed by scrollToTopAndRefresh, which may run later
     * in onResume if the fragment was not added when the broadcast arrived.
     */
    private boolean pendingRefresh;
    /**
     * Ensures the automatic first refresh in onInitData happens once; scrollToTopAndRefresh also
     * sets it so a broadcast-driven refresh is not followed by a second one.
     */
    private boolean firstLoadDone;

    /**
     * Builds the holder once per row view and stores it in the view tag, so recycled rows skip the
     * findViewById lookups.
     */
    private VideoViewHolder getViewHolder(View convertView) {
        VideoViewHolder holder = (VideoViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new VideoViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    /**
     * Installed lazily after the first successful response, so the empty placeholder is not shown
     * while the first page is still loading.
     */
    private void ensureEmptyView() {
        View emptyView = ((ListView) listView.getRefreshableView()).getEmptyView();
        if (emptyView == null) {
            emptyView = EmptyViewFactory.createEmptyView(inflater, R.drawable.empty_ic_video, "暂无视频直播");
            listView.setEmptyView(emptyView);
        }
    }

    /**
     * Must be set before the first load, since loadVideos reads it on every request.
     */
    public void setListType(int listType) {
        this.listType = listType;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_live_video, container, false);
        // Only tab-hosted instances get extra top padding, added on top of the layout's own
        // padding.
        if (getArguments() != null && getArguments().getBoolean("isATabFragment", false)) {
            // On API 19 and above the status bar height is added along with the content margin;
            // below that only the margin is added.
            if (Build.VERSION.SDK_INT >= 19) {
                final int statusBarHeight = AppUtils.getStatusBarHeight(getActivity());
                rootView.setPadding(rootView.getPaddingLeft(),
                        statusBarHeight + rootView.getPaddingTop() + getResources().getDimensionPixelSize(R.dimen.content_view_margin_top),
                        rootView.getPaddingRight(),
                        rootView.getPaddingBottom());
            } else {
                rootView.setPadding(rootView.getPaddingLeft(),
                        rootView.getPaddingTop() + getResources().getDimensionPixelSize(R.dimen.content_view_margin_top),
                        rootView.getPaddingRight(),
                        rootView.getPaddingBottom());
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onViewCreated; onViewCreated also unregisters an
        // earlier one if the view is built again.
        broadcastManager.unregisterReceiver(updateReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is the one onItemClick uses when starting the player.
        switch (requestCode) {
            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    // An is_success extra of true drops the played room from the list; otherwise
                    // the play count is bumped locally, for example 41 becomes 42, without
                    // refetching.
                    if (data != null && data.getBooleanExtra("is_success", false)) {
                        if (adapter != null) {
                            videos.remove(selectedVideo);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (adapter != null && selectedVideo != null) {
                            selectedVideo.setPlayTimes(selectedVideo.getPlayTimes() + 1);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The upload header sits at position 0 of the list, so a tap on it opens the upload screen
        // instead of a player.
        if (uploadHeader != null && view == uploadHeader) {
            startActivity(new Intent(activity, LiveUploadActivity.class));
        } else {
            if (videos == null || videos.size() == 0) {
                return;
            }
            Intent intent = new Intent(getActivity(), VideoPlayNewVersionActivity.class);
            // The position is resolved through the wrapping adapter, which accounts for the header
            // offset; a null item for a non-video row ends the click.
            selectedVideo = (Video) parent.getAdapter().getItem(position);
            if (selectedVideo == null) {
                return;
            }
            intent.putExtra("room_number", selectedVideo.getRoomNo());
            startActivityForResult(intent, 10);
        }
    }

    /**
     * Builds a share card for the room; the click payload is JSON whose p field is itself a JSON
     * string, e.g. roomNo 123 gives {"aid":41,"p":"{\"roomNo\":123}"}.
     */
    private void shareVideo(Video video) {
        CommonCard commonCard = new CommonCard();
        commonCard.setCardTitle(video.getTitle());
        commonCard.setCardType(0);
        commonCard.setCardImage(video.getCover());
        commonCard.setCardDescr("时间: " + TimeUtil.formatDate(video.getCreateTime()));
        JSONObject aidJson = new JSONObject();
        try {
            aidJson.put("aid", 41);
            JSONObject p = new JSONObject();
            p.put("roomNo", video.getRoomNo());
            aidJson.put("p", p.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        commonCard.setCardClick(aidJson.toString());
        CardDispatcher.getInstance().dispatch(activity, commonCard);
    }

    /**
     * Opens the full like list for a key in the form page_id, as built by bindRoleAvatars.
     */
    class LikeClickListener implements View.OnClickListener {
        String url;

        public LikeClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            // When applyIfEnabled returns true, the like list is not opened.
            if (PendingActionManager.applyIfEnabled(getActivity())) {
                return;
            }
            Intent intent = CommonLikeActivity.newIntent(getActivity(), url);
            startActivity(intent);
        }

    }

    /**
     * Opens the profile of one praising role shown in a row's avatar strip.
     */
    class RoleClickListener implements View.OnClickListener {
        private UserRole role;

        public RoleClickListener(UserRole role) {
            this.role = role;
        }

        @Override
        public void onClick(View v) {
            if (role == null) {
                return;
            }
            // The profile opens only when the role belongs to the app's interest id or the user
            // type is anything other than 1000.
            if (activity.getAppId() == role.getInterestId() || AppUtils.getUserType(getActivity()) != 1000L) {
                Intent intent = ProfileIntents.createIntent(getActivity(), role.getId());
                startActivity(intent);
            }
        }
    }

    /**
     * Keeps a reference to the fragment's list, not a copy, so changes to videos show up after
     * notifyDataSetChanged.
     */
    class VideoAdapter extends BaseAdapter {
        private List<Video> videoList;

        public void setVideos(List<Video> videoList) {
            this.videoList = videoList;
        }

        @Override
        public int getCount() {
            // Before the first refresh no list is set, so the adapter reports zero rows.
            return videoList == null ? 0 : videoList.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions here are data positions; the header offset is already removed by the
            // list's wrapping adapter.
            return videoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.list_item_video_live, null);
            }
            VideoViewHolder holder = getViewHolder(convertView);
            final Video video = (Video) getItem(position);
            // The avatar is requested as a 45 by 45 thumbnail and cropped to a circle.
            Glide.with(LiveVideoListFragment.this).load(AppUtils.getThumbnailUrl(video.getImgPath(), 45.0f, 45.0f)).placeholder(R.drawable.placeholder_avatar96)
                    .centerCrop().bitmapTransform(new Transformation[]{new CircleTransformation(getActivity())}).into(holder.avatarView);
            // Listeners are set on every bind because rows are recycled, so each closure captures
            // the video currently drawn in that row.
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = ProfileIntents.createIntent(getActivity(), video.getRid());
                    startActivity(intent);
                }
            });
            // A sex value of 1 picks the male default avatar; any other value picks the female
            // one.
            holder.avatarView.setDefaultAvatar(video.getSex() == 1 ? R.drawable.user_man : R.drawable.user_woman, true);
            // Status 1 is drawn as live, with viewer count, creation time and an animated icon;
            // any other status is drawn as a replay, with play count, duration and finish time.
            boolean isLiving = video.getStatus() == 1;
            if (isLiving) {
                holder.lengthView.setVisibility(View.GONE);
                holder.timeView.setText(TimeUtil.formatDateTime(video.getCreateTime()));
                holder.rightTopView.setText((video.getLiveNum() + "人在看"));
                holder.liveIcon.setVisibility(View.VISIBLE);
                Glide.with(LiveVideoListFragment.this).load(Integer.valueOf(R.drawable.live_list_gif)).asGif().dontTransform().into(holder.liveIcon);
                holder.statusView.setText("直播");
            } else {
                holder.liveIcon.setVisibility(View.GONE);
                holder.lengthView.setVisibility(View.VISIBLE);
                holder.rightTopView.setText((video.getPlayTimes() + "人看过"));
                holder.lengthView.setText(TimeUtil.formatDuration((int) video.getDur()));
                holder.timeView.setText(TimeUtil.formatDateTime(video.getFinishTime()));
                holder.statusView.setText("回放");
            }

            // The cover is requested at screen width by 0.67 of that width, e.g. 1080 gives 1080
            // by 723 after the int cast.
            Glide.with(LiveVideoListFragment.this).load(AppUtils.getCoverUrl(video.getCover(), ScreenUtils.getScreenWidth(), (int) (ScreenUtils.getScreenWidth() * 0.67))).placeholder(R.color.default_img)
                    .centerCrop().into(holder.coverView);
            holder.titleView.setText(video.getTitle());
            holder.nameView.setText(video.getNickname());
            // An empty label hides the level view so recycled rows do not keep an earlier row's
            // label.
            if (TextUtils.isEmpty(video.getLabel())) {
                holder.levelView.setVisibility(View.GONE);
            } else {
                holder.levelView.setVisibility(View.VISIBLE);
                holder.levelView.setText(video.getLabel());
            }
            holder.repostView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareVideo(video);
                }
            });
            // Counts of zero or less show the placeholder text instead of a number.
            holder.commentView.setText(video.getCommentNum() > 0 ? String.valueOf(video.getCommentNum()) : "评论");
            holder.diggView.setText(video.getPraiseNum() > 0 ? String.valueOf(video.getPraiseNum()) : "喜欢");
            holder.commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ComCommentActivity.class);
                    intent.putExtra("extra_title", video.getTitle());
                    // The comment screen is keyed by the room number as a string, with load type
                    // 3.
                    intent.putExtra("id", String.valueOf(video.getRoomNo()));
                    intent.putExtra("load_type", 3);
                    startActivity(intent);
                }
            });
            // An already praised row gets no click listener, so a second praise request cannot be
            // sent from it; the selected state shows the praise.
            if (video.isPraise()) {
                holder.diggView.setOnClickListener(null);
                holder.diggView.setSelected(true);
            } else {
                holder.diggView.setSelected(false);
                holder.diggView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        praiseVideo(video);
                    }
                });
            }
            // The key page plus underscore plus room number has the same form as the praise key
            // used in praiseVideo.
            bindRoleAvatars(video.getPraiseRoles(), holder.diggListLayout, String.valueOf(video.getRoomNo()), "onlineVideo");
            // An empty area falls back to a fixed placeholder location text.
            if (!TextUtils.isEmpty(video.getArea())) {
                holder.locationView.setText(video.getArea());
            } else {
                holder.locationView.setText("火星");
            }
            return convertView;
        }

        // The list only counts as empty when the pending-upload header is hidden too
        @Override
        public boolean isEmpty() {
            // This is what the delayed setRefreshing calls read, so uploads waiting in the header
            // also count as content.
            return getCount() == 0 && uploadHeader.findViewById(R.id.liveUploadContent).getVisibility() == View.GONE;
        }
    }

    /**
     * Caches one row's views; the constructor also forces the location and top-right views visible
     * and hides the share icon for every row.
     */
    static class VideoViewHolder {
        CircleImageView avatarView;
        ImageView coverView;
        TextView titleView;
        TextView nameView;
        TextView lengthView;
        TextView locationView;
        TextView statusView;
        View repostView;
        public LinearLayout diggListLayout;
        TextView commentView;
        TextView diggView;
        TextView timeView;
        TextView rightTopView;
        TextView levelView;
        ImageView liveIcon;

        public VideoViewHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.title);
            locationView = (TextView) convertView.findViewById(R.id.tvLocation);
            locationView.setVisibility(View.VISIBLE);
            nameView = (TextView) convertView.findViewById(R.id.tvName);
            coverView = (ImageView) convertView.findViewById(R.id.video_image);
            rightTopView = (TextView) convertView.findViewById(R.id.tvRightTop);
            rightTopView.setVisibility(View.VISIBLE);
            avatarView = (CircleImageView) convertView.findViewById(R.id.ivAvatar);
            timeView = (TextView) convertView.findViewById(R.id.tvTime);
            repostView = convertView.findViewById(R.id.tvRepost);
            commentView = (TextView) convertView.findViewById(R.id.tvComment);
            diggView = (TextView) convertView.findViewById(R.id.tvDigg);
            diggListLayout = (LinearLayout) convertView.findViewById(R.id.llDiggList);
            lengthView = (TextView) convertView.findViewById(R.id.tv_video_length);
            liveIcon = (ImageView) convertView.findViewById(R.id.iv_live);
            statusView = (TextView) convertView.findViewById(R.id.tv_status);
            levelView = (TextView) convertView.findViewById(R.id.tvLevel);
            convertView.findViewById(R.id.ivShare).setVisibility(View.GONE);
        }

    }

    // Child 0 of the container is not an avatar; the last slot becomes a "more" button
    private void bindRoleAvatars(List<UserRole> roles, LinearLayout container, String id, String page) {
        // An empty or null role list hides the whole strip.
        if (roles != null && roles.size() > 0) {
            container.setVisibility(View.VISIBLE);
            // Slots are children 1 to childCount minus 1; with 7 children and 3 roles, slots 0 to
            // 2 show avatars and 3 to 5 become invisible, keeping their space.
            for (int count = 0; count < container.getChildCount() - 1; count++) {
                ImageView imageView = (ImageView) container.getChildAt(count + 1);
                if (count < roles.size()) {
                    imageView.setVisibility(View.VISIBLE);
                    // The last slot turns into the more button only when there are at least as
                    // many roles as slots; with 7 children and 8 roles, slots 0 to 4 show avatars
                    // and slot 5 opens the like list.
                    if (count == container.getChildCount() - 2) {
                        imageView.setOnClickListener(new LikeClickListener(page + "_" + id));
                        imageView.setImageResource(R.drawable.feed_list_more_normal);
                    } else {
                        final UserRole userRole = roles.get(count);
                        imageView.setTag(userRole.getId());
                        imageView.setOnClickListener(new RoleClickListener(userRole));
                        Glide.with(((Activity) getActivity())).load(AppUtils.getThumbnailUrl(userRole.getImgPath(), 30.34f, 30.34f)).placeholder(R.drawable.placeholder_avatar108)
                                .bitmapTransform(new Transformation[]{new CircleTransformation(getActivity())}).into(imageView);
                    }
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a refresh (page 1) or load-more (pageNo) request; it does nothing when the app has no
     * user role, and isFirst is passed on to sendRequestWithDialog.
     */
    private void loadVideos(final boolean isFirst, final boolean isLoadMore) {
        if (BaseApplication.findUserRole(activity.getAppId()) == null) {
            return;
        }
        ApiParam apiParam;
        if (listType == 3) {
            ApiParam param = new ApiParam();
            param.setUrl(ApiUrls.onlineByRidUrl);
            param.setResponseClazz(VideoListResponse.class);
            param.putParam("iid", activity.getAppId());
            // The role id comes from the hosting activity's intent, defaulting to -1 when the
            // extra is missing.
            param.putParam("rid", activity.getIntent().getLongExtra("role_id", -1L));
            param.putParam("baseRoleId", BaseApplication.findUserRole(activity.getAppId()).getId());
            param.putParam("pageNo", isLoadMore ? pageNo : 1);
            apiParam = param;
        } else {
            LiveVideoParam liveVideoParam = new LiveVideoParam();
            liveVideoParam.setIid(String.valueOf(BaseApplication.findUserRole(activity.getAppId()).getInterestId()));
            liveVideoParam.setRid(BaseApplication.findUserRole(activity.getAppId()).getId());
            liveVideoParam.setPageNo(isLoadMore? pageNo : 1);
            apiParam = liveVideoParam;
        }
        ApiRequest request = new ApiRequest(apiParam, new MyResponseListener(getActivity()) {
            @Override
            public void onResponse(Object response) {
                handleVideoList((VideoListResponse) response);
            }

            public void handleVideoList(VideoListResponse response) {
                super.onResponse(response);
                // The pull-to-refresh indicator is stopped for any response, valid or not.
                listView.onRefreshComplete();
                if (response != null && response.getVideos() != null) {
                    // Load-more skips videos already present by equals, so overlapping pages add
                    // no duplicates; pageNo still advances and lastPageSize uses the raw page
                    // size, so 10 results with 2 duplicates add 8 rows but keep the footer idle.
                    if (isLoadMore) {
                        List<Video> videoList = response.getVideos();
                        for (Video video : videoList) {
                            if (!videos.contains(video)) {
                                videos.add(video);
                            }
                        }
                        pageNo++;
                        lastPageSize = videoList.size();
                    } else {
                        // A refresh refills the shared list in place and hands it to the adapter,
                        // which connects them on the first refresh.
                        videos.clear();
                        videos.addAll(response.getVideos());
                        lastPageSize = videos.size();
                        pageNo = 2;
                        adapter.setVideos(videos);
                        ((ListView) listView.getRefreshableView()).setSelection(1);
                    }
                    // Fewer than a full page means there is nothing more to load
                    if (lastPageSize < 10) {
                        footer.setState(LoadingFooter.FooterState.TheEnd);
                    } else {
                        footer.setState(LoadingFooter.FooterState.Idle);
                    }
                    adapter.notifyDataSetChanged();
                    // Called only here, after a successful response, so the empty view appears
                    // only once data has been checked.
                    ensureEmptyView();
                } else {
                    // A missing body or list returns the footer to idle so scrolling to the end
                    // can retry.
                    footer.setState(LoadingFooter.FooterState.Idle);
                    Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // The footer returns to idle after 500 ms instead of at once.
                footer.setStateDelayed(LoadingFooter.FooterState.Idle, 500L);
                listView.onRefreshComplete();
                Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT).show();
            }
        });
        sendRequestWithDialog(request, isFirst);
    }

    /**
     * Runs only when a list-update broadcast set pendingRefresh; it waits 500 ms, then switches
     * the parent container to tab 2, scrolls to the top and starts the pull-to-refresh, whose
     * listener calls loadVideos for page 1.
     */
    private void scrollToTopAndRefresh() {
        if (pendingRefresh) {
            pendingRefresh = false;
            firstLoadDone = true;
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The runnable fires after a delay, so it stops if the activity has gone away
                    // or is finishing.
                    if(getActivity()==null||getActivity().isFinishing()||activity.isFinishing())return;
                    if(getParentFragment() instanceof FeedContainerFragment){
                        ((FeedContainerFragment)getParentFragment()).selectTab(2,false);
                    }
                    ((ListView) listView.getRefreshableView()).setSelection(0);
                    listView.setRefreshing(adapter.isEmpty());
                }
            }, 500L);
        }
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);
        // Starts the first refresh once, 500 ms after data init, through the same pull-to-refresh
        // path a user pull would take.
        if (!firstLoadDone) {
            firstLoadDone = true;
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setRefreshing(adapter.isEmpty());
                }
            }, 500L);
        }
    }

    @Override
    public void onResume() {
        // The upload check runs on every resume, and a refresh flagged while the fragment was not
        // added is carried out here.
        super.onResume();
        checkUploadState();
        scrollToTopAndRefresh();
    }

    /**
     * Handles two local actions: one rechecks the upload header, the other flags a refresh and
     * runs it at once only if the fragment is added.
     */
    class LiveUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.zenvolio.core.video.fragment.UPDATE_LIVE_UPLOAD_VIEW")) {
                checkUploadState();
            } else if (action.equals("com.zenvolio.core.video.fragment.UPDATE_LIVE_LIST")) {
                pendingRefresh = true;
                if (isAdded()) {
                    scrollToTopAndRefresh();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Everything the other methods touch (list, header, footer, adapter, receiver) is created
        // here, so no load may run before this method.
        listView = (PullToRefreshListView) view.findViewById(R.id.video_lv);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadVideos(false, false);
            }
        });
        // Inflated with the list as parent only for layout params, then added as a header so it
        // sits above all video rows.
        uploadHeader = inflater.inflate(R.layout.header_live_upload_msg, (ViewGroup) listView.getRefreshableView(), false);
        ((ListView) listView.getRefreshableView()).addHeaderView(uploadHeader);
        footer = new LoadingFooter(getActivity());
        ((ListView) listView.getRefreshableView()).addFooterView(footer.getView());
        // Load-more is ignored while a page is loading or after the end was reached, which stops
        // duplicate requests for the same page.
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (footer.getState() == LoadingFooter.FooterState.Loading || footer.getState() == LoadingFooter.FooterState.TheEnd) {
                    return;
                }
                footer.setState(LoadingFooter.FooterState.Loading);
                loadVideos(false, true);
            }
        });
        ((ListView) listView.getRefreshableView()).setOnItemLongClickListener(this);
        // The adapter starts with no list; the first refresh response supplies it.
        adapter = new VideoAdapter();
        listView.setAdapter(adapter);

        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Unregisters a receiver left from an earlier view so only one instance listens.
        if (updateReceiver != null) {
            broadcastManager.unregisterReceiver(updateReceiver);
        }
        updateReceiver = new LiveUpdateReceiver();
        IntentFilter it = new IntentFilter();
        it.addAction("com.zenvolio.core.video.fragment.UPDATE_LIVE_UPLOAD_VIEW");
        it.addAction("com.zenvolio.core.video.fragment.UPDATE_LIVE_LIST");
        broadcastManager.registerReceiver(updateReceiver, it);
        if (parentCallback != null) {
            parentCallback.sendXUtilsRequest(this);
        }
    }

    /**
     * Shows the header in one of two states: a progress bar while UploadService reports an upload
     * running, otherwise an info icon for an upload that is ready to publish.
     */
    private void showUploadingState() {
        if (uploadHeader != null) {
            uploadHeader.findViewById(R.id.liveUploadContent).setVisibility(View.VISIBLE);
            if (UploadService.isUploading()) {
                uploadHeader.findViewById(R.id.infoImg).setVisibility(View.GONE);
                uploadHeader.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                ((TextView) uploadHeader.findViewById(R.id.textView)).setText("直播正在上传");
            } else {
                uploadHeader.findViewById(R.id.infoImg).setVisibility(View.VISIBLE);
                uploadHeader.findViewById(R.id.progressBar).setVisibility(View.GONE);
                ((TextView) uploadHeader.findViewById(R.id.textView)).setText("有待发布的直播");
            }
        }
    }

    private void hideUploadingState() {
        if (uploadHeader != null) {
            uploadHeader.findViewById(R.id.liveUploadContent).setVisibility(View.GONE);
        }
    }

    /**
     * Long press offers deletion only for rooms whose rid matches the current role id; returning
     * true consumes the press, false leaves it unhandled.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (uploadHeader != null && view == uploadHeader) {
            return false;
        } else {
            final Video video = (Video) parent.getAdapter().getItem(position);
            if (video != null && video.getRid() == BaseApplication.findUserRole(activity.getAppId()).getId()) {
                final CommonListDialog dialog = new CommonListDialog().show(getActivity());
                dialog.addItem("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UpdateLiveParam param = new UpdateLiveParam();
                        param.setIid(BaseApplication.findUserRole(activity.getAppId()).getInterest().getIid());
                        param.setRid(video.getRid());
                        param.setRoomNo(video.getRoomNo());
                        // Deletion is sent as a room update with status 4 rather than as a
                        // separate delete call.
                        param.setStatus(4);
                        ApiRequest request = new ApiRequest(param, new MyResponseListener(getActivity()) {
                            @Override
                            public void onResponse(Object response) {
                                handleDeleteResponse((ApiResponse) response);
                            }

                            public void handleDeleteResponse(ApiResponse response) {
                                super.onResponse(response);
                                // The row is removed locally only after the server reports
                                // success.
                                if (response.isSuccess()) {
                                    videos.remove(video);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }, new MyResponseErrorListener(getActivity()));
                        sendRequest(request);
                        // The dialog closes as soon as the request is sent, without waiting for
                        // the response.
                        dialog.dismiss();
                    }
                });
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Counts the user's live rooms and pending uploads on a background thread, then shows the
     * header only when both are above zero, on the main thread.
     */
    private void checkUploadState() {
        AppUtils.executeAsync(new AsyncTask() {
            protected Boolean checkUploadInBackground(Object... params) {
                return LiveRoomDao.countByUserId(BaseApplication.getLoginUserId().longValue()) > 0 && LiveUploadStore.countPending() > 0;
            }

            protected void updateUploadView(Boolean hasUpload) {
                // The result arrives asynchronously, so the view is left alone once the activity
                // is finishing.
                if (!activity.isFinishing()) {
                    if (hasUpload) {
                        showUploadingState();
                    } else {
                        hideUploadingState();
                    }
                    // The adapter is notified because its isEmpty result depends on the header
                    // visibility just changed.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return checkUploadInBackground(params);
            }

            @Override
            protected void onPostExecute(Object o) {
                updateUploadView((Boolean) o);
            }
        }, new Object[0]);
    }

    /**
     * Praises a room under the key onlineVideo_ plus room number, e.g. room 123 gives
     * onlineVideo_123.
     */
    private void praiseVideo(final Video video) {
        final ComnPraiseParam params = new ComnPraiseParam(BaseApplication.getLoginToken());
        params.setApiIid(BaseApplication.findUserRole(activity.getAppId()).getInterestId());
        params.setApiRid(BaseApplication.findUserRole(activity.getAppId()).getId());
        params.setApiKeyPoint("onlineVideo_" + video.getRoomNo());
        ApiRequest request = new ApiRequest(params, new MyResponseListener(getActivity()) {
            @Override
            public void onResponse(Object response) {
                handlePraiseResponse((ApiResponse) response);
            }

            public void handlePraiseResponse(ApiResponse response) {
                super.onResponse(response);
                // On success the row is updated locally: marked praised, the current role put
                // first in the praise strip, and the count raised, e.g. 5 to 6, so the redraw
                // shows the selected button with its click removed.
                if (response.isSuccess()) {
                    video.setPraise(true);
                    UserRole role = BaseApplication.findUserRole(activity.getAppId());
                    if (video.getPraiseRoles() == null) {
                        video.setPraiseRoles(new ArrayList<UserRole>());
                    }
                    video.getPraiseRoles().add(0, role);
                    video.setPraise(true);
                    video.setPraiseNum(video.getPraiseNum() + 1);
                    adapter.notifyDataSetChanged();
                    AppUtils.showToast(getActivity(), "点赞成功");
                }
            }
        }, new MyResponseErrorListener(getActivity()));
        sendRequest(request);
    }
}
