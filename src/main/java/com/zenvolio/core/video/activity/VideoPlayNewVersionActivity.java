/*
 * Plays the video of one room, named by the "room_number" intent extra. onCreate builds the views,
 * records the music-stream volume and calls loadVideo. A successful response installs the player,
 * comment list and comment-editor fragments, and fills the header and a follow dialog from the
 * video owner's profile. For any status other than 2 it also starts a poll that repeats every five
 * seconds through pollLiveInfo, refreshing viewers, viewer count and hearts. A single onClick
 * handles clear mode, follow and unfollow, share, mute and praise, and most branches check the
 * video field that loadVideo sets. onDestroy restores the volume and drops pending polls.
 */
package com.zenvolio.core.video.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.FriendDataRefresher;
import com.zenvolio.core.log.TimeUtil;
import com.zenvolio.core.card.share.CardDispatcher;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsCreateResponse;
import com.zenvolio.core.network.restful.api.request.feed.Comment;
import com.zenvolio.core.network.restful.api.request.livevideo.VideoDetailParam;
import com.zenvolio.core.network.restful.api.request.livevideo.VideoDetailResponse;
import com.zenvolio.core.video.bean.Video;
import com.zenvolio.core.video.livelist.CommentEditFragment;
import com.zenvolio.core.video.livelist.LiveCommentFragment;
import com.zenvolio.core.video.livelist.ModuleTabFragment;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.HeartFlyView;
import com.zenvolio.core.view.KeyBoardListenerView;
import com.zenvolio.core.view.WatchVideoUserListView;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayNewVersionActivity extends BaseActivity implements CommentEditFragment.CommentListener {
    private String roomNo;
    private HeartFlyView heartFlyView;
    private TextView nameView;
    private ImageView avatarView;
    private KeyBoardListenerView rootView;
    private View bottomLayout;
    private ModuleTabFragment playerFragment;
    /**
     * Mirrors the voice button's state and is flipped in onClick right after setMuted is called
     * with the new value.
     */
    private boolean muted;
    private AudioManager audioManager;
    /**
     * Music-stream volume to put back. It is captured in onCreate and again each time mute is
     * switched on, and onDestroy and unmute write it back.
     */
    private int savedVolume;
    private View commentLayout;
    private CommentEditFragment commentEditFragment;
    private View commentEditView;
    private LiveCommentFragment commentFragment;
    private View watcherLayout;
    private WatchVideoUserListView watchUserListView;
    private ImageView clearButton;
    private ImageView voiceButton;
    // Message 100 polls the latest room info; it is rescheduled every 5 seconds while the room is live.
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // commentFragment is created in loadVideo before the first message 100 is queued, so
            // this call runs only after it exists.
            if (msg.what == 100) {
                pollLiveInfo(commentFragment.getTimeStamp());
            }
        }
    };
    /**
     * Built once in initViews from dialog_live_follow; loadVideo fills its views, and follow or
     * unfollow success dismisses it.
     */
    private AlertDialog followDialog;
    private TextView dialogNameView;
    private TextView labelView;
    private TextView descView;
    private TextView fansView;
    private TextView followsView;
    private TextView followView;
    private com.zenvolio.core.view.CircleImageView dialogAvatarView;
    private View followButton;
    private View userInfoLayout;
    private TextView watchNumView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // Kept for the comment fragments and for polling; loadVideo reads the same extra again on
        // its own.
        roomNo = getIntent().getStringExtra("room_number");
        initViews();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Read before any mute, so onDestroy can restore the level that was set when the screen
        // opened.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Runs after initViews because the response handler writes straight into the views found
        // there.
        loadVideo();
    }

    private void initViews() {
        heartFlyView = (HeartFlyView) findViewById(R.id.heart_fly_view);
        watcherLayout = findViewById(R.id.ll_watcher);
        watchUserListView = (WatchVideoUserListView) findViewById(R.id.watch_user_list_view);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        rootView = (KeyBoardListenerView) findViewById(R.id.view_root);
        commentEditView = findViewById(R.id.comment_edit);
        findViewById(R.id.iv_heart).setOnClickListener(this);
        final TextView editTextView = (TextView) findViewById(R.id.tv_edit);
        // The editor fragment stays null until loadVideo succeeds, so taps on the placeholder
        // before then do nothing.
        editTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentEditFragment != null)
                    commentEditFragment.show();
            }
        });
        // The editor is visible only while the keyboard is up. When the keyboard hides, the draft
        // is copied back into the placeholder so unsent text stays on screen, and an empty draft
        // clears it.
        rootView.setOnKeyBoardListener(new KeyBoardListenerView.KeyBoardListener() {
            @Override
            public void onKeyboardShown() {
                commentEditView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onKeyboardHidden() {
                commentEditView.setVisibility(View.INVISIBLE);
                if (commentEditFragment != null) {
                    if (TextUtils.isEmpty(commentEditFragment.getCommentText())) {
                        editTextView.setText("");
                    } else {
                        editTextView.setText(commentEditFragment.getCommentText());
                    }
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialog = getLayoutInflater().inflate(R.layout.dialog_live_follow, null);
        dialogNameView = (TextView) dialog.findViewById(R.id.tv_name);
        labelView = (TextView) dialog.findViewById(R.id.tv_user_label);
        descView = (TextView) dialog.findViewById(R.id.tv_desc);
        fansView = (TextView) dialog.findViewById(R.id.tv_fans);
        followsView = (TextView) dialog.findViewById(R.id.tv_follows);
        followView = (TextView) dialog.findViewById(R.id.tv_follow);
        dialogAvatarView = (com.zenvolio.core.view.CircleImageView) dialog.findViewById(R.id.iv_avatar);
        watchNumView = (TextView) findViewById(R.id.tv_watch_num);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        voiceButton = (ImageView) findViewById(R.id.iv_voice);
        bottomLayout = findViewById(R.id.rl_bottom);
        commentLayout = findViewById(R.id.video_comment_layout);
        userInfoLayout = findViewById(R.id.ll_user_info);
        // The dialog's view and the header button share the id tv_follow. The header button gets
        // its own listener below that only opens the dialog, so the tv_follow branch of onClick is
        // reached from the dialog.
        followView.setOnClickListener(this);
        builder.setView(dialog);
        followDialog = builder.create();
        followButton = findViewById(R.id.tv_follow);
        // The dialog's contents come from the loaded video, so it opens only once video is set.
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (video != null)
                    followDialog.show();
            }
        });
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (video != null)
                    followDialog.show();
            }
        });
        clearButton.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        voiceButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Restores the volume so a mute set here does not outlast the screen. Clearing the handler
        // ends the five-second poll loop.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        refreshHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onCommentSent(Comment comment) {
        // A sent comment is appended locally; the next poll brings in everyone else's.
        commentFragment.addComment(comment);
    }

    @Override
    public void onClick(View v) {
        // The visibility of bottomLayout is the clear-mode flag. Leaving clear mode restores the
        // watcher strip only when the video reports itself live.
        if (v.getId() == R.id.iv_clear) {
            if (bottomLayout.getVisibility() == View.GONE) {
                bottomLayout.setVisibility(View.VISIBLE);
                commentLayout.setVisibility(View.VISIBLE);
                clearButton.setImageResource(R.drawable.live_look_btn_full);
                if (playerFragment != null)
                    playerFragment.exitClearMode();
                if (video != null && video.isLive()) {
                    watcherLayout.setVisibility(View.VISIBLE);
                }
                userInfoLayout.setVisibility(View.VISIBLE);
                voiceButton.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
                clearButton.setImageResource(R.drawable.live_look_btn_narrow);
                if (playerFragment != null)
                    playerFragment.enterClearMode();
                watcherLayout.setVisibility(View.GONE);
                userInfoLayout.setVisibility(View.GONE);
                voiceButton.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.iv_close) {
            finish();
        } else if (v.getId() == R.id.tv_follow) {
            // Reached from the dialog's follow view; the current isFollow value decides whether
            // this click follows or unfollows.
            if (video.isFollow()) {
                unfollowUser(video.getRid());
            } else {
                followUser(video.getRid());
            }
        } else if (v.getId() == R.id.iv_share) {
            share();
        } else if (v.getId() == R.id.iv_voice) {
            if (muted) {
                setMuted(false);
                muted = false;
                voiceButton.setImageResource(R.drawable.live_look_btn_mute);
            } else {
                setMuted(true);
                muted = true;
                voiceButton.setImageResource(R.drawable.live_look_btn_sound);
            }
        } else if (v.getId() == R.id.iv_heart) {
            // The heart animates on every tap; the praise request is sent only once video has
            // loaded.
            heartFlyView.fly();
            if (video != null)
                praiseVideo(video);
        }
        // The base class also sees every click, including the ones handled above.
        super.onClick(v);
    }

    /**
     * On success it updates the local follow flag and the dialog icon, refreshes friend data,
     * closes the dialog and hides the header follow button. A failed or unsuccessful response
     * changes nothing.
     */
    private void followUser(long id) {
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.createFriendshipUrl);
        param.setResponseClazz(FriendshipsCreateResponse.class);
        param.putParam("", id);
        sendVolleyRequest(new ApiRequest(param, new MyResponseListener<FriendshipsCreateResponse>(this){
            @Override
            public void onResponse(FriendshipsCreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    Toast.makeText(VideoPlayNewVersionActivity.this, "", Toast.LENGTH_SHORT).show();
                    video.setFollow(true);
                    updateFollowButton(true);
                    FriendDataRefresher.refresh();
                    followDialog.dismiss();
                    followButton.setVisibility(View.GONE);
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * Sends the current user's interest id, id and the room number without a progress indicator;
     * only a successful response marks targetVideo as praised.
     */
    private void praiseVideo(final Video targetVideo) {
        ApiParam param = new ApiParam();
        param.putParam("", BaseApplication.findUserRole(getAppId()).getInterestId());
        param.putParam("", BaseApplication.findUserRole(getAppId()).getId());
        param.putParam("roomNo", targetVideo.getRoomNo());
        param.setResponseClazz(ApiResponse.class);
        param.setUrl(ApiUrls.yunHost + "/online/praise");
        sendGsonRequestOptionalProgress(new ApiRequest(param, new MyResponseListener<ApiResponse>(this){
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    targetVideo.setPraise(true);
                }
            }
        }, new MyResponseErrorListener(this)), false);
    }

    /**
     * Only the dialog's leading drawable differs between the followed and not-followed states.
     */
    private void updateFollowButton(boolean follow) {
        if (follow) {
            followView.setText("");
            followView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.personne_transaction_care_less, 0, 0, 0);
        } else {
            followView.setText("");
            followView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_other_attention, 0, 0, 0);
        }
    }

    private void loadVideo() {
        VideoDetailParam param = new VideoDetailParam();
        param.setRoomNo(getIntent().getStringExtra("room_number"));
        // rid and iid are taken from the current user's role for appId.
        param.setRid(String.valueOf(BaseApplication.findUserRole(appId).getId()));
        param.setIid(String.valueOf(BaseApplication.findUserRole(appId).getInterestId()));
        sendGsonRequestOptionalProgress(new ApiRequest(param, new MyResponseListener<VideoDetailResponse>(this){
            @Override
            public void onResponse(VideoDetailResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    video = response.getVideo();
                    // Status 0 and status 4 both show a toast and close the screen without
                    // installing any fragment.
                    if (video.getStatus() == 0) {
                        AppUtils.showToast(VideoPlayNewVersionActivity.this, "");
                        finish();
                    } else if (video.getStatus() == 4) {
                        AppUtils.showToast(VideoPlayNewVersionActivity.this, "直播已经删除");
                        finish();
                    } else {
                        playerFragment = ModuleTabFragment.newInstance(video);
                        // The comment fragment gets true only when the status is 1.
                        commentFragment = LiveCommentFragment.newInstance(roomNo, video.getStatus() == 1);
                        commentEditFragment = CommentEditFragment.newInstance(roomNo, video.getNickname() + "");

                        // All three fragments are placed in one transaction, so they appear
                        // together.
                        android.support.v4.app.FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                        t.replace(R.id.video_play_fl, playerFragment, "video_play");
                        t.replace(R.id.video_comment_layout, commentFragment, "video_comment");
                        t.replace(R.id.comment_edit, commentEditFragment, "comment_edit").commit();

                        Glide.with(VideoPlayNewVersionActivity.this).load(AppUtils.getResizedImageUrl(video.getImgPath(), 45.0f, 45.0f)).placeholder(R.drawable.placeholder_circle_head_image).centerCrop().bitmapTransform(new CircleTransformation(VideoPlayNewVersionActivity.this)).into(avatarView);
                        nameView.setText(video.getNickname());
                        dialogNameView.setText(video.getNickname());
                        if (TextUtils.isEmpty(video.getLabel())) {
                            labelView.setVisibility(View.GONE);
                        } else {
                            labelView.setText(video.getLabel());
                        }
                        descView.setText(video.getSignature());
                        fansView.setText(video.getFollowerNum() + "");
                        followsView.setText(video.getFollowNum() + "");
                        // A sex value of 1 picks the man badge; any other value picks the woman
                        // badge.
                        dialogAvatarView.setBadge(video.getSex() == 1?R.drawable.user_man:R.drawable.user_woman, true);

                        Glide.with(VideoPlayNewVersionActivity.this).load(AppUtils.getResizedImageUrl(video.getImgPath(), 45.0f, 45.0f)).placeholder(R.drawable.placeholder_circle_head_image).centerCrop().bitmapTransform(new CircleTransformation(VideoPlayNewVersionActivity.this)).into(dialogAvatarView);
                        updateFollowButton(video.isFollow());
                        // The header follow button appears only when the owner is not followed and
                        // is not the current user, for example when rid 42 differs from the user
                        // id 7.
                        if (!video.isFollow() && video.getRid() != BaseApplication.findUserRole(getAppId()).getId()) {
                            followButton.setVisibility(View.VISIBLE);
                        } else {
                            followButton.setVisibility(View.GONE);
                        }
                        // RESULT_OK is set only after a playable video has loaded; the
                        // early-finish paths leave the result untouched.
                        setResult(RESULT_OK);

                        // Status 2 hides the watcher strip and starts no poll. Every other status
                        // reaching here fills viewers and actions and queues the first poll.
                        if (video.getStatus() == 2) {
                            watcherLayout.setVisibility(View.GONE);
                        } else {
                            watchUserListView.setUser(response.getVideo().getVisitRoles());
                            commentFragment.setActions(response.getVideo().getActions());
                            if (video.getLiveNum() > 0) {
                                watchNumView.setVisibility(View.VISIBLE);
                                watchNumView.setText(video.getLiveNum() + "");
                            } else {
                                watchNumView.setVisibility(View.GONE);
                            }
                            // The first poll runs 5000 ms later; each successful poll queues the
                            // next one.
                            refreshHandler.sendEmptyMessageDelayed(100, 5000);
                        }
                    }
                } else {
                    // Any unsuccessful detail response closes the screen.
                    finish();
                }
            }
        }, new MyResponseErrorListener(this)), true);
    }

    /**
     * Works like followUser in reverse: on success it clears the follow flag and shows the header
     * follow button again.
     */
    private void unfollowUser(long id) {
        ApiParam param = new ApiParam();
        param.setResponseClazz(ApiResponse.class);
        param.setUrl(ApiUrls.destroyFriendshipUrl);
        param.putParam("", id);
        sendVolleyRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    Toast.makeText(VideoPlayNewVersionActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                    video.setFollow(false);
                    updateFollowButton(false);
                    FriendDataRefresher.refresh();
                    followDialog.dismiss();
                    followButton.setVisibility(View.VISIBLE);
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * Muting captures the current volume first, so unmuting returns to the level set just before
     * the mute. For example, volume 7 becomes 0 on mute and 7 again on unmute.
     */
    private void setMuted(boolean muted) {
        if (muted) {
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
    }

    /**
     * Does nothing until video has loaded. The card's description is the formatted creation time.
     */
    private void share() {
        if (video != null) {
            CommonCard card = new CommonCard();
            card.setCardTitle(video.getTitle());
            card.setCardType(0);
            card.setCardImage(video.getCover());
            card.setCardDescr(TimeUtil.formatTime(video.getCreateTime()) + "");

            // The room number is wrapped in its own object and stored as a JSON string inside
            // config. If a JSONException occurs it is only printed, and the card is still shared
            // with whatever config holds.
            JSONObject config = new JSONObject();
            try {
                config.put("", 41);
                JSONObject content = new JSONObject();
                content.put("roomNo", video.getRoomNo());
                config.put("", content.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            card.setCardClick(config.toString());
            CardDispatcher.getInstance().share(this, card);
        }
    }

    /**
     * Set by loadVideo and read by the click handlers, the share action and the poll's
     * praise-count check.
     */
    private Video video;


    /**
     * Asks for updates since the comment fragment's timestamp and gets back the same response type
     * as loadVideo.
     */
    private void pollLiveInfo(long timeStamp) {
        ApiParam param = new ApiParam();
        param.setResponseClazz(VideoDetailResponse.class);
        param.setUrl(ApiUrls.yunHost + "/online/getLastInfo");
        param.putParam("", getAppId());
        param.putParam("", BaseApplication.findUserRole(getAppId()).getId());
        param.putParam("roomNo", roomNo);
        param.putParam("timeStamp", timeStamp);
        sendGsonRequestOptionalProgress(new ApiRequest(param, new MyResponseListener<VideoDetailResponse>(this) {
            @Override
            public void onResponse(VideoDetailResponse response) {
                super.onResponse(response);
                if (response != null) {
                    if (response.getVideo() != null) {
                        // A null response, a null video or status 3 leaves the next poll
                        // unscheduled, which ends the loop.
                        if (response.getVideo().getStatus() != 3) {
                            refreshHandler.sendEmptyMessageDelayed(100, 5000);
                            // This local video shadows the field, so the field is reached through
                            // the activity reference below.
                            Video video = response.getVideo();
                            watchUserListView.setUser(video.getVisitRoles());
                            commentFragment.setActions(video.getActions());
                            if (video.getLiveNum() > 0) {
                                watchNumView.setVisibility(View.VISIBLE);
                                watchNumView.setText(video.getLiveNum() + "");
                            } else {
                                watchNumView.setVisibility(View.GONE);
                            }
                            // Hearts fly once for each new praise. If the field holds 10 and the
                            // poll returns 13, delta is 3 and three hearts fly. A smaller count
                            // gives a negative delta and no hearts, and the field still takes the
                            // new value, so the next poll counts from there.
                            int delta = video.getPraiseNum() - VideoPlayNewVersionActivity.this.video.getPraiseNum();
                            VideoPlayNewVersionActivity.this.video.setPraiseNum(video.getPraiseNum());
                            for (int i = 0; i < delta; ++i) {
                                heartFlyView.fly();
                            }
                        }
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            // Errors reschedule the poll, so a failed request does not end the loop. This override
            // does not call the base error listener.
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshHandler.sendEmptyMessageDelayed(100, 5000);
            }
        }), false);
    }
}
