/*
 * Loads the circle once on creation and keeps it in club. bindClub then redraws every view from
 * that field and shows or hides the buttons by the role's place in the circle. Joining, editing
 * and the settings screen each replace or drop that state and set RESULT_OK through markChanged.
 * Clicks wait on the loaded club: until it arrives they go to the base class.
 */
package com.zenvolio.core.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.feed.activity.FeedListActivity;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.circle.Club;
import com.zenvolio.core.network.restful.api.request.circle.ClubProfileResponse;
import com.zenvolio.core.network.restful.api.request.circle.ClubsJoinParam;
import com.zenvolio.core.network.restful.api.request.circle.ClubsProfileParam;

/**
 * A circle's page: logo, name, place, members, description and announcement, read from the
 * server by the "apiCid" extra ("channel_id" is the circle's chat). A visitor may join; a member
 * opens the chat, the members, the circle's feeds and the settings; owner and managers edit the
 * circle. It finishes with RESULT_OK once something changed (joined, left, edited).
 */
public class CircleInfoActivity extends TitleBarActivity {

    /**
     * Request codes that tell onActivityResult which screen answered.
     */
    private static final int REQUEST_EDIT = 100;
    private static final int REQUEST_SETTING = 101;

    private long clubId;
    private String channelId;
    /**
     * Null until the first successful load; onClick and bindClub depend on it.
     */
    private Club club;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_info);
        setTitle("圈子");
        // The card actions hand the id over under a blank key.
        clubId = getIntent().getLongExtra("apiCid", getIntent().getLongExtra("", 0));
        channelId = getIntent().getStringExtra("channel_id");
        // When the caller passes no chat channel, it is derived from the circle id the same way
        // ChatActivity does.
        if (channelId == null) {
            channelId = ChatActivity.getChannelId(clubId);
        }
        findViewById(R.id.btnJoin).setOnClickListener(this);
        findViewById(R.id.btnChat).setOnClickListener(this);
        findViewById(R.id.rlMembers).setOnClickListener(this);
        findViewById(R.id.tvFeeds).setOnClickListener(this);
        findViewById(R.id.tvEdit).setOnClickListener(this);
        findViewById(R.id.tvSetting).setOnClickListener(this);
        loadClub();
    }

    private void loadClub() {
        ClubsProfileParam param = new ClubsProfileParam(BaseApplication.getLoginToken());
        param.setApiCid(clubId);
        sendGsonRequest(new ApiRequest(param, new MyResponseListener<ClubProfileResponse>(this) {
            @Override
            public void onResponse(ClubProfileResponse response) {
                super.onResponse(response);
                // A failed reply or one without a club leaves the page empty and club null, so the
                // buttons keep going to the base class.
                if (response.isSuccess() && response.getClub() != null) {
                    club = response.getClub();
                    bindClub();
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * Called after the load, after joining and after an edit, so it sets every field and every
     * button's visibility each time.
     */
    private void bindClub() {
        setTitle(club.getClubName());
        ((TextView) findViewById(R.id.club_name_tv)).setText(club.getClubName());
        ((TextView) findViewById(R.id.club_loc_tv)).setText(club.getLoc());
        ((TextView) findViewById(R.id.club_members_tv)).setText(club.getMemberNum()
                + getString(R.string.readly_join));
        ((TextView) findViewById(R.id.club_des_tv)).setText(club.getClubDesc());
        ((TextView) findViewById(R.id.club_activity_tv)).setText(club.getAnnouncement());
        Glide.with(this).load(AppUtils.getImageUrl(club.getImgPath(),
                getResources().getDimensionPixelSize(R.dimen.avatar_size_normal),
                getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)))
                .placeholder(R.drawable.placeholder_club_icon)
                .bitmapTransform(new Transformation[]{new CircleTransformation(this)})
                .into((ImageView) findViewById(R.id.club_icon_iv));
        // Place 0 means not a member, and 1 or 2 may edit. For example, place 3 hides Join and
        // Edit and shows Chat, Feeds and Settings.
        boolean member = club.getUseRoleClubRole() != 0;
        boolean manager = club.getUseRoleClubRole() == 1 || club.getUseRoleClubRole() == 2;
        findViewById(R.id.btnJoin).setVisibility(member ? View.GONE : View.VISIBLE);
        findViewById(R.id.btnChat).setVisibility(member ? View.VISIBLE : View.GONE);
        findViewById(R.id.tvFeeds).setVisibility(member ? View.VISIBLE : View.GONE);
        findViewById(R.id.tvSetting).setVisibility(member ? View.VISIBLE : View.GONE);
        findViewById(R.id.tvEdit).setVisibility(manager ? View.VISIBLE : View.GONE);
    }

    private void join() {
        ClubsJoinParam param = new ClubsJoinParam(BaseApplication.getLoginToken());
        param.setApiCid(clubId);
        sendGsonRequest(new ApiRequest(param, new MyResponseListener<ClubProfileResponse>(this) {
            @Override
            public void onResponse(ClubProfileResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    AppUtils.showToast(getApplicationContext(), "已加入");
                    // The reply's club replaces the old one, so the next bindClub shows the new
                    // place and the member buttons.
                    club = response.getClub();
                    // The result is set now but only delivered when the activity later finishes.
                    markChanged();
                    bindClub();
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * The club's conversation, stored first when the role has none yet.
     */
    private MessageConversation conversation() {
        long roleId = BaseApplication.findUserRole(appId).getId();
        MessageConversation conversation = ConversationHandler.getConversationByChannelId(roleId, channelId);
        if (conversation == null) {
            conversation = new MessageConversation();
            conversation.setAvatar(club.getImgPath());
            conversation.setRoleId(roleId);
            // The current role is both sender and receiver of the new conversation.
            conversation.setReceiveRoleId(roleId);
            // The same type value goes on to ChatActivity as the "type" extra.
            conversation.setType(3);
            conversation.setChannelId(channelId);
            conversation.setName(club.getClubName());
            conversation.setIsNotify(true);
            conversation.setLatestMsgTime(System.currentTimeMillis());
            ConversationHandler.saveConversation(conversation);
            conversation = ConversationHandler.getConversationByChannelId(roleId, channelId);
        }
        return conversation;
    }

    /**
     * RESULT_OK carries no data here. Once set, it stays for any later finish, including the back
     * button.
     */
    private void markChanged() {
        setResult(RESULT_OK);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Before the club is loaded, even this page's own buttons are passed to the base class.
        if (club == null) {
            super.onClick(v);
            return;
        }
        if (id == R.id.btnJoin) {
            join();
        } else if (id == R.id.btnChat) {
            MessageConversation conversation = conversation();
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("from", 2);
            intent.putExtra("type", conversation.getType());
            intent.putExtra("obj", JsonUtils.toJson(conversation));
            startActivity(intent);
        } else if (id == R.id.rlMembers) {
            Intent intent = new Intent(this, CircleMembersActivity.class);
            intent.putExtra("channel_id", clubId);
            startActivity(intent);
        } else if (id == R.id.tvFeeds) {
            Intent intent = new Intent(this, FeedListActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("club_id", clubId);
            intent.putExtra("club_logo", club.getImgPath());
            intent.putExtra("club_role", club.getUseRoleClubRole());
            startActivity(intent);
        } else if (id == R.id.tvEdit) {
            Intent intent = new Intent(this, CircleInfoEditActivity.class);
            intent.putExtra("club", JsonUtils.toJson(club));
            // The edited club comes back as JSON under "club" and is read in onActivityResult.
            startActivityForResult(intent, REQUEST_EDIT);
        } else if (id == R.id.tvSetting) {
            Intent intent = new Intent(this, CircleSettingActivity.class);
            intent.putExtra("apiCid", clubId);
            intent.putExtra("channel_id", channelId);
            intent.putExtra("club_role", club.getUseRoleClubRole());
            intent.putExtra("club_into_type", club.getIntoType());
            // Settings reports leaving the circle through "extra_is_exit_group", which is handled
            // in onActivityResult.
            startActivityForResult(intent, REQUEST_SETTING);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both screens answer with data, so a RESULT_OK that carries no intent is ignored.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_EDIT) {
            // A string that cannot be parsed gives null and leaves the shown club unchanged.
            Club edited = JsonUtils.fromJson(data.getStringExtra("club"), Club.class);
            if (edited != null) {
                club = edited;
                markChanged();
                bindClub();
            }
        } else if (requestCode == REQUEST_SETTING) {
            // After leaving the circle the page has nothing left to show, so it closes with
            // RESULT_OK.
            if (data.getBooleanExtra("extra_is_exit_group", false)) {
                markChanged();
                finish();
            }
        }
    }
}
