/*
 * Shows a club's avatar, name and description in a dialog and lets the user follow the club or
 * enter it. The constructor picks the button label by whether AppApplication already has a role
 * for the club's interest id, and onClick repeats that test: with no role it calls
 * FollowUtils.follow, otherwise it dismisses and enters the role. Entering zeroes the role's news
 * counts, starts an asynchronous friend sync, switches role and opens IndexActivity; the sync
 * replaces the role's stored contacts in the background, then broadcasts a contacts update.
 */
package com.zenvolio.app.module.trip.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.util.common.ToastUtil;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.RoleNewsCount;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.HistoryAccountHandler;
import com.zenvolio.core.database.handler.InterestConfigStore;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.FollowUtils;
import com.zenvolio.core.log.FriendDataRefresher;
import com.zenvolio.core.log.PinyinUtil;
import com.zenvolio.core.log.PrefsUtil;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.network.restful.RestfulClient;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendsAllParam;
import com.zenvolio.core.network.restful.api.request.account.FriendsAllResponse;
import com.zenvolio.core.network.restful.api.request.account.RoleFriend;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ClubDetailDialog extends Dialog implements View.OnClickListener {
    private BaseActivity activity;

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView descView;
    private TextView followView;

    /**
     * Interest id of the club, parsed once from the constructor's iid; both the label choice and
     * onClick look up the role by it.
     */
    private long clubId;

    /**
     * Share of the screen width the dialog takes, applied in onCreate; on a 1080 px wide screen
     * this gives 702 px.
     */
    private float widthRatio = 0.65f;
    private int width;

    public ClubDetailDialog(BaseActivity activity, String name, String desc, String imgPath, String iid) {
        super(activity, R.style.MyDialog);
        // The layout must be set before the findViewById calls below, which would otherwise find
        // no views.
        setContentView(R.layout.dialog_club_detail);
        this.activity = activity;
        avatarView = (CircleImageView) findViewById(R.id.ivAvatar);
        nameView = (TextView) findViewById(R.id.tvName);
        descView = (TextView) findViewById(R.id.tvDesc);
        followView = (TextView) findViewById(R.id.tvFollow);
        followView.setOnClickListener(this);

        Glide.with(activity)
                .load(ToastUtil.getResizedImageUrl(imgPath, 70.0f, 70.0f))
                .bitmapTransform(new CircleTransformation(activity))
                .into(avatarView);
        nameView.setText(name);
        descView.setText(desc);
        // Long.parseLong throws NumberFormatException for a null, empty or non-numeric iid, so
        // such a value fails the constructor.
        clubId = Long.parseLong(iid);
        if (AppApplication.getRoleByInterestId(clubId) == null) {
            followView.setText("关    注");
        } else {
            // The same label onClick sets after a follow succeeds, so the two must change
            // together.
            followView.setText("进    入");
        }
    }

    /**
     * Runs after the dialog is dismissed. syncFriends reads the access token before switchRole
     * runs, so the friend request carries the token current before the switch, and its result is
     * written in the background after IndexActivity may already be open.
     */
    private void enterRole(UserRole ur) {
        ConversationHandler.resetReceiveIds();
        RoleNewsCount rnc = new RoleNewsCount();
        rnc.setRoleId(ur.getId());
        rnc.setCount(0);
        rnc.setChatCount(0);
        InterestConfigStore.saveRoleNewsCount(rnc);
        syncFriends(ur);
        AppApplication.switchRole(ur, false);
        Intent intent = new Intent(activity,IndexActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Fetches every friend of the role, replaces that role's stored contacts with them, then
     * broadcasts "com.zenvolio.app.contactsupdate" with the role's interest id.
     */
    private void syncFriends(UserRole role) {
        // Copied into final locals because the anonymous listener and AsyncTask read them later,
        // the task on a background thread.
        final String imgPath = role.getImgPath();
        final long roleId = role.getId();
        final long interestId = role.getInterestId();
        FriendsAllParam p = new FriendsAllParam(AppApplication.getAccessToken());
        p.setApiRid(roleId);
        RestfulClient.sendRequest(new ApiRequest(p, new MyResponseListener(activity, false) {
            public void handleFriendsResponse(FriendsAllResponse response) {
                super.onResponse(response);
                // On a failed response nothing is written and no broadcast is sent.
                if (response.isSuccess()) {
                    final List<Contact> list = new ArrayList<>();
                    final List<RoleFriend> friends = response.getFriends();
                    // doInBackground does the preference and database work off the main thread;
                    // onPostExecute then sends the broadcast on the main thread.
                    AppUtils.executeTask(new AsyncTask<Object, Object, Object>() {
                        @Override
                        protected Object doInBackground(Object... objects) {
                            // avatar_url is only overwritten with a non-empty path, but the
                            // history account record below gets imgPath even when it is empty or
                            // null.
                            if (!TextUtils.isEmpty(imgPath)) {
                                PrefsUtil.putString("avatar_url", imgPath);
                            }
                            HistoryAccountHandler.updateUserImg(PrefsUtil.getString("login_username", null
                            ), imgPath);
                            // With a null friend list the loop is skipped and deleteAll still
                            // runs, so the role ends with no stored contacts.
                            if (friends != null) {
                                for (int i = 0; i < friends.size(); i++) {
                                    RoleFriend f = friends.get(i);
                                    Contact contact = new Contact();
                                    // A zero add time or source counts as absent and its setter is
                                    // skipped; the role fields below follow the same rule.
                                    if (0 != f.getAddTime()) {
                                        contact.setAddtime(f.getAddTime());
                                    }
                                    if (f.getSource() != 0) {
                                        contact.setSource(f.getSource());
                                    }

                                    UserRole r = f.getRole();
                                    // A friend without a role ends the whole task here, before
                                    // deleteAll. The stored contacts stay as they were, none of
                                    // this batch is saved, and onPostExecute still broadcasts.
                                    if (r == null) return null;
                                    contact.setId(r.getId());
                                    if (r.getImgPath() != null) {
                                        contact.setImgPath(r.getImgPath());
                                    }
                                    if (0 != r.getBirthdate()) {
                                        contact.setBirthdate(r.getBirthdate());
                                    }
                                    if (r.getNickname() != null) {
                                        contact.setNickename(r.getNickname());
                                        // The title is the first character of the upper-cased
                                        // pinyin of the nickname; an empty result from getPinyin
                                        // makes charAt(0) throw, and a null nickname leaves the
                                        // title unset.
                                        contact.setTitle(PinyinUtil
                                                        .getPinyin(contact.getNickename())
                                                        .toUpperCase().charAt
                                                                (0) + "");
                                        // Any title that AppUtils.isLetter rejects is grouped
                                        // under "#".
                                        if (!AppUtils.isLetter(contact.getTitle())) {
                                            contact.setTitle("#");
                                        }
                                    }
                                    if (0 != r.getInterestId()) {
                                        contact.setInterestId(r.getInterestId());
                                    }
                                    if (r.getSex() != 0) {
                                        contact.setSex(r.getSex());
                                    }
                                    if (r.getLevel() != 0) {
                                        contact.setLevel(r.getLevel());
                                    }
                                    if(0 != r.getUid()){
                                        contact.setUserId(r.getUid());
                                    }
                                    // Each contact is tied to the role being entered, the same
                                    // roleId that deleteAll and saveContactList use below.
                                    contact.setMyRoleId(roleId);
                                    contact.setLabel(r.getLabel());
                                    list.add(contact);
                                }
                            }
                            // Delete then save replaces the role's contacts; for an empty list
                            // saveContactList is skipped and the role keeps none.
                            ContactHandler.getInstance().deleteAll(roleId);
                            if(list.size()!= 0){
                                ContactHandler.getInstance().saveContactList(list,roleId);
                            }
                            return null;
                        }


                        @Override
                        protected void onPostExecute(Object o) {
                            Intent intent = new Intent("com.zenvolio.app.contactsupdate");
                            // Receivers must read the extra under this exact key; it holds the
                            // role's interest id as a long.
                            intent.putExtra("intrest_id",interestId);
                            LocalBroadcastManager.getInstance(AppApplication.getContext()).sendBroadcast(intent);
                        }
                    }, new Object[0]);
                }
            }

            @Override
            public void onResponse(Object response) {
                handleFriendsResponse((FriendsAllResponse) response);
            }
        }, new MyResponseErrorListener(activity, false) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the base error handling runs; no contacts change and no broadcast is sent.
                super.onErrorResponse(error);
            }
        }), roleId);
    }

    @Override
    public void onClick(View v) {
        // followView is the only view registered, so every click lands here and repeats the
        // constructor's role lookup for clubId.
        if(AppApplication.getRoleByInterestId(clubId) == null) {
            FollowUtils.follow(activity, clubId, new FollowUtils.FollowCallback() {
                @Override
                public void onResult(int interestId, List<UserRole> followers) {
                    // Only when the callback's first argument is 0 do the label switch and
                    // FriendDataRefresher.refresh run; the dialog stays open, so the next click
                    // takes the enter branch only if a role for clubId exists by then.
                    if(interestId == 0) {
                        ClubDetailDialog.this.followView.setText("进    入");
                        FriendDataRefresher.refresh();
                    }
                }
            });
        } else {
            this.dismiss();
            enterRole(AppApplication.getRoleByInterestId(clubId));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Computed here, after the constructor, as screen width times widthRatio truncated to int,
        // e.g. 720 × 0.65 = 468 px; the height wraps the content.
        width = (int) (ScreenUtils.getScreenWidth() * widthRatio);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.width = width;
        getWindow().setAttributes(attributes);
    }
}
