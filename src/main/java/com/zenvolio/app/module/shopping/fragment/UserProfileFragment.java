/*
 * Shows a social and shopping profile page for either the signed-in role or another role. It first
 * paints the profile from the local RoleProfileDao cache, then refreshes it from the server with
 * loadProfile. Both sources go through bindProfile, which sets the shared fields and views. The
 * page then splits into a self branch (editable name and signature, store menus) and an other-user
 * branch (follow, friend or chat buttons, and a grid of that role's circles). Edits come back
 * through onActivityResult and are merged into the cached JSON. A local broadcast only marks the
 * page stale, and the reload runs later in onResume or onHiddenChanged.
 */
package com.zenvolio.app.module.shopping.fragment;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.activity.qc.QcImageActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.util.common.ToastUtil;
import com.zenvolio.app.module.contacts.activity.PersonalProfileActivity;
import com.zenvolio.app.module.shopping.activity.CouponsListActivity;
import com.zenvolio.app.module.shopping.activity.GoodsFootprintsActivity;
import com.zenvolio.app.module.shopping.activity.GoodsOrdersActivity;
import com.zenvolio.app.module.shopping.activity.MyShoppingAccountActivity;
import com.zenvolio.app.module.shopping.activity.MyStoreActivity;
import com.zenvolio.app.module.shopping.activity.MyTeamLevel1Activity;
import com.zenvolio.app.module.shopping.activity.OpenStoreActivity;
import com.zenvolio.app.module.shopping.activity.ShoppingInvitationFriendActivity;
import com.zenvolio.app.module.shopping.activity.address.AddressManageActivity;
import com.zenvolio.app.module.shopping.util.ShoppingRoleUtils;
import com.zenvolio.app.network.restful.api.request.account.FriendshipsCreateParam;
import com.zenvolio.app.network.restful.api.request.account.FriendshipsDestroyParam;
import com.zenvolio.app.network.restful.api.request.profile.RolesProfileParam;
import com.zenvolio.app.network.restful.api.request.profile.RolesProfileResponse;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.activity.setting.SettingActivity;
import com.zenvolio.core.config.PlatformChecks;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.circle.activity.CircleInfoActivity;
import com.zenvolio.core.circle.activity.CircleListActivity;
import com.zenvolio.core.collect.activity.FavoriteActivity;
import com.zenvolio.core.contacts.activity.FansListActivity;
import com.zenvolio.core.contacts.activity.FollowerListActivity;
import com.zenvolio.core.contacts.activity.FriendApplyVerifyActivity;
import com.zenvolio.core.contacts.activity.UserInfoEditActivity;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.LocalRoleProfile;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.database.handler.RemarkDao;
import com.zenvolio.core.database.handler.RoleProfileDao;
import com.zenvolio.core.feed.activity.FeedListActivity;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.log.EmptyViewFactory;
import com.zenvolio.core.log.FriendDataRefresher;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendsApplyParam;
import com.zenvolio.core.network.restful.api.request.account.FriendsApplyResponse;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsCreateResponse;
import com.zenvolio.core.network.restful.api.request.account.RolesClub;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.circle.RolesClubListParam;
import com.zenvolio.core.network.restful.api.request.circle.RolesClubListResponse;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.view.CircleImageView;

import java.util.List;

/**
 * Hosted either in IndexActivity as a tab or in PersonalProfileActivity for another user's page.
 * The fragment reads the roleId, nickname, "wheat" and "from" arguments, so it must be created
 * with those arguments set. It listens to ContactHandler so it learns when the viewed role becomes
 * a friend, and onDestroy removes that listener.
 */
public class UserProfileFragment extends BaseFragment implements View.OnClickListener, ContactHandler.ContactListener {
    /**
     * Id of the role being shown. A value of 0 or less means the page was opened by nickname only,
     * and bindProfile replaces it with the real id once a profile for another user is bound.
     */
    private long roleId;
    private String avatarUrl;
    private String nickname;
    private int sex;
    private String signature;
    private int level;
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView signatureView;
    private ImageView avatarCircleView;
    private TextView fansCountView;
    private TextView followersCountView;
    private TextView beFriendOrChatView;
    private TextView feedsCountView;
    /**
     * Set by bindProfile by comparing the bound role id with the current role's id. It stays false
     * until the first bind, so clicks before then take the self paths.
     */
    private boolean isOtherUser;
    private boolean isOfficial;
    private TextView followOrCancelFollowView;
    private View followOrCancelFollowLayout;
    /**
     * The three task fields keep only the most recent task of each kind, so onDestroy can cancel
     * it.
     */
    private AsyncTask cacheLoadTask;
    private AsyncTask saveProfileTask;
    private AsyncTask reloadTask;
    private LinearLayout otherCircleLayout;
    /**
     * -1 until bindProfile or a friend event sets it. 1 means chat is possible, 2 means a friend
     * request can be sent directly, and 3 means a verification screen is needed. With any other
     * value, a tap on the bottom button does nothing.
     */
    private int friendState = -1;
    private View contentPanel;
    private LinearLayout errorPage;
    private View bottomBar;
    /**
     * Taken from the "wheat" argument. When true, the bottom button always opens chat, and the
     * follow and divider views are hidden.
     */
    private boolean isChatMode;
    /**
     * Created empty in onCreateView and filled only when the role is or becomes a friend (or is
     * the official account). The chat screen receives it as the "contact" extra.
     */
    private Contact contact;
    private TextView labelView;

    /**
     * Sets the bottom button from a friend state. In chat mode it always shows the message label
     * and leaves friendState and the bar visibility alone. Otherwise it records the state and
     * shows the bar. State 1 shows the message label and icon, while 2 and 3 both show the
     * add-friend label. Any other value makes the bar visible without changing its text.
     */
    private void updateFriendButton(int state) {
        if (isChatMode) {
            beFriendOrChatView.setText("发消息");
            beFriendOrChatView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            friendState = state;
            switch (state) {
                case 1:
                    beFriendOrChatView.setText("发消息");
                    beFriendOrChatView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
                    break;
                case 2:
                case 3:
                    beFriendOrChatView.setText("加好友");
                    beFriendOrChatView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_user_other_add, 0, 0, 0);
                    break;
            }
        }
    }

    /**
     * Copies id, user id, avatar path and nickname from the role into the shared contact, so a
     * later tap on the message button can open chat with it.
     */
    private void fillContact(UserRole roles) {
        contact.setId(roles.getId());
        contact.setUserId(roles.getUid());
        contact.setImgPath(roles.getImgPath());
        contact.setNickename(roles.getNickname());
    }

    /**
     * Sends a friend request with an empty message to the role. The server may answer that the two
     * roles are already friends; only then does the page switch to chat mode for the button and
     * show the unfollow label.
     */
    private void applyFriend(long rid) {
        FriendsApplyParam param = new FriendsApplyParam(AppApplication.getAccessToken());
        param.setApiApplyId(rid);
        param.setApiMessage("");
        sendRequest(new ApiRequest(param, new MyResponseListener(getActivity()) {
            public void onFriendApplyResult(FriendsApplyResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    if (response.isFriend()) {
                        friendState = 1;
                        // profileResponse is non-null here because friendState 2, the only state
                        // that calls applyFriend, is set only from bindProfile.
                        fillContact(profileResponse.getRoles());
                        beFriendOrChatView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
                        beFriendOrChatView.setText("发消息");
                        followOrCancelFollowView.setText("取消关注");
                        FriendDataRefresher.refresh();
                        ToastUtil.showToast(getActivity(), "添加好友成功");
                    }
                    // When the page was opened with "from" equal to 1, any successful apply sets
                    // result type 1 for the caller, even if the roles are not friends yet.
                    if (sourceType == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("type", 1);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                    }
                }
            }

            // The request layer delivers an untyped Object, so it is cast to FriendsApplyResponse
            // and forwarded to the typed handler above.
            @Override
            public void onResponse(Object o) {
                onFriendApplyResult((FriendsApplyResponse) o);
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * Stores the full profile JSON keyed by the signed-in role id and the viewed role id, with the
     * nickname saved alongside. loadCachedProfile and reloadProfileCounts later read it back, by
     * id or by nickname. The database write runs on a background task.
     */
    private void saveLocalRoleProfile(final long myRoleId, final long roleId, final String nickname, final String profile) {
        final LocalRoleProfile profileBean = new LocalRoleProfile();
        profileBean.setMyRoleId(myRoleId);
        profileBean.setRoleId(roleId);
        profileBean.setRoleNickName(nickname);
        profileBean.setProfileStr(profile);

        saveProfileTask = new AsyncTask<Object, Object, Void>() {
            @Override
            protected Void doInBackground(Object... params) {
                RoleProfileDao.saveProfile(profileBean);
                return null;
            }
        };
        // The task is kept in saveProfileTask so that onDestroy can cancel it if the fragment dies
        // first.
        ToastUtil.executeTask(saveProfileTask, new Object[0]);
    }

    /**
     * True while a server profile request is in flight. onResume and onHiddenChanged check it so a
     * stale-page reload does not start a second request.
     */
    private boolean isLoading;

    /**
     * Fetches the profile from the server by role id when it is positive, otherwise by nickname.
     * The request is scoped to the current role's interest id. showErrorPage controls two things:
     * it is passed through to sendRequestWithDialog, and it decides whether a failure swaps the
     * content for the error page. With a cached profile already on screen, it is false, so a
     * failed refresh leaves the cached view in place.
     */
    private void loadProfile(long roleId, String nickname, final boolean showErrorPage) {
        isLoading = true;
        RolesProfileParam param = new RolesProfileParam();
        if (roleId > 0L) {
            param.setApiRid(roleId);
        } else {
            param.setApiNickname(nickname);
        }
        param.setApiInterestId(AppApplication.getCurrentRole(activity.getAppId()).getInterestId());

        sendRequestWithDialog(new ApiRequest(param, new MyResponseListener(getActivity()) {
            public void onProfileLoaded(RolesProfileResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    bindProfile(response);
                    // The save runs after bindProfile, so the nickname field already holds the
                    // server value and the cache entry is stored under the fresh nickname.
                    saveLocalRoleProfile(AppApplication.getCurrentRole(UserProfileFragment.this.activity.getAppId()).getId(),
                            response.getRoles().getId(), UserProfileFragment.this.nickname, JsonUtils.toJson(response));
                } else {
                    if (showErrorPage) {
                        errorPage.setVisibility(View.VISIBLE);
                        contentPanel.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                    }
                }
                // Cleared only after binding, so a pending refresh cannot start while this
                // response is still being applied.
                isLoading = false;
            }

            @Override
            public void onResponse(Object o) {
                onProfileLoaded((RolesProfileResponse) o);
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isLoading = false;
                if (showErrorPage) {
                    errorPage.setVisibility(View.VISIBLE);
                    contentPanel.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                }
            }
        }), showErrorPage);
    }

    /**
     * The last profile bound, from cache or server. It stays null until the first bind, and the
     * store, order and team click targets read its interest id.
     */
    private RolesProfileResponse profileResponse;
    private boolean hasStore;
    private LocalBroadcastManager broadcastManager;
    private ProfileUpdateReceiver profileReceiver;
    private int sourceType;
    /**
     * Set by ProfileUpdateReceiver, then consumed and reset by onResume or onHiddenChanged, each
     * of which starts one quiet reload.
     */
    private boolean needsRefresh;

    /**
     * The single place that turns a profile response into screen state. The cache load, the server
     * load and applyEditedProfile all call it, so it can run several times on the same view. It
     * does not reset every view it changes. For example, the self branch never hides the
     * other-user menu. It also fills the avatar, name, sex, signature and level fields that the
     * editor and click handlers use later.
     */
    private void bindProfile(RolesProfileResponse response) {
        profileResponse = response;
        isOtherUser = response.getRoles().getId() != AppApplication.getCurrentRole(activity.getAppId()).getId();
        if (isOtherUser) {
            // Adopting the server id makes a page opened by nickname behave like one opened by id
            // for follow, chat and circle requests.
            roleId = response.getRoles().getId();
            if (getActivity() instanceof PersonalProfileActivity) {
                // Looks up the remark the signed-in role gave this user (category 1, key as a
                // string id). The hosting PersonalProfileActivity receives the remark, or the
                // nickname if no remark is set.
                String remark = RemarkDao.getRemarkName(AppApplication.getCurrentRole(activity.getAppId()).getId(), 1, "" + roleId);
                if (TextUtils.isEmpty(remark)) {
                    remark = response.getRoles().getNickname();
                }
                ((PersonalProfileActivity) getActivity()).editRemark(roleId, remark);
            }
            ((RelativeLayout.LayoutParams) scrollView.getLayoutParams()).bottomMargin = ScreenUtils.dpToPx(54.0F);
            bottomBar.setVisibility(View.VISIBLE);
            otherMenu.setVisibility(View.VISIBLE);
            loadOtherCircles(false);
        } else {
            // Only the user's own name and signature are given a pressable background and click
            // listener. onClick also checks isOtherUser before opening the editor.
            rootView.findViewById(R.id.name).setBackgroundResource(R.drawable.item_ground);
            rootView.findViewById(R.id.signature).setBackgroundResource(R.drawable.item_ground);
            rootView.findViewById(R.id.name).setOnClickListener(this);
            rootView.findViewById(R.id.signature).setOnClickListener(this);
            selfMenu.setVisibility(View.VISIBLE);
            // hasStore must be set before updateStoreButtons, which reads it.
            hasStore = ShoppingRoleUtils.hasStore(response.getRoles());
            updateStoreButtons();
        }
        avatarUrl = response.getRoles().getImgPath();
        nickname = response.getRoles().getNickname();
        sex = response.getRoles().getSex();
        signature = response.getRoles().getSignature();
        level = response.getRoles().getLevel();
        String label = response.getRoles().getLabel();
        if (TextUtils.isEmpty(label)) {
            labelView.setVisibility(View.GONE);
        } else {
            labelView.setVisibility(View.VISIBLE);
            labelView.setText(label);
        }
        // The remark is fetched again here because roleId may have been replaced above. It is
        // shown instead of the nickname only for other users with a non-empty remark.
        String remark = RemarkDao.getRemarkName(AppApplication.getCurrentRole(activity.getAppId()).getId(), 1, "" + roleId);
        if (isOtherUser && !TextUtils.isEmpty(remark)) {
            nameView.setText(remark);
        } else {
            nameView.setText(nickname);
        }
        // An empty signature gets a placeholder: "no signature yet" for another user, or an "edit
        // signature" prompt on the user's own page, where tapping it opens the editor.
        if (signature == null || signature.isEmpty()) {
            if (isOtherUser) {
                signatureView.setText("暂无签名");
            } else {
                signatureView.setText("编辑签名");
            }
        } else {
            signatureView.setText(signature);
        }
        followersCountView.setText(String.valueOf(response.getDynamic().getFollowNum()));
        fansCountView.setText(String.valueOf(response.getDynamic().getFansNum()));
        feedsCountView.setText(String.valueOf(response.getDynamic().getFeedNum()));
        // The order badge appears only for a positive count. For example, 3 shows "3", and 0 hides
        // the badge.
        if (response.getDynamic().getOrderNum() > 0) {
            orderCountView.setVisibility(View.VISIBLE);
            orderCountView.setText(String.valueOf(response.getDynamic().getOrderNum()));
        } else {
            orderCountView.setVisibility(View.GONE);
        }
        // A role whose uid is 1000 gets a transparent corner badge. Any other role gets a badge by
        // sex: 1 gives the male drawable, and any other value the female one.
        if (response.getRoles().getUid() == 1000L) {
            avatarView.setDrawableRightBottomResource(R.color.transparent);
        } else {
            avatarView.setDrawableRightBottomResource(sex == 1 ?
                    R.drawable.user_man : R.drawable.user_woman);
        }
        avatarCircleView.setImageResource(sex == 1 ?
                R.drawable.man_ic_line : R.drawable.women_ic_line);
        // Loads a 60x60 thumbnail URL of the avatar, cached on disk, cropped and clipped to a
        // circle, with a placeholder until it arrives.
        Glide.with(this)
                .load(ToastUtil.getThumbnailUrl(avatarUrl, 60.0F, 60.0F))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.placeholder_me_avatar)
                .centerCrop()
                .bitmapTransform(new Transformation[]{new CircleTransformation(activity)})
                .into(avatarView);
        avatarView.setOnClickListener(this);

        // The follow and friend controls are set up only when another user's page is shown inside
        // PersonalProfileActivity. On the tab page those controls keep their layout defaults.
        if (isOtherUser && getActivity() instanceof PersonalProfileActivity) {
            // Uid 1000 marks the role as official, which shows a verified mark beside the name
            // and, below, hides the follow toggle.
            if (response.getRoles().getUid() == 1000L) {
                isOfficial = true;
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.user_personal_v, 0);
            } else {
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // Picks the button state. A friend, or chat mode, gets state 1 with the contact
            // filled. An official role also gets state 1, so it can be messaged directly.
            // Otherwise a role that already follows the user gets state 2 (send the request
            // directly), and one that does not gets state 3 (open the verification screen).
            if (!response.getRoles().isFriend() && !isChatMode) {
                if (!isOfficial) {
                    if (response.getRoles().isFollower()) {
                        updateFriendButton(2);
                    } else {
                        updateFriendButton(3);
                    }
                } else {
                    contact.setId(response.getRoles().getId());
                    contact.setUserId(response.getRoles().getUid());
                    contact.setImgPath(response.getRoles().getImgPath());
                    contact.setNickename(response.getRoles().getNickname());
                    updateFriendButton(1);
                }
            } else {
                contact.setId(response.getRoles().getId());
                contact.setUserId(response.getRoles().getUid());
                contact.setImgPath(response.getRoles().getImgPath());
                contact.setNickename(response.getRoles().getNickname());
                updateFriendButton(1);
            }
            //公众号不能被取消关注
            if (isOfficial) {
                followOrCancelFollowLayout.setVisibility(View.GONE);
            } else {
                // The label text set here is also the state that onClick reads to choose between
                // follow and unfollow.
                if (response.getRoles().isFollow()) {
                    followOrCancelFollowView.setText("取消关注");
                    //已关注
                    followOrCancelFollowView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_less, 0, 0, 0);
                } else {
                    followOrCancelFollowView.setText("添加关注");
                    //未关注
                    followOrCancelFollowView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_user_other_attention, 0, 0, 0);
                }
            }
        }
    }

    /**
     * Rebuilds the page after an edit without a server call, using the cached JSON. The nickname
     * parameter is the cache key when there is no role id. Callers pass the old nickname because
     * the field has already been overwritten with the edited one. Count and background arguments
     * of -1 or null mean "keep the cached value".
     */
    private void reloadProfileCounts(final String nickname, final int picturesCount,
                                     final int videosCount, final int favoriteCount, final String backgroundImgPath) {
        reloadTask = new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                if (roleId > 0L) {
                    return RoleProfileDao.getProfileStrById(AppApplication.getCurrentRole(activity.getAppId()).getId(), roleId);
                } else {
                    return RoleProfileDao.getProfileStrByNickname(AppApplication.getCurrentRole(activity.getAppId()).getId(), nickname);
                }
            }

            @Override
            protected void onPostExecute(String profile) {
                // With no cache entry, nothing is rebuilt. The views set directly in
                // onActivityResult stay as they are.
                if (profile != null) {
                    applyEditedProfile(profile, roleId, UserProfileFragment.this.nickname, sex, signature,
                            avatarUrl, picturesCount, videosCount, favoriteCount, backgroundImgPath);
                }
            }
        };

        ToastUtil.executeTask(reloadTask, new Object[0]);
    }

    /**
     * Overlays edited values on the cached response, then binds it and saves it back. Nickname and
     * signature are always replaced. Sex and the three counts are replaced unless they are -1, and
     * the avatar and background paths unless they are null. For example, after a media change of
     * (5 pictures, 2 videos, -1), the favourite count stays as cached. The JSON is saved under the
     * new nickname, so the next lookup by nickname finds it.
     */
    private void applyEditedProfile(String profile, long roleId, String nickname, int sex, String signature,
                                    String avatarUrl, int picturesCount, int videosCount,
                                    int favoriteCount, String backgroundImgPath) {
        RolesProfileResponse response = JsonUtils.fromJson(profile, RolesProfileResponse.class);
        response.getRoles().setNickname(nickname);
        if (sex != -1) {
            response.getRoles().setSex(sex);
        }
        response.getRoles().setSignature(signature);
        if (avatarUrl != null) {
            response.getRoles().setImgPath(avatarUrl);
        }
        if (picturesCount != -1) {
            response.getDynamic().setPicturesNum(picturesCount);
        }
        if (videosCount != -1) {
            response.getDynamic().setVideosNum(videosCount);
        }
        if (favoriteCount != -1) {
            response.getDynamic().setFavoriteNum(favoriteCount);
        }
        if (backgroundImgPath != null) {
            response.getRoles().setBackgroundImgPath(backgroundImgPath);
        }
        bindProfile(response);
        saveLocalRoleProfile(AppApplication.getCurrentRole(activity.getAppId()).getId(), roleId, nickname,
                JsonUtils.toJson(response));
    }

    /**
     * Lays the clubs out three per row, inflating a new row every third club. For example, 7 clubs
     * give rows of 3, 3 and 1. The column counter resets at each new row, so it only ranges over 0
     * to 2. Each filled cell is made visible, labelled, given a circular 34x34 thumbnail, and
     * wired to open that circle's info page. Old rows are removed first, so repeated binds do not
     * stack grids.
     */
    private void showOtherCircles(List<RolesClub> clubList) {
        int index = 0;
        int column = 0;
        LinearLayout clubLine = null;
        otherCircleLayout.removeAllViews();
        while (index < clubList.size()) {
            final RolesClub rolesClub = clubList.get(index);
            if (index % 3 == 0) {
                //创建一行
                clubLine = (LinearLayout) inflater.inflate(R.layout.list_item_line_circle_personal, null);
                otherCircleLayout.addView(clubLine);
                //设置上间隔,第一行上面不需要间隔
                if (otherCircleLayout.getChildCount() != 1) {
                    ((LinearLayout.LayoutParams) clubLine.getLayoutParams()).topMargin =
                            getResources().getDimensionPixelSize(R.dimen.buyer_page_vertical_padding_top);
                }
                column = 0;
            }
            LinearLayout itLayout = null;
            TextView tvCircleName = null;
            ImageView ivCircleImg = null;
            switch (column) {
                case 0:
                    itLayout = (LinearLayout) clubLine.findViewById(R.id.llClub1);
                    tvCircleName = (TextView) itLayout.findViewById(R.id.tvClub1);
                    ivCircleImg = (ImageView) itLayout.findViewById(R.id.ivClub1);
                    break;
                case 1:
                    itLayout = (LinearLayout) clubLine.findViewById(R.id.llClub2);
                    tvCircleName = (TextView) itLayout.findViewById(R.id.tvClub2);
                    ivCircleImg = (ImageView) itLayout.findViewById(R.id.ivClub2);
                    break;
                case 2:
                    itLayout = (LinearLayout) clubLine.findViewById(R.id.llClub3);
                    tvCircleName = (TextView) itLayout.findViewById(R.id.tvClub3);
                    ivCircleImg = (ImageView) itLayout.findViewById(R.id.ivClub3);
                    break;
            }
            itLayout.setVisibility(View.VISIBLE);
            itLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CircleInfoActivity.class);
                    intent.putExtra("apiCid", rolesClub.getClub().getId());
                    intent.putExtra("channel_id", ChatActivity.getChannelId(rolesClub.getClub().getId()));
                    startActivity(intent);
                }
            });
            tvCircleName.setText(rolesClub.getClub().getClubName());
            Glide.with(this)
                    .load(ToastUtil.getThumbnailUrl(rolesClub.getClub().getImgPath(), 34.0F, 34.0F))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.placeholder_circle)
                    .centerCrop()
                    .bitmapTransform(new Transformation[]{new CircleTransformation(activity)})
                    .into(ivCircleImg);
            index++;
            column++;
        }
    }

    /**
     * Requests up to 100 of the viewed role's circles for the home page, starting from timestamp
     * 0. A failed response, an empty or null list, and a network error all show the empty-circle
     * text. The grid appears only when at least one club comes back.
     */
    private void loadOtherCircles(boolean showWaitDialog) {
        // 查询圈子
        RolesClubListParam param = new RolesClubListParam(AppApplication.getAccessToken());
        param.setApiIsHomePage(true);
        param.setApiNumber(100);
        param.setApiRid(roleId);
        param.setApiQueryTimestamp(0L);
        sendRequestWithDialog(new ApiRequest(param, new MyResponseListener(activity) {
            public void onRolesClubsLoaded(RolesClubListResponse response) {
                super.onResponse(response);
                if (!response.isSuccess()) {
                    rootView.findViewById(R.id.tvCircleEmptyText).setVisibility(View.VISIBLE);
                } else {
                    List<RolesClub> clubList = response.getRolesClubs();
                    if (clubList == null || clubList.size() <= 0) {
                        rootView.findViewById(R.id.tvCircleEmptyText).setVisibility(View.VISIBLE);
                    } else {
                        otherCircleLayout.setVisibility(View.VISIBLE);
                        showOtherCircles(clubList);
                    }
                }
            }

            @Override
            public void onResponse(Object o) {
                onRolesClubsLoaded((RolesClubListResponse) o);
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                rootView.findViewById(R.id.tvCircleEmptyText).setVisibility(View.VISIBLE);
            }
        }), showWaitDialog);
    }

    // Store owners get the store entries; others may get the open-store entry
    private void updateStoreButtons() {
        // Store owners see the second line with "my store", the team entry and the QR entry. For
        // others, the second line with "open a store" is shown unless a bound id is non-zero and
        // the current interest's operate type differs from 15, in which case it is hidden.
        if (hasStore) {
            rootView.findViewById(R.id.line2).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tvMyTeam).setVisibility(View.VISIBLE);
            startStoreView.setText("我的小店");
            qrCodeView.setVisibility(View.VISIBLE);
        } else {
            if (ToastUtil.getBoundId(activity) != 0L
                    && AppApplication.getCurrentRole(activity.getAppId()).getInterest().getOperateType() != 15) {
                rootView.findViewById(R.id.line2).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.line2).setVisibility(View.VISIBLE);
                startStoreView.setText("我要开店");
            }
            qrCodeView.setVisibility(View.GONE);
        }
    }

    private ScrollView scrollView;
    private View selfMenu;
    private LinearLayout otherMenu;

    /**
     * Follows the role. On success the toggle switches to unfollow, and friend data elsewhere is
     * refreshed. The server may report that following made the two roles friends. On
     * PersonalProfileActivity the button then becomes the chat button, which needs profileResponse
     * to have been bound.
     */
    private void followUser(long roleId) {
        FriendshipsCreateParam param = new FriendshipsCreateParam(AppApplication.getAccessToken());
        param.setApiRid(roleId);
        sendRequest(new ApiRequest(param, new MyResponseListener(getActivity()) {
            public void onFollowResult(FriendshipsCreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    followOrCancelFollowView.setText("取消关注");
                    followOrCancelFollowView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_less, 0, 0, 0);
                    FriendDataRefresher.refresh();
                    if (getActivity() instanceof PersonalProfileActivity && response.isFriend()) {
                        friendState = 1;
                        fillContact(profileResponse.getRoles());
                        beFriendOrChatView.setText("发消息");
                        beFriendOrChatView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
                        ToastUtil.showToast(getActivity(), "你们已经是好友了，开始愉快的聊天吧");
                    }
                }
            }

            @Override
            public void onResponse(Object o) {
                onFollowResult((FriendshipsCreateResponse) o);
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // A failure toast is shown only when the network is up. With no network, only the
                // base error listener's handling applies.
                if (NetworkReceiver.isNetworkAvailable()) {
                    Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * Unfollows the role and, on success, switches the toggle back to follow. It does not change
     * friendState, so the bottom button keeps its current mode.
     */
    private void unfollowUser(long roleId) {
        FriendshipsDestroyParam param = new FriendshipsDestroyParam(AppApplication.getAccessToken());
        param.setApiRid(roleId);
        sendRequest(new ApiRequest(param, new MyResponseListener(getActivity()) {
            public void onUnfollowResult(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    followOrCancelFollowView.setText("添加关注");
                    followOrCancelFollowView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_user_other_attention, 0, 0, 0);
                    FriendDataRefresher.refresh();
                }
            }

            @Override
            public void onResponse(Object o) {
                onUnfollowResult((ApiResponse) o);
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (NetworkReceiver.isNetworkAvailable()) {
                    Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * Opens the profile editor with the current fields. Request code 1 matches the branch in
     * onActivityResult that applies the edits.
     */
    private void openProfileEditor() {
        Intent intent = new Intent(getActivity(), UserInfoEditActivity.class);
        intent.putExtra("role_id", roleId);
        intent.putExtra("extra_signature", signature);
        intent.putExtra("extra_avatar_url", avatarUrl);
        intent.putExtra("user_name", nickname);
        intent.putExtra("user_sex", sex);
        intent.putExtra("extra_level", level);
        intent.putExtra("extra_other_people", isOtherUser);
        startActivityForResult(intent, 1);
    }

    /**
     * Called by the host after a remark edit. An empty remark falls back to the nickname. The call
     * only has an effect on another user's page, and it casts the host to PersonalProfileActivity,
     * so it assumes that host.
     */
    public void updateName(String remarkName) {
        if (isOtherUser) {
            if (TextUtils.isEmpty(remarkName)) {
                remarkName = nickname;
            }
            nameView.setText(remarkName);
            ((PersonalProfileActivity) getActivity()).editRemark(roleId, remarkName);
        }
    }

    /**
     * On API 19 and above, the host's top bar gets a status-bar-only background. Below 19 it gets
     * colour 0, and onCreateView shrinks the content's top padding by the status bar height to
     * match.
     */
    public void setupStatusBar() {
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= 19) {
                ((TitleBarActivity) activity).setTopBarBackground(R.drawable.appbar_bg_only_status_bar);
            } else {
                ((TitleBarActivity) activity).setTopBarColor(0);
            }
        }
    }

    @Override
    public void onContactChanged(int type, final Contact contact) {
        // Only change type 0 for the role being viewed is handled. It marks the pair as friends
        // and stores the new contact for chat.
        if (type == 0) {
            if (contact.getId() == roleId) {
                friendState = 1;
                // The view updates and the contact swap are posted to the UI thread, whatever
                // thread ContactHandler calls from.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        beFriendOrChatView.setText("发消息");
                        beFriendOrChatView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
                        UserProfileFragment.this.contact = contact;
                    }
                });
            }
        }
    }

    /**
     * Undoes what onCreateView set up: the ContactHandler listener, the broadcast receiver and any
     * of the three background tasks still running. Otherwise they would keep referring to this
     * fragment.
     */
    @Override
    public void onDestroy() {
        ContactHandler.getInstance().removeListener(this);
        if (cacheLoadTask != null) {
            cacheLoadTask.cancel(true);
        }
        if (saveProfileTask != null) {
            saveProfileTask.cancel(true);
        }
        if (reloadTask != null) {
            reloadTask.cancel(true);
        }
        broadcastManager.unregisterReceiver(profileReceiver);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // Editor result. The signature gets the same placeholder rules as bindProfile.
                    // The avatar is reloaded only if the URL changed, and TextUtils.equals treats
                    // two nulls as equal. A missing sex extra defaults to 1.
                    signature = intent.getStringExtra("extra_signature");
                    if (signature == null || signature.isEmpty()) {
                        if (isOtherUser) {
                            signatureView.setText("暂无签名");
                        } else {
                            signatureView.setText("编辑签名");
                        }
                    } else {
                        signatureView.setText(signature);
                    }
                    String avatarUrl = intent.getStringExtra("extra_avatar_url");
                    boolean avatarChangeFlag = !TextUtils.equals(this.avatarUrl, avatarUrl);
                    if (avatarChangeFlag) {
                        this.avatarUrl = avatarUrl;
                        Glide.with(this)
                                .load(ToastUtil.getThumbnailUrl(this.avatarUrl, 60.0F, 60.0F))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.placeholder_me_avatar)
                                .centerCrop()
                                .bitmapTransform(new Transformation[]{new CircleTransformation(activity)})
                                .into(avatarView);
                    }
                    sex = intent.getIntExtra("user_sex", 1);
                    // Keeps the pre-edit nickname so reloadProfileCounts can still find the cache
                    // entry saved under it.
                    String oldName = this.nickname;
                    this.nickname = intent.getStringExtra("user_name");
                    nameView.setText(nickname);

                    reloadProfileCounts(oldName, -1, -1, -1, null);
                }
                break;
            case 4:
                // The count result is applied only when both video and image counts are present. A
                // -1 for either means nothing is rebuilt.
                if (resultCode == Activity.RESULT_OK) {
                    int videoCount = intent.getIntExtra("extra_video_count", -1);
                    int picturesCount = intent.getIntExtra("extra_image_count", -1);
                    if (videoCount != -1 && picturesCount != -1) {
                        reloadProfileCounts(nickname, picturesCount, videoCount, -1, null);
                    }
                }
                break;
            case 5:
                // Returning from the friend-verification screen sets the toggle to unfollow
                // whatever the result code. When opened with "from" 1, it also reports result type
                // 2 to the caller.
                followOrCancelFollowView.setText("取消关注");
                if (sourceType == 1) {
                    Intent data = new Intent();
                    data.putExtra("type", 2);
                    getActivity().setResult(Activity.RESULT_OK, data);
                }
                break;
        }
    }

    /**
     * One handler serves every clickable view, and it switches on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar:
                // Other users' avatars open a preview of the thumbnail and full image, while the
                // user's own avatar opens the editor.
                if (isOtherUser) {
                    ToastUtil.showImagePreview(getActivity(), ToastUtil.getThumbnailUrl(avatarUrl, 60.0F, 60.0F), avatarUrl, true);
                } else {
                    openProfileEditor();
                }
                break;
            case R.id.name:
            case R.id.signature:
                if (!isOtherUser) {
                    openProfileEditor();
                }
                break;
            case R.id.llBeFriendOrChat:
                if (isChatMode) {
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("from", 1);
                    intent.putExtra("contact", contact);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {
                    // In normal mode the action follows friendState. State 3 opens the
                    // verification screen with request code 5, state 1 opens chat with the stored
                    // contact, and state 2 sends a friend request directly.
                    if (friendState == 3) {
                        Intent intent = new Intent(getActivity(), FriendApplyVerifyActivity.class);
                        intent.putExtra("role_id", roleId);
                        startActivityForResult(intent, 5);
                    } else if (friendState == 1) {
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("from", 1);
                        intent.putExtra("contact", contact);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    } else if (friendState == 2) {
                        applyFriend(roleId);
                    }
                }
                break;
            case R.id.llFollowOrCancelFollow:
                // The visible label is the follow state. It must equal one of the two exact
                // strings set elsewhere, or the tap is ignored.
                if (followOrCancelFollowView.getText().equals("添加关注")) {
                    followUser(roleId);
                } else if (followOrCancelFollowView.getText().equals("取消关注")) {
                    unfollowUser(roleId);
                }
                break;
            case R.id.followersPanel:
                Intent intent = new Intent(getActivity(), FollowerListActivity.class);
                intent.putExtra("role_id", roleId);
                startActivityForResult(intent, 2);
                break;
            case R.id.fansPanel:
                intent = new Intent(getActivity(), FansListActivity.class);
                intent.putExtra("role_id", roleId);
                startActivityForResult(intent, 3);
                break;
            case R.id.feedsPanel:
                intent = new Intent(activity, FeedListActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("id", roleId);
                intent.putExtra("name", nickname);
                intent.putExtra("extra_title", "动态");
                startActivityForResult(intent, 100);
                break;
            case R.id.tvAddressMgr:
                intent = new Intent(getActivity(), AddressManageActivity.class);
                startActivity(intent);
                break;
            case R.id.tvQrCode:
                // Store owners get the invitation screen built from the bound profile. Others get
                // the QR image screen, but only when a profile and its role are already bound.
                if (hasStore) {
                    Intent invitationIntent = ShoppingInvitationFriendActivity.newIntent(getActivity(),
                            roleId, profileResponse.getRoles().getInterestId(), profileResponse.getRoles().getImgPath(),
                            profileResponse.getRoles().getNickname(), profileResponse.getRoles().getSignature());
                    startActivity(invitationIntent);
                } else {
                    if (profileResponse != null && profileResponse.getRoles() != null) {
                        UserRole ur = profileResponse.getRoles();
                        intent = new Intent(getActivity(), QcImageActivity.class);
                        intent.putExtra("user_name", ur.getNickname());
                        intent.putExtra("extra_interest_name", ur.getInterestName());
                        intent.putExtra("extra_interest_id", ur.getInterestId());
                        intent.putExtra("role_id", ur.getId());
                        intent.putExtra("extra_image_path", ur.getImgPath());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tvSystemSetting:
                intent = new Intent(activity, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.tvStartStore:
                // Store owners open their store, and others the open-store flow. The account entry
                // likewise chooses between the account screen and the coupon list. These entries
                // read the interest id from profileResponse.
                if (hasStore) {
                    startActivity(MyStoreActivity.newIntent(getActivity(), roleId,
                            profileResponse.getRoles().getInterestId(), profileResponse.getRoles().getNickname(),
                            profileResponse.getRoles().getImgPath()));
                } else {
                    startActivity(OpenStoreActivity.newIntent(getActivity(), roleId));
                }
                break;
            case R.id.tvMyAccount:
                if (hasStore) {
                    startActivity(MyShoppingAccountActivity.newIntent(getActivity(), profileResponse.getRoles().getInterestId(),
                            roleId));
                } else {
                    startActivity(CouponsListActivity.newIntent(getActivity(), profileResponse.getRoles().getInterestId(), roleId));
                }
                break;
            case R.id.tvMyOrder:
                startActivity(GoodsOrdersActivity.createIntent(getActivity(),
                        profileResponse.getRoles().getInterestId(), roleId));
                break;
            case R.id.tvMyTeam:
                startActivity(MyTeamLevel1Activity.newIntent(getActivity(), profileResponse.getRoles().getInterestId(),
                        roleId));
                break;
            case R.id.tvCircle:
                intent = new Intent(getActivity(), CircleListActivity.class);
                intent.putExtra("extra_title", "圈子");
                intent.putExtra("id", roleId);
                startActivity(intent);
                break;
            case R.id.tvGoodsCollection:
                intent = new Intent(activity, FavoriteActivity.class);
                startActivityForResult(intent, 6);
                break;
            case R.id.tvMyFootprint:
                startActivity(GoodsFootprintsActivity.createIntent(getActivity(),
                        profileResponse.getRoles().getInterestId(), roleId));
                break;
        }
    }

    private TextView startStoreView;
    private TextView qrCodeView;
    private TextView orderCountView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        setupStatusBar();
        contact = new Contact();

        // Reads the launch arguments first, because the layout decisions and the cache lookup
        // below depend on roleId, nickname, the chat flag and the source type.
        roleId = getArguments().getLong("roleId");
        nickname = getArguments().getString("nickname");
        isChatMode = getArguments().getBoolean("wheat");
        sourceType = getArguments().getInt("from");
        rootView = this.inflater.inflate(R.layout.fragment_me_business, container, false);
        contentPanel = rootView.findViewById(R.id.contentPanel);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        // As an IndexActivity tab, the page clears the title, sets the right icon and adds a
        // bottom margin equal to the main bottom bar's height, so the content ends above that bar.
        if (this.activity instanceof IndexActivity) {
            IndexActivity indexActivity = (IndexActivity) this.activity;
            indexActivity.setTitle("");
            indexActivity.setRightIcon(R.drawable.shopping_profile_new);
            FrameLayout.LayoutParams rootViewLayoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            rootViewLayoutParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.main_bottom_bar_height));
            rootView.setLayoutParams(rootViewLayoutParams);
        }

        if (Build.VERSION.SDK_INT < 19) {
            contentPanel.setPadding(0, contentPanel.getPaddingTop() -
                    ToastUtil.getStatusBarHeight(activity), 0, 0);
        }
        signatureView = (TextView) rootView.findViewById(R.id.signature);
        avatarView = (CircleImageView) rootView.findViewById(R.id.avatar);
        avatarCircleView = (ImageView) rootView.findViewById(R.id.ivAvatarCircle);
        fansCountView = (TextView) rootView.findViewById(R.id.fans);
        followersCountView = (TextView) rootView.findViewById(R.id.followers);
        feedsCountView = (TextView) rootView.findViewById(R.id.feedsCountTv);
        nameView = (TextView) rootView.findViewById(R.id.name);
        View beFriendOrChat = rootView.findViewById(R.id.llBeFriendOrChat);
        beFriendOrChatView = (TextView) rootView.findViewById(R.id.beFriendOrChat);
        orderCountView = (TextView) rootView.findViewById(R.id.tvMyOrderCount);
        selfMenu = rootView.findViewById(R.id.llSelfMenu);
        otherMenu = (LinearLayout) rootView.findViewById(R.id.llOtherMenu);
        otherCircleLayout = (LinearLayout) rootView.findViewById(R.id.otherCircleLayout);
        followOrCancelFollowLayout = rootView.findViewById(R.id.llFollowOrCancelFollow);
        followOrCancelFollowView = (TextView) rootView.findViewById(R.id.followOrCancelFollow);
        bottomBar = rootView.findViewById(R.id.bottomBar);
        // The feeds panel is hidden when PlatformChecks reports the menu enabled for this app id.
        if (PlatformChecks.isMenuEnabled(activity.getAppId())) {
            rootView.findViewById(R.id.feedsPanel).setVisibility(View.GONE);
        }
        labelView = (TextView) rootView.findViewById(R.id.tv_user_label);

        if (isChatMode) {
            rootView.findViewById(R.id.divider).setVisibility(View.GONE);
            followOrCancelFollowLayout.setVisibility(View.GONE);
        }

        beFriendOrChat.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        followOrCancelFollowLayout.setOnClickListener(this);
        rootView.findViewById(R.id.fansPanel).setOnClickListener(this);
        rootView.findViewById(R.id.followersPanel).setOnClickListener(this);
        rootView.findViewById(R.id.feedsPanel).setOnClickListener(this);
        startStoreView = (TextView) rootView.findViewById(R.id.tvStartStore);
        qrCodeView = (TextView) rootView.findViewById(R.id.tvQrCode);
        startStoreView.setOnClickListener(this);
        rootView.findViewById(R.id.tvMyAccount).setOnClickListener(this);
        rootView.findViewById(R.id.tvAddressMgr).setOnClickListener(this);
        rootView.findViewById(R.id.tvMyTeam).setOnClickListener(this);
        rootView.findViewById(R.id.tvMyOrder).setOnClickListener(this);
        rootView.findViewById(R.id.tvMyFootprint).setOnClickListener(this);
        rootView.findViewById(R.id.tvQrCode).setOnClickListener(this);
        rootView.findViewById(R.id.tvCircle).setOnClickListener(this);
        rootView.findViewById(R.id.tvGoodsCollection).setOnClickListener(this);
        rootView.findViewById(R.id.tvSystemSetting).setOnClickListener(this);

        // Profile-update broadcasts only set needsRefresh. The actual reload waits until the page
        // is resumed or shown again, so a hidden tab does not fetch.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        profileReceiver = new ProfileUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LocalBroadcastUtils.ACTION_PROFILE_UPDATE");
        broadcastManager.registerReceiver(profileReceiver, intentFilter);

        ContactHandler.getInstance().addListener(this);

        errorPage = (LinearLayout) rootView.findViewById(R.id.error_page);
        // The retry view hides itself, shows the content and loads from the server with the error
        // page enabled again, since a failure here has nothing to fall back on.
        errorPage.addView(EmptyViewFactory.createErrorView(this.inflater, R.drawable.reload, "加载失败，请重新加载",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorPage.setVisibility(View.GONE);
                        contentPanel.setVisibility(View.VISIBLE);
                        loadProfile(roleId, nickname, true);
                    }
                }, "重新加载"));

        // Cache-first start: the network load is started from the cache task's completion, not
        // here.
        loadCachedProfile();
        return rootView;
    }

    /**
     * Looks up the cached profile by role id, or by nickname when there is no id, and binds it if
     * present. It then always refreshes from the server. The error page is allowed only when
     * nothing was cached. For example, a cache hit followed by a network failure keeps the cached
     * page visible.
     */
    private void loadCachedProfile() {
        cacheLoadTask = new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                if (roleId > 0L) {
                    return RoleProfileDao.getProfileStrById(AppApplication.getCurrentRole(activity.getAppId()).getId(), roleId);
                } else {
                    return RoleProfileDao.getProfileStrByNickname(AppApplication.getCurrentRole(activity.getAppId()).getId(), nickname);
                }
            }

            @Override
            protected void onPostExecute(String profile) {
                if (profile != null) {
                    RolesProfileResponse response = JsonUtils.fromJson(profile, RolesProfileResponse.class);
                    bindProfile(response);
                }
                if (profile != null) {
                    loadProfile(roleId, nickname, false);
                } else {
                    loadProfile(roleId, nickname, true);
                }
            }
        };
        ToastUtil.executeTask(cacheLoadTask, new Object[0]);
    }

    /**
     * Only flips the flag, so several broadcasts before the next resume lead to a single reload.
     */
    class ProfileUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            needsRefresh = true;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // IndexActivity hides the right icon on every tab switch; the shop page sets it again.
        if (!hidden && activity instanceof IndexActivity) {
            ((IndexActivity) activity).setRightIcon(R.drawable.shopping_profile_new);
        }
        // Reloads quietly, without the error page, so a failed refresh keeps the current content.
        if (!hidden && needsRefresh && !isLoading) {
            needsRefresh = false;
            loadProfile(roleId, nickname, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same quiet reload as when the tab is shown. Together these two checks cover both a real
        // resume and a tab switch inside IndexActivity.
        if (needsRefresh && !isLoading) {
            needsRefresh = false;
            loadProfile(roleId, nickname, false);
        }
    }
}
