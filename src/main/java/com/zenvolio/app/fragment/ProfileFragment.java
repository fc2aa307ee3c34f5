/*
 * Shows a role's profile as a vertical two-page pager: a header page with avatar, background,
 * name, signature and counters, and, when the shown role is the viewer's own, a second page of
 * configurable shortcut tiles. The outer fragment loads the profile, from the local cache first
 * for the viewer's own role and then from the server, and stores it in profileResponse.
 * bindProfile pushes it into the pages through the adapter's refreshFragments. For another role it
 * also drives a bottom bar whose chat/add-friend and follow buttons call the friendship endpoints,
 * tracking state in relation and in the follow button's label. Edits from child screens return
 * through onActivityResult, are laid over the cached JSON, then rebound and saved back; a local
 * broadcast marks the page for reload on the next resume or unhide.
 */
package com.zenvolio.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.activity.FeedCommentListActivity;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.activity.qc.QcImageActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.util.common.JsonHelper;
import com.zenvolio.app.util.common.ToastUtil;
import com.zenvolio.app.module.base.integral.activity.SignInActivity;
import com.zenvolio.app.module.base.integral.activity.VipActivity;
import com.zenvolio.app.module.base.video.activity.BuyChargeVideoListActvity;
import com.zenvolio.app.module.base.video.activity.FollowChargeVideoActivity;
import com.zenvolio.app.module.contacts.activity.PersonalProfileActivity;
import com.zenvolio.app.module.outdoors.activity.JoinedActivitiesActivity;
import com.zenvolio.app.module.outdoors.activity.MyNotesActivity;
import com.zenvolio.app.module.outdoors.activity.OutDoorsAccountActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderPageActivity;
import com.zenvolio.app.module.outdoors.activity.SosActivity;
import com.zenvolio.app.module.rescue.activity.PathListActivity;
import com.zenvolio.app.module.rescue.activity.RescueListActivity;
import com.zenvolio.app.module.shopping.activity.CouponsListActivity;
import com.zenvolio.app.module.trip.activity.MyPublishTripListActivity;
import com.zenvolio.app.network.restful.api.request.profile.RolesProfileResponse;
import com.zenvolio.app.view.card.QrCodeDialog;
import com.zenvolio.core.activity.ExtraProfileActivity;
import com.zenvolio.core.activity.TagsEditActivity;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.audio.activity.MyAlbumListActivity;
import com.zenvolio.core.audio.activity.MySubsAlbumListActivity;
import com.zenvolio.core.audio.activity.MyVoiceActivity;
import com.zenvolio.core.audio.recorder.AudioRecordActivity;
import com.zenvolio.core.bean.ProfileConfig;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.circle.activity.CircleListActivity;
import com.zenvolio.core.collect.activity.FavoriteActivity;
import com.zenvolio.core.contacts.activity.FansListActivity;
import com.zenvolio.core.contacts.activity.FollowerListActivity;
import com.zenvolio.core.contacts.activity.FriendApplyVerifyActivity;
import com.zenvolio.core.contacts.activity.UserInfoEditActivity;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.LocalRoleProfile;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.database.handler.RemarkDao;
import com.zenvolio.core.database.handler.RoleProfileDao;
import com.zenvolio.core.image.glide.transform.MaskTransformation;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.EmptyViewFactory;
import com.zenvolio.core.log.FriendDataRefresher;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.feed.activity.FeedListActivity;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendsApplyParam;
import com.zenvolio.core.network.restful.api.request.account.FriendsApplyResponse;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsCreateResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.video.activity.MyPublishVideoActivity;
import com.zenvolio.core.view.dialog.CommonListDialog;
import com.zenvolio.emojilibrary.view.EmojiconTextView;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 用户个人主页
 *
 */
public class ProfileFragment extends BaseFragment implements ContactHandler.ContactListener {

    /**
     * Inflated layout of this fragment. initViews and bindProfile look up the bottom bar, club row
     * and divider in it, and on the own profile inside IndexActivity its bottom margin is changed.
     */
    private View rootView2; // 根布局view

    /**
     * Kept so onDestroy can unregister profileUpdateReceiver from the same manager it was
     * registered with.
     */
    private LocalBroadcastManager broadcastManager;

    private ProfileUpdateReceiver profileUpdateReceiver;

    /**
     * Receives the local profile-update broadcast and only raises needRefresh; the reload itself
     * happens later in onResume or onHiddenChanged, and only when no load is running.
     */
    class ProfileUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            needRefresh = true;
        }
    }

    /**
     * Bar holding the chat/add-friend and follow buttons; made visible for other roles and hidden
     * again when a load fails with the error flag set.
     */
    private View bottomBar;

    /**
     * Last profile passed to bindProfile; refreshFragments hands it to the pages and onClick reads
     * it to fill the chat contact.
     */
    private RolesProfileResponse profileResponse;

    /**
     * Role shown, taken from the roleId argument and replaced by the server's id in bindProfile
     * for other roles. When it is not positive, network loads and cache lookups go by nickname
     * instead.
     */
    private long roleId; // 角色ID
    private String nickname;// 角色的昵称
    /**
     * Recomputed in bindProfile by comparing the loaded role's id with the viewer's role for the
     * host's app id.
     */
    private boolean isOtherUser; // 是否是其他用户
    /**
     * Set from the wheat argument. In this mode the action button always opens chat and the follow
     * controls are hidden.
     */
    private boolean isChatMode; // 是否是聊天模式页面


    // 存放当前页面展示人的信息：头像、性别（用来更新本地数据库）
    private String avatarPath;
    /**
     * sex, signature, level and avatarPath mirror the last bound role; onActivityResult overwrites
     * some of them after an edit, and loadCachedProfile lays them over the cached JSON.
     */
    private int sex;
    private String signature;
    private int level;

    /**
     * Vertical pager holding the header page at position 0 and, on the own profile, the items page
     * at position 1.
     */
    private VerticalViewPager viewPager;
    /**
     * Null until initViews runs, so bindProfile checks it before refreshing the pages.
     */
    private ProfilePagerAdapter pagerAdapter;

    /**
     * Its label and icon reflect the current relation; a click on its parent layout is dispatched
     * on relation, not on this label.
     */
    private TextView chatOrAddButton;
    /**
     * The follow button's label is its state: onClick compares the text with the add-follow and
     * unfollow strings to choose the request, so any change to these labels must keep those two
     * exact strings.
     */
    private TextView followButton;

    /**
     * Chat partner handed to ChatActivity. It is created empty in onCreateView and filled by
     * bindProfile, onContactChanged or onClick; an id of 0 means it has not been filled yet.
     */
    private Contact contact;

    /**
     * Set from the from argument. When it is 1, a successful friend request or a verified request
     * sets RESULT_OK on the host activity with a type extra of 1 or 2.
     */
    private int fromType;

    /**
     * When set, bindProfile treats the role as a contact and hides the club row, the divider and
     * the follow layout.
     */
    private boolean inClubPage;

    /**
     * Parent of the follow button that carries its click listener; hidden in chat mode and on club
     * pages.
     */
    private View followLayout;

    /**
     * Called by ContactHandler, with which initViews registers this fragment. Event type 0 for the
     * shown role switches the page to the friend state. relation is set at once, while the button
     * change and the stored contact are posted to the UI thread with runOnUiThread.
     */
    @Override
    public void onContactChanged(int eventType, final Contact contact) {
        if (eventType == 0 && contact.getId() == roleId) {
            relation = 1;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatOrAddButton.setText("发消息");
                    chatOrAddButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
                    ProfileFragment.this.contact = contact;
                }
            });
        }
    }

    /**
     * First pager page: shows the role's background, avatar, name, signature, trip statistics and
     * follower, fan, feed and video counters, and opens the related screens. It receives data only
     * through bindProfile and learns its ProfileFragment through registerListener. Own-profile
     * actions such as the background menu and profile editing go through that parent.
     */
    public static class ProfileHeaderFragment extends BaseFragment {
        private long roleId;
        private boolean isOtherUser;

        private ImageView avatarView;
        private ImageView backgroundView;
        private ImageView scanView;

        private TextView noteNumView;
        private TextView notePointView;
        private TextView pathNumView;
        private TextView fansView;
        private TextView followersView;
        private EmojiconTextView nameView;
        private TextView signatureView;
        private ImageView qrCodeView;
        private RolesProfileResponse profileResponse;
        private View fansLayout;
        private View followersLayout;
        private View feedsLayout;
        private TextView feedsView;
        private TextView liveCountView;
        private View liveLayout;

        /**
         * Set by the pager adapter; background picks and profile edits are started from it so
         * their results reach ProfileFragment.onActivityResult.
         */
        private ProfileFragment parentFragment;

        /**
         * Stores the role id under role_id in the arguments so a recreated fragment gets it back;
         * onCreateView reads it with -1 as default.
         */
        public static ProfileHeaderFragment newInstance(long roleId) {
            ProfileHeaderFragment fragment = new ProfileHeaderFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("role_id", roleId);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            roleId = getArguments().getLong("role_id", -1);
            // Own profile when the id equals the role that AppApplication returns for the host
            // activity's app id; this decides which controls are hidden below.
            isOtherUser = roleId != AppApplication.getUserRole(activity.getAppId()).getId();

            View view = inflater.inflate(R.layout.fragment_baseprofile, container, false);
            avatarView = (ImageView) view.findViewById(R.id.avatarIv);
            scanView = (ImageView) view.findViewById(R.id.scanIv);
            qrCodeView = (ImageView) view.findViewById(R.id.qrCodeIv);
            noteNumView = (TextView) view.findViewById(R.id.noteNumTv);
            // Fake bold makes the three statistic numbers bold through their paint, without
            // changing the typeface.
            noteNumView.getPaint().setFakeBoldText(true);
            notePointView = (TextView) view.findViewById(R.id.notePointTv);
            notePointView.getPaint().setFakeBoldText(true);
            pathNumView = (TextView) view.findViewById(R.id.pathNumTv);
            pathNumView.getPaint().setFakeBoldText(true);

            // Colour overlay over the background image: the blue colour with alpha 178 of 255,
            // about 70 percent opaque.
            ImageView maskmg = (ImageView) view.findViewById(R.id.maskmg);
            maskmg.setImageDrawable(
                    new ColorDrawable(android.support.v4.graphics.ColorUtils.setAlphaComponent(getResources().getColor(R.color.blue), 178)));

            // For other users the scanner, the QR code and the arrow are hidden.
            if (isOtherUser) {
                scanView.setVisibility(View.GONE);
                qrCodeView.setVisibility(View.GONE);
                view.findViewById(R.id.arrowId).setVisibility(View.INVISIBLE);
            }
            scanView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.openScanner(activity);

                }
            });

            // Opens the published-trip list. Role id and background URL are added only once a
            // profile is bound; a tap before that starts the screen without them.
            view.findViewById(R.id.myPublishTrip).
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, MyPublishTripListActivity.class);
                            if(profileResponse!=null) {
                                intent.putExtra("role_id", profileResponse.getRoles().getId());
                                intent.putExtra("url", profileResponse.getRoles().getBackgroundImgPath());
                            }
                            startActivity(intent);
                        }
                    });

            View profileHeard = view.findViewById(R.id.profileHeard);
            // From API 19 on, the header's top padding grows by the status bar height so its
            // content starts below the status bar; the items page does the same.
            if (Build.VERSION.SDK_INT >= 19) {
                int statusBarHeight = ToastUtil.getStatusBarHeight(getActivity());
                profileHeard.setPadding(
                        profileHeard.getPaddingLeft(),
                        profileHeard.getPaddingTop() + statusBarHeight,
                        profileHeard.getPaddingRight(),
                        profileHeard.getPaddingBottom()
                );
            }

            qrCodeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The QR dialog needs a bound role, because the code is generated from the
                    // role id and interest id.
                    if(profileResponse!=null&&profileResponse.getRoles()!=null) {
                        QrCodeDialog qrCodeDialog = new QrCodeDialog(activity);
                        qrCodeDialog.generateQrCode(profileResponse.getRoles().getId(),profileResponse.getRoles().getInterestId());
                        qrCodeDialog.show();
                    }
                }
            });

            backgroundView = (ImageView) view.findViewById(R.id.avatarBgImg);
            nameView = (EmojiconTextView) view.findViewById(R.id.nameTv);
            fansView = (TextView) view.findViewById(R.id.fans);
            followersView = (TextView) view.findViewById(R.id.followers);
            feedsView = (TextView) view.findViewById(R.id.feedsCountTv);
            liveCountView = (TextView) view.findViewById(R.id.liveCountTv);
            signatureView = (TextView) view.findViewById(R.id.signature);

            // Opens the background menu only on the viewer's own profile and only once a parent is
            // registered, because the picked image is delivered to the parent.
            view.findViewById(R.id.bgLL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isOtherUser) {
                        if (parentFragment != null) {
                            showBackgroundMenu();
                        }
                    }
                }
            });

            fansLayout = view.findViewById(R.id.fansLL);
            followersLayout = view.findViewById(R.id.followersLL);
            feedsLayout = view.findViewById(R.id.feedsCountLL);
            liveLayout = view.findViewById(R.id.liveCountLL);
            return view;
        }

        /**
         * One-item dialog. Choosing it starts the photo picker on the parent with request code
         * 106, which ProfileFragment.onActivityResult turns into uploadBackground.
         */
        private void showBackgroundMenu() {
            final CommonListDialog dialog = new CommonListDialog().show(getActivity());
            dialog.addItem("更换主页背景", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.pickPhoto(parentFragment, 6, 5, 106);
                    dialog.dismiss();
                }
            });
        }

        /**
         * Passes the bound role's fields to the edit screen and starts it for result 107, from the
         * parent when one is registered, so ProfileFragment.onActivityResult reads back signature,
         * avatar, sex and name. Called from the avatar and signature listeners that bindProfile
         * installs.
         */
        private void openEditProfile() {
            Intent intent = new Intent(activity, UserInfoEditActivity.class);
            intent.putExtra("extra_level", profileResponse.getRoles().getLevel());
            intent.putExtra("extra_other_people", isOtherUser);
            intent.putExtra("extra_signature", profileResponse.getRoles().getSignature());
            intent.putExtra("user_sex", profileResponse.getRoles().getSex());
            intent.putExtra("user_name", profileResponse.getRoles().getNickname());
            intent.putExtra("extra_avatar_url", profileResponse.getRoles().getImgPath());
            intent.putExtra("role_id", roleId);
            (parentFragment != null ? parentFragment : this).startActivityForResult(intent, 107);
        }

        /**
         * Called by the adapter when it creates this page and again whenever it gets back an
         * existing instance, so the parent reference is set on recreated fragments too.
         */
        public void registerListener(ProfileFragment fragment) {
            parentFragment = fragment;
        }

        /**
         * Stores the profile and, when it is not null, fills every view and installs the click
         * listeners again; a null profile only replaces the stored reference. It uses views
         * created in onCreateView, so it must run after that.
         */
        public void bindProfile(RolesProfileResponse profile) {
            this.profileResponse = profile;
            if (profile != null) {
                final String imgPath = profile.getRoles().getImgPath();
                final String nickname = profile.getRoles().getNickname();
                String signature = profile.getRoles().getSignature();
                String backgroundImgPath = profile.getRoles().getBackgroundImgPath();

                // Trip count, coin count and distance come from the dynamic block, which may be
                // missing; then the earlier texts stay.
                if(profile.getDynamic() != null) {
                    noteNumView.setText(profile.getDynamic().getTripNum() + "篇");
                    notePointView.setText(profile.getDynamic().getHxyCoin() + "");
                    // Distances of 1000 or more go through AppUtils.formatDistance with a
                    // kilometre suffix; smaller ones are shown raw with a metre suffix, so 850
                    // shows as 850 metres while 1000 is formatted as kilometres.
                    if (profile.getDynamic().getTripDistance() >= 1000) {
                        pathNumView.setText(AppUtils.formatDistance(profile.getDynamic().getTripDistance()) + "公里");
                    } else {
                        pathNumView.setText(profile.getDynamic().getTripDistance() + "米");
                    }
                }


                if (backgroundImgPath != null) {
                    // A server URL that was uploaded from this device maps to the picked local
                    // file, which saveBackground records, so the image is loaded from disk instead
                    // of being downloaded.
                    String local = CommonHandler.getLocalPathByServerUrl(backgroundImgPath);
                    if (local != null) {
                        com.bumptech.glide.DrawableTypeRequest<File> tmpRequest = Glide.with(ProfileHeaderFragment.this)
                                .load(new File(local));
                        // Placeholder colour depends on the host: the default image colour inside
                        // IndexActivity, blue elsewhere.
                        if(activity instanceof IndexActivity){
                            tmpRequest.placeholder(android.support.v4.content.ContextCompat.getDrawable(activity,R.color.default_img));
                        }else{
                            tmpRequest.placeholder(android.support.v4.content.ContextCompat.getDrawable(activity,R.color.blue));
                        }
                        tmpRequest.centerCrop().into(backgroundView);
                    }else {
                        // The thumbnail is requested at the view's measured size. Before layout
                        // both sizes are 0, so the screen width and height are used, and the width
                        // is capped at 1080; an unmeasured view on a 1440-pixel-wide screen asks
                        // for 1080 by the screen height.
                        int w = backgroundView.getMeasuredWidth();
                        int h = backgroundView.getMeasuredHeight();
                        if(w==0){
                            w = ScreenUtils.getScreenWidth();
                        }

                        backgroundImgPath = ToastUtil.getThumbnailUrl(backgroundImgPath, w > 1080 ? 1080 : w, h == 0 ? ScreenUtils.getScreenHeight() : h);
                        com.bumptech.glide.DrawableTypeRequest<String> request = Glide.with(ProfileHeaderFragment.this)
                                .load(backgroundImgPath);
                        request.placeholder(android.support.v4.content.ContextCompat.getDrawable(activity,R.color.default_img));
                        request.centerCrop()
                                .into(backgroundView);
                    }
                } else {
                    // No background URL: the bundled user background is shown, without animation
                    // inside IndexActivity and with a blue placeholder elsewhere.
                    com.bumptech.glide.DrawableTypeRequest<Integer> request = Glide.with(ProfileHeaderFragment.this)
                            .load(Integer.valueOf(R.drawable.user_bg));
                    if(activity instanceof IndexActivity){
                        request.dontAnimate();
                    }else{
                        request.placeholder(android.support.v4.content.ContextCompat.getDrawable(activity,R.color.blue));
                    }
                    request.centerCrop()
                            .into(backgroundView);
                }

                // Avatar is requested as a 91 by 91 scaled URL, cached on disk in all forms and
                // clipped by MaskTransformation with the portrait mask drawable.
                Glide.with(ProfileHeaderFragment.this).load(ToastUtil.getScaledImageUrl(imgPath, 91.0F, 91.0F))
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .placeholder(android.support.v4.content.ContextCompat.getDrawable(activity, R.drawable.profile_icon_portrait_bg))
                        .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new MaskTransformation(activity, R.drawable.profile_icon_portrait)})
                        .into(avatarView);
                // The viewer's remark for this role, looked up by the viewer's role id, type 1 and
                // the role id as a string, replaces the nickname for other users when it is not
                // empty.
                String remarkName = RemarkDao.getRemarkName(AppApplication.getUserRole(activity.getAppId()).getId(), 1, roleId + "");
                if(isOtherUser&&!TextUtils.isEmpty(remarkName)){
                    nameView.setText(remarkName);
                }else {
                    nameView.setText(nickname);
                }
                // An empty or null signature shows a prompt: a no-signature text for other users,
                // and an edit-signature text on the own profile, where a tap opens the editor.
                if (signature == null || signature.isEmpty()) {
                    if (isOtherUser) {
                        signatureView.setText("暂无签名");
                    } else {
                        signatureView.setText("编辑签名");
                    }
                } else {
                    signatureView.setText(signature);
                }
                // Counters come from the same dynamic block and keep their earlier texts when it
                // is missing.
                if (profile.getDynamic() != null) {
                    followersView.setText(String.valueOf(profile.getDynamic().getFollowNum()));
                    fansView.setText(String.valueOf(profile.getDynamic().getFansNum()));
                    feedsView.setText(String.valueOf(profile.getDynamic().getFeedNum()));
                    liveCountView.setText(String.valueOf(profile.getDynamic().getVideosNum()));
                }

                // Listeners are installed on every bind and capture this bind's imgPath and
                // nickname. Another user's avatar opens an image viewer with a 60 by 60 preview
                // URL and the full path; the own avatar opens the profile editor.
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isOtherUser) {
                            ToastUtil.openImage(activity, ToastUtil.getScaledImageUrl(imgPath, 60.0F, 60.0F), imgPath, true);
                        } else {
                            openEditProfile();
                        }
                    }
                });

                signatureView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isOtherUser) {
                            openEditProfile();
                        }
                    }
                });

                // The follower and fan lists are started for results 101 and 102 from this header
                // itself, not from the parent.
                followersLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, FollowerListActivity.class);
                        intent.putExtra("role_id", roleId);
                        startActivityForResult(intent, 101);
                    }
                });

                fansLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, FansListActivity.class);
                        intent.putExtra("role_id", roleId);
                        startActivityForResult(intent, 102);
                    }
                });

                // Opens the feed list with type 1 and the role's id and nickname, titled as the
                // feed.
                feedsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, FeedListActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("id", roleId);
                        intent.putExtra("name", nickname);
                        intent.putExtra("extra_title", "动态");
                        startActivity(intent);
                    }
                });
                // The nickname is passed only for another user's video list; the role id is always
                // passed.
                liveLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity,
                                MyPublishVideoActivity.class);
                        if (isOtherUser) {
                            intent.putExtra("name", nickname);

                        }
                        intent.putExtra("role_id", roleId);
                        startActivity(intent);

                    }
                });
            }

        }

        /**
         * Used by the adapter to show a new remark or nickname; does nothing before onCreateView
         * has created nameView.
         */
        public void setNickname(String nickname) {
            if(nameView!=null) {
                nameView.setText(nickname);
            }
        }
    }

    /**
     * Second pager page, created only for the own profile: a list of tiles built from the
     * interest's profile configuration JSON. Each row holds several cells, and each cell's
     * configured item type chooses the screen its tap opens.
     */
    public static class ProfileItemsFragment extends BaseFragment {
        private LinearLayout itemContainer;
        private long roleId;
        private RolesProfileResponse profileResponse;
        private boolean isOtherUser;
        private ProfileFragment parentFragment;

        /**
         * Holds one tile's configured type and title; onClick maps the type to a screen. Types
         * without a case, such as 17, 18, 27 or 28, show a toast instead.
         */
        class ItemClickListener implements View.OnClickListener {
            private int itemType;
            private String itemTitle;

            public ItemClickListener(int itemType,String itemTitle) {
                this.itemType = itemType;
                this.itemTitle = itemTitle;
            }

            @Override
            public void onClick(View v) {
                switch (itemType) {
                    case 1:
                        if (profileResponse != null && profileResponse.getRoles() != null) {
                            UserRole r = profileResponse.getRoles();
                            // Opens the joined-activities screen only when the role's interest has
                            // operate type 12; otherwise the tap does nothing.
                            if (r.getInterest().getOperateType() == 12) {
                                Intent intent = JoinedActivitiesActivity.newIntent(activity,
                                        r.getInterestId(), r.getId(), r.getUid(),
                                        profileResponse.getRoles().getSex(),isOtherUser);
                                activity.startActivity(intent);
                            }
                        }
                        break;
                    case 2:
                        MyNotesActivity.start(activity, roleId, isOtherUser);
                        break;
                    case 3:
                        Intent intent1 = new Intent(activity, FavoriteActivity.class);
                        activity.startActivity(intent1);
                        break;
                    case 4:
                        Intent intent2 = new Intent(activity, CircleListActivity.class);
                        intent2.putExtra("extra_title", "圈子");
                        intent2.putExtra("id", roleId);
                        activity.startActivity(intent2);
                        break;
                    case 5:
                        Intent intent3 = new Intent(activity, TagsEditActivity.class);
                        intent3.putExtra("role_id", roleId);
                        intent3.putExtra("role_sex",
                                profileResponse.getRoles().getSex());
                        activity.startActivity(intent3);
                        break;
                    case 6:
                        Intent intent4 = new Intent(activity, OutdoorOrderPageActivity.class);
                        activity.startActivity(intent4);
                        break;
                    case 7:
                        // Coupons are listed for the viewer's current role and app id, not for
                        // roleId.
                        Intent intent6 = CouponsListActivity.newIntent(activity, activity.getAppId(),
                                AppApplication.getUserRole(activity.getAppId()).getId());
                        activity.startActivity(intent6);
                        break;
                    case 8:
                        Intent intent5 = new Intent(activity, FeedCommentListActivity.class);
                        activity.startActivity(intent5);
                        break;
                    case 9:
                        if (profileResponse != null && profileResponse.getRoles() != null) {
                            UserRole r = profileResponse.getRoles();
                            Intent intent = new Intent(activity, QcImageActivity.class);
                            intent.putExtra("user_name", r.getNickname());
                            intent.putExtra("extra_interest_name",
                                    r.getInterestName());
                            intent.putExtra("extra_interest_id",
                                    r.getInterestId());
                            intent.putExtra("role_id", r.getId());
                            intent.putExtra("extra_image_path", r.getImgPath());
                            activity.startActivity(intent);
                        }
                        break;
                    case 10:
                        activity.startActivity(new Intent(activity, VipActivity.class));
                        break;
                    case 11:
                        activity.startActivity(new Intent(activity, SignInActivity.class));
                        break;
                    case 12:
                        activity.startActivity(new Intent(activity, OutDoorsAccountActivity.class));
                        break;
                    case 13:
                        activity.startActivity(new Intent(activity, FollowChargeVideoActivity.class));
                        break;
                    case 14:
                        activity.startActivity(new Intent(activity, BuyChargeVideoListActvity.class));
                        break;
                    case 15:
                        Intent intentSos = new Intent(activity, SosActivity.class);
                        activity.startActivity(intentSos);
                        break;
                    case 16:
                        // The extra-profile screen gets mode 3 when the shown role is not the
                        // viewer's own and mode 2 when it is.
                        Intent intentExtra = ExtraProfileActivity
                                .newIntent(activity,
                                        roleId
                                                != AppApplication.getUserRole(activity.getAppId())
                                                .getId() ?
                                                3 : 2,
                                        roleId);
                        activity.startActivity(intentExtra);
                        break;
                    case 19:
                        activity.startActivity(AudioRecordActivity.createIntent(activity));
                        break;
                    case 20:
                        activity.startActivity(MyVoiceActivity.createIntent(activity));
                        break;
                    case 21:
                        activity.startActivity(MyAlbumListActivity.createIntent(activity));
                        break;
                    case 22:
                        activity.startActivity(MySubsAlbumListActivity.createIntent(activity));
                        break;
                    // Types 23, 24 and 25 open the same rescue list with kind 1, 2 and 3, using
                    // the tile's title as the screen title.
                    case 23:
                        activity.startActivity(RescueListActivity.createIntent(activity,
                                1,itemTitle));
                        break;
                    case 24:
                        activity.startActivity(RescueListActivity.createIntent(activity,
                                2, itemTitle));
                        break;
                    case 25:
                        activity.startActivity(RescueListActivity.createIntent(activity,
                                3, itemTitle));
                        break;
                    // The path list is opened with type 2.
                    case 26:        // 我的路书
                        Intent roadBookIntent = new Intent(activity, PathListActivity.class);
                        roadBookIntent.putExtra("type", 2);
                        activity.startActivity(roadBookIntent);
                        break;
                    // Same target as the header's published-trip entry; the extras are added only
                    // when a profile is bound.
                    case 29:
                        Intent myTripIntent = new Intent(activity, MyPublishTripListActivity.class);
                        if(profileResponse!=null) {
                            myTripIntent.putExtra("url", profileResponse.getRoles().getBackgroundImgPath());
                            myTripIntent.putExtra("role_id", profileResponse.getRoles().getId());
                        }
                        activity.startActivity(myTripIntent);
                        break;
                    default:
                        ToastUtil.showToast(activity, "尚未实现");
                        break;
                }
            }
        }

        /**
         * Separator inflated without a parent; bindItems adds it with its own layout params.
         */
        private View createLineView() {
            return LayoutInflater.from(getActivity()).inflate(R.layout.item_hxy_line, null, false);
        }

        private LinearLayout createItemLayout() {
            return (LinearLayout)
                    LayoutInflater.from(getActivity()).inflate(R.layout.item_hxy_profile, null, false);
        }

        public void registerListener(ProfileFragment fragment) {
            parentFragment = fragment;
        }

        /**
         * Rebuilds the whole list on every call: old rows are removed, the role's interest
         * configuration JSON is parsed into ProfileConfig rows, and each row becomes one
         * item_hxy_profile layout. It needs onCreateView to have run and a profile whose role and
         * interest are present.
         */
        public void bindItems(RolesProfileResponse profileResponse) {
            this.profileResponse = profileResponse;
            itemContainer.removeAllViews();

            List<ProfileConfig> interestProfileConfList = (List<ProfileConfig>) JsonHelper.fromJsonWithType(profileResponse
                    .getRoles().getInterest().getProfileConf(),
                    new com.google.gson.reflect.TypeToken<ArrayList<ProfileConfig>>() {}.getType());
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            for (int i = 0; i < interestProfileConfList.size(); i++) {
                ProfileConfig config = interestProfileConfList.get(i);
                int lineType = config.getLineType();

                LinearLayout layout = createItemLayout();
                // Every cell of the template starts hidden; only the first lineType cells are
                // shown again below.
                for (int j = 0; j < layout.getChildCount(); j++) {
                    layout.getChildAt(j).setVisibility(View.GONE);
                }
                // Separators go between rows, never before the first.
                if (i > 0) {
                    View lineView = createLineView();
                    itemContainer.addView(lineView, params);
                }
                // lineType is the number of cells shown in this row, and cells beyond the
                // template's child count are skipped. A cell is filled only when the row has an
                // item at that index; otherwise it is shown empty. With lineType 3 and 2 items,
                // cells 0 and 1 are filled, cell 2 is shown empty, and only cell 1 turns on its
                // inner divider.
                for (int k = 0; k < lineType; k++) {
                    if (layout.getChildCount() > k) {
                        LinearLayout ll = (LinearLayout)
                                layout.getChildAt(k);
                        if (config.getItems().size() > k) {
                            // The inner divider is shown on every filled cell except the first,
                            // separating it from the cell before it.
                            if (k != 0) {
                                ll.findViewById(R.id.itemLine).setVisibility(View.VISIBLE);
                            }
                            TextView tvItem = (TextView) ll.findViewById(R.id.itemTv);
                            ImageView ivIcon = (ImageView) ll.findViewById(R.id.itemIcon);
                            tvItem.setText(config.getItems().get(k).getTitle());
                            Glide
                                    .with(ProfileItemsFragment.this)
                                    .load(config.getItems().get(k).getIcon())
                                    .placeholder(R.color.default_img)
                                    .centerCrop()
                                    .into(ivIcon);
                            // Each filled cell gets its own listener with the item's type and
                            // title.
                            ll.setOnClickListener(
                                    new ItemClickListener(config.getItems().get(k).getType(),config.getItems().get(k).getTitle()));
                        }
                        ll.setVisibility(View.VISIBLE);
                    }
                }

                itemContainer.addView(layout, params);
            }


        }

        /**
         * Stores the role id under role_id for onCreateView to read back.
         */
        public static ProfileItemsFragment newInstance(long roleId) {
            ProfileItemsFragment fragment = new ProfileItemsFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("role_id", roleId);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Same own-profile check as the header page.
            roleId = getArguments().getLong("role_id", -1);
            isOtherUser = roleId != AppApplication.getUserRole(activity.getAppId()).getId();
            View view = inflater.inflate(R.layout.fragment_content_profile, container, false);
            itemContainer = (LinearLayout) view.findViewById(R.id.superView);
            if (Build.VERSION.SDK_INT >= 19) {
                int statusBarHeight = ToastUtil.getStatusBarHeight(getActivity());
                itemContainer.setPadding(
                        itemContainer.getPaddingLeft(),
                        itemContainer.getPaddingTop() + statusBarHeight,
                        itemContainer.getPaddingRight(),
                        itemContainer.getPaddingBottom()
                );
            }
            return view;
        }
    }

    private RelativeLayout profileLayout;
    private LinearLayout errorLayout;

    /**
     * Supplies the header and items pages and keeps references to their current instances so
     * profile data and nicknames can be pushed into them.
     */
    class ProfilePagerAdapter extends FragmentPagerAdapter {

        /**
         * Fixed at construction; getCount compares it with the viewer's role to choose the page
         * count.
         */
        private long roleId;

        private ProfileHeaderFragment headerFragment;
        private ProfileItemsFragment itemsFragment;

        public ProfilePagerAdapter(FragmentManager fm, long roleId) {
            super(fm);
            this.roleId = roleId;
        }

        /**
         * Each call builds a fresh page fragment: position 0 is the header, any other position is
         * the item list. The adapter keeps the latest instance of each so refreshFragments and
         * setNickname reach it. Each page is registered with this fragment, which receives the
         * background picker result.
         */
        @Override public Fragment getItem(int position) {
            BaseFragment fragment = null;
            if (position == 0) {
                headerFragment = ProfileHeaderFragment.newInstance(roleId);
                headerFragment.registerListener(ProfileFragment.this);
                fragment = headerFragment;
            } else {
                itemsFragment = ProfileItemsFragment.newInstance(roleId);
                itemsFragment.registerListener(ProfileFragment.this);
                fragment = itemsFragment;
            }

            return fragment;
        }

        /**
         * FragmentPagerAdapter reuses a fragment already held by the FragmentManager without
         * calling getItem, for example after the view is recreated. The references and parent
         * registration are refreshed here so refreshFragments reaches the pages actually shown.
         */
        @Override public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof ProfileHeaderFragment) {
                headerFragment = (ProfileHeaderFragment) item;
                headerFragment.registerListener(ProfileFragment.this);
            } else if (item instanceof ProfileItemsFragment) {
                itemsFragment = (ProfileItemsFragment) item;
                itemsFragment.registerListener(ProfileFragment.this);
            }
            return item;
        }

        /**
         * Only the header shows a name, so the items page is not touched.
         */
        public void setNickname(String nickname){
            if(headerFragment!=null) {
                headerFragment.setNickname(nickname);
            }
        }

        // 自己的主页有两页，他人的主页只有头部一页
        @Override public int getCount() {
            if (roleId == AppApplication.getUserRole(activity.getAppId()).getId()) {
                return 2;
            } else {
                return 1;
            }
        }

        /**
         * Fixed labels for positions 0 and 1, null for any other position.
         */
        @Override public CharSequence getPageTitle(int position) {
            Locale l = Locale.getDefault();
            switch (position) {
                case 0:
                    return "PAGE 1";
                case 1:
                    return "PAGE 2";
            }
            return null;
        }

        /**
         * Pushes the outer profileResponse into the pages that exist. Pages created after the last
         * call do not pull data themselves, so they stay empty until bindProfile runs again.
         */
        public void refreshFragments() {

            if (headerFragment != null) {
                headerFragment.bindProfile(profileResponse);
            }
            if (itemsFragment != null) {
                itemsFragment.bindItems(profileResponse);
            }

        }
    }

    /**
     * Sets the chat/add button for a relation. 1 is friend and shows the message label; 2 and 3
     * both show the add-friend label, but onClick sends 2 straight to applyFriend and 3 to the
     * verification screen. In chat mode only the label is set, leaving relation and the bottom bar
     * as they are; other values store the relation and keep the previous label.
     */
    private void updateActionButton(int relation) {
        if (isChatMode) {
            chatOrAddButton.setText("发消息");
            chatOrAddButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            this.relation = relation;
            switch (relation) {
                case 1:
                    chatOrAddButton.setText("发消息");
                    chatOrAddButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
                    break;
                case 2:
                    chatOrAddButton.setText("加好友");
                    chatOrAddButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_user_other_add, 0, 0, 0);
                    break;
                case 3:
                    chatOrAddButton.setText("加好友");
                    chatOrAddButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_user_other_add, 0, 0, 0);
                    break;
            }
        }
    }

    /**
     * Posts the follow request for the role id. On success the button switches to the unfollow
     * label, so the next tap unfollows, and friend data is refreshed. If the server reports that
     * the two are now friends and the host is PersonalProfileActivity, the chat button turns to
     * the message state.
     */
    private void followUser(long userId) {
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.createFriendshipUrl);
        param.setResponseClazz(FriendshipsCreateResponse.class);
        param.putParam("rid", userId);
        sendRequest(
                new ApiRequest(param,
                        new MyResponseListener<FriendshipsCreateResponse>(getActivity()) {
                            @Override
                            public void onResponse(FriendshipsCreateResponse response) {
                                super.onResponse(response);
                                if (response.isSuccess()) {
                                    followButton.setText("取消关注");
                                    followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_less, 0, 0, 0);
                                    FriendDataRefresher.refresh();
                                    if (getActivity() instanceof PersonalProfileActivity && response.isFriend()) {
                                        relation = 1;
                                        chatOrAddButton.setText("发消息");
                                        chatOrAddButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
                                        ToastUtil.showToast(getActivity(), "你们已经是好友了，开始愉快的聊天吧");
                                    }
                                }
                            }
                        }, new MyResponseErrorListener(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // A toast is shown only while the network is available; offline failures
                        // show nothing here.
                        if (NetworkReceiver.isNetworkAvailable()) {
                            Toast.makeText(getActivity(),"关注失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    /**
     * Last cache-write task, kept so onDestroy can cancel it.
     */
    private AsyncTask saveProfileTask;

    /**
     * Caches the profile JSON for the pair of viewer role and shown role, with the nickname,
     * through RoleProfileDao on a background task; loadProfileFromCache and loadCachedProfile read
     * it back by id or by nickname.
     */
    private void saveLocalRole(final long myId,final long id,final String nickname,
                               final String profileStr){
        final LocalRoleProfile profile = new LocalRoleProfile();
        profile.setMyRoleId(myId);
        profile.setRoleId(id);
        profile.setRoleNickName(nickname);
        profile.setProfileStr(profileStr);
        ToastUtil.executeTask(saveProfileTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                RoleProfileDao.saveProfile(profile);
                return null;
            }
        }, new Object[0]);
    }

    /**
     * Raised by ProfileUpdateReceiver and cleared just before the pending reload starts.
     */
    private boolean needRefresh;

    /**
     * True from the start of loadProfile until its response or error arrives; a pending
     * needRefresh waits while it is set.
     */
    private boolean isLoading;

    /**
     * Fetches the profile by role id, or by nickname when the id is not positive, for the viewer's
     * current interest. Success binds and caches it. When error is true, an unsuccessful response
     * or a request error switches to the error page; the same flag is passed on to
     * sendRequestWithDialog.
     */
    private void loadProfile(long roleId,String nickname,final boolean error) {
        isLoading = true;
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.roleProfileUrl);
        param.setResponseClazz(RolesProfileResponse.class);
        if (roleId > 0) {
            param.putParam("rid", roleId);
        } else {
            param.putParam("nickname", nickname);
        }
        param.putParam("interestId", AppApplication.getUserRole(activity.getAppId()).getInterestId());
        sendRequestWithDialog(new ApiRequest(param, new MyResponseListener<RolesProfileResponse>(getActivity()) {
            @Override
            public void onResponse(RolesProfileResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // bindProfile runs first so the nickname field already holds the server's
                    // nickname when the cache entry is written below.
                    bindProfile(response);

                    saveLocalRole(AppApplication.getUserRole(ProfileFragment.this.activity.getAppId()).getId(),
                            response.getRoles().getId(), ProfileFragment.this.nickname,
                            JsonHelper.toJson(response));

                } else {
                    if (error) {
                        errorLayout.setVisibility(View.VISIBLE);
                        profileLayout.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                    }
                }
                // Cleared here for both response outcomes and in the error listener, so a later
                // needRefresh can start a new load.
                isLoading = false;
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                isLoading = false;
                if (error) {
                    errorLayout.setVisibility(View.VISIBLE);
                    profileLayout.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                }
            }
        }), error);
    }

    /**
     * Common binding step for cached, network and locally edited profiles. It copies the role's
     * fields, decides own versus other, and for other roles inside PersonalProfileActivity sets
     * the relation, contact and follow label. It then refreshes the pages and shows the profile
     * layout; the response must contain a roles object.
     */
    private void bindProfile(RolesProfileResponse response) {
        this.profileResponse = response;

        avatarPath = response.getRoles().getImgPath();
        nickname = response.getRoles().getNickname();
        sex = response.getRoles().getSex();
        signature = response.getRoles().getSignature();
        level = response.getRoles().getLevel();
        isOtherUser = response.getRoles().getId() !=
                AppApplication.getUserRole(activity.getAppId()).getId();
        if (isOtherUser) {
            // Adopts the server's id so later follow, friend and chat actions use it even when the
            // page was opened by nickname.
            roleId = response.getRoles().getId();
            bottomBar.setVisibility(View.VISIBLE);
            // The host activity receives the display name: the viewer's remark when set, else the
            // nickname.
            if (getActivity() instanceof PersonalProfileActivity) {
                String remarkName = RemarkDao.getRemarkName(AppApplication.getUserRole(activity.getAppId()).getId(), 1, roleId + "");
                if(TextUtils.isEmpty(remarkName)){
                    remarkName = response.getRoles().getNickname();
                }
                ((PersonalProfileActivity) getActivity()).editRemark(roleId,remarkName);
            }
        } else if (activity instanceof IndexActivity) {
            // On the own profile inside IndexActivity the root gets a bottom margin equal to the
            // main bottom bar's height. The cast requires the root to sit in a FrameLayout.
            ViewGroup.MarginLayoutParams mlp = (FrameLayout.LayoutParams) rootView2.getLayoutParams();
            mlp.setMargins(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.main_bottom_bar_height));
            rootView2.setLayoutParams(mlp);
        }

        if (isOtherUser && getActivity() instanceof PersonalProfileActivity) {
            // Friend, chat mode or club page all count as relation 1; the contact is filled from
            // the role so the chat button opens a conversation with it.
            if (response.getRoles().isFriend() || isChatMode || inClubPage) {
                contact.setId(response.getRoles().getId());
                contact.setUserId(response.getRoles().getUid());
                contact.setImgPath(response.getRoles().getImgPath());
                contact.setNickename(response.getRoles().getNickname());
                updateActionButton(1);
            } else {
                int relation;
                // Not a friend: relation 2 when the role follows the viewer, 3 otherwise.
                if (response.getRoles().isFollower()) {
                    relation = 2;
                } else {
                    relation = 3;
                }
                updateActionButton(relation);
            }

            // On a club page the club row, divider and follow layout are hidden, and the follow
            // label is left as it is.
            if (inClubPage) {
                rootView2.findViewById(R.id.clubs).setVisibility(View.GONE);
                rootView2.findViewById(R.id.divider).setVisibility(View.GONE);
                followLayout.setVisibility(View.GONE);
            } else {
                // 初始化是否关注
                if (response.getRoles().isFollow()) { // 已关注此用户
                    followButton.setText("取消关注");
                    followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_less, 0, 0, 0);
                } else { // 没关注此用户
                    followButton.setText("添加关注");
                    followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_user_other_attention, 0, 0, 0);
                }
            }
        }

        if (pagerAdapter != null) {
            pagerAdapter.refreshFragments();
        }

        profileLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Cache read started for the own profile; cancelled in onDestroy.
     */
    private AsyncTask cacheLoadTask;

    /**
     * 将修改后的信息应用到界面上
     *
     * @param profile       数据JSON
     * @param roleId        传进来的roleId
     * @param nickname      传进来的nickname
     * @param sex           修改后的性别，其中，-1代表没有修改性别
     * @param signature     修改后的签名
     * @param avatarPath    修改后的头像
     * @param backgroundUrl 修改后的背景图
     */
    private void applyEditedProfile(String profile, long roleId, String nickname,
                                        int sex, String signature, String avatarPath, String backgroundUrl){
        RolesProfileResponse response = JsonHelper.fromJson(profile, RolesProfileResponse.class);
        response.getRoles().setNickname(nickname);
        if (sex != -1) { // 修改了性别
            response.getRoles().setSex(sex);
        }
        // The signature is overwritten even when null, while a null avatar path or background URL
        // keeps the cached value.
        response.getRoles().setSignature(signature);
        if (avatarPath != null) {
            response.getRoles().setImgPath(avatarPath);
        }
        if(backgroundUrl!=null){
            response.getRoles().setBackgroundImgPath(backgroundUrl);
        }
        bindProfile(response);

        // The edited profile is written back under the given role id, so the next cache read
        // already contains the edits.
        saveLocalRole(AppApplication.getUserRole(activity.getAppId()).getId(),
                roleId,nickname,JsonHelper.toJson(response));
    }

    /**
     * Cache read used to apply edits; cancelled in onDestroy.
     */
    private AsyncTask localLoadTask;

    /**
     * Reads the cached JSON off the main thread, by roleId when it is positive and else by
     * nickname2, then applies the current nickname, sex, signature and avatarPath fields plus
     * backgroundUrl on the main thread. Without a cache entry nothing happens. Callers pass the
     * nickname the entry was saved under, which after a rename is the old one.
     */
    private void loadCachedProfile(final String nickname2, final String backgroundUrl) {
        ToastUtil.executeTask(localLoadTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                if (roleId > 0) {
                    return RoleProfileDao.getProfileStrById(
                            AppApplication.getUserRole(activity.getAppId()).getId(),roleId);
                } else {
                    return RoleProfileDao.getProfileStrByNickname(
                            AppApplication.getUserRole(activity.getAppId()).getId(),nickname2);
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                String s = (String) result;
                if (s != null) {
                    applyEditedProfile(s,roleId,nickname,sex,signature,avatarPath,backgroundUrl);
                }
            }
        }, new Object[0]);
    }

    /**
     * Wires the pager, layouts, error page and bottom bar buttons, registers for contact changes
     * and the update broadcast, and starts the first load. It needs rootView2 and the argument
     * fields set by onCreateView.
     */
    private void initViews() {
        viewPager = (VerticalViewPager) rootView2.findViewById(R.id.verticalviewpager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Inside IndexActivity, page 0 shows the app bar, with the role switch only when there
            // is more than one role and the current interest id is 1000 and equals the default
            // interest id; any other page hides both.
            @Override public void onPageSelected(int position) {
                if (position == 0) {
                    if (activity instanceof IndexActivity) {
                        if (AppApplication.getRoleList().size() > 1 && AppApplication.getCurrentInterestId()
                                == 1000L && AppApplication.getCurrentInterestId() == ToastUtil.getDefaultInterestId(activity)) {
                            ((IndexActivity) activity).showRoleSwitch(true);
                        } else {
                            ((IndexActivity) activity).showRoleSwitch(false);
                        }
                        ((IndexActivity) activity).showAppBar(true);
                    }
                } else {
                    if (activity instanceof IndexActivity) {
                        ((IndexActivity) activity).showRoleSwitch(false);
                        ((IndexActivity) activity).showAppBar(false);
                    }
                }
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter is built with this fragment's FragmentManager and the argument roleId, so
        // the page count is fixed for this view.
        pagerAdapter = new ProfilePagerAdapter(getFragmentManager(), roleId);
        viewPager.setAdapter(pagerAdapter);

        profileLayout = (RelativeLayout) rootView2.findViewById(R.id.profileRl);
        bottomBar = rootView2.findViewById(R.id.bottomBar);
        errorLayout = (LinearLayout) rootView2.findViewById(R.id.error_page);
        // The reload action hides the error page, shows the profile area and retries with the
        // error flag set, so a second failure shows the error page again.
        errorLayout.addView(EmptyViewFactory.createEmptyViewWithAction(inflater,R.drawable.reload,
                "加载失败，请重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorLayout.setVisibility(View.GONE);
                        profileLayout.setVisibility(View.VISIBLE);
                        loadProfile(roleId, nickname, true);
                    }
                }, "重新加载")
        );

        chatOrAddButton = (TextView) rootView2.findViewById(R.id.beFriendOrChat);
        View beFriendOrChatVI = rootView2.findViewById(R.id.llBeFriendOrChat);
        followLayout = rootView2.findViewById(R.id.llFollowOrCancelFollow);
        followButton = (TextView) rootView2.findViewById(R.id.followOrCancelFollow);
        // Both buttons send clicks to this fragment's onClick, which dispatches on the view id.
        beFriendOrChatVI.setOnClickListener(this);
        followLayout.setOnClickListener(this);

        // Removed again in onDestroy.
        ContactHandler.getInstance().addListener(this);

        if (isChatMode) {
            rootView2.findViewById(R.id.divider).setVisibility(View.GONE);
            followLayout.setVisibility(View.GONE);
        }

        // Own profile: cached copy first, then the network. Other roles: network only, with the
        // error flag off, so a failure does not show the error page.
        if (roleId ==
                AppApplication.getUserRole(activity.getAppId()).getId()) {
            loadProfileFromCache();
        } else {
            loadProfile(roleId, nickname, false);
        }

        registerProfileReceiver();
    }

    /**
     * Counterpart of followUser: on success the label returns to add-follow and friend data is
     * refreshed; relation and the chat button stay unchanged.
     */
    private void unfollowUser(long userId) {
        ApiParam param = new ApiParam();
        param.setResponseClazz(ApiResponse.class);
        param.setUrl(ApiUrls.destroyFriendshipUrl);
        param.putParam("rid", userId);
        sendRequest(
                new ApiRequest(param,
                        new MyResponseListener<ApiResponse>(getActivity()) {
                            @Override
                            public void onResponse(ApiResponse response) {
                                super.onResponse(response);
                                if (response.isSuccess()) {
                                    followButton.setText("添加关注");
                                    followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_user_other_attention, 0, 0, 0);
                                    FriendDataRefresher.refresh();
                                }
                            }
                        }, new MyResponseErrorListener(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (NetworkReceiver.isNetworkAvailable()) {
                            Toast.makeText(getActivity(), "取消关注失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    /**
     * 1 friend, 2 followed by the role, 3 neither. It stays -1 until a load or friend event sets
     * it, and onClick does nothing for -1 outside chat mode.
     */
    private int relation = -1; // 与用户的关系

    /**
     * Shows progress and uploads the picked file to the viewer's upload path through OSSManager;
     * success continues in saveBackground with the local file and server URL. The handle returned
     * by uploadFile is passed to the inherited registerListener.
     */
    private void uploadBackground(String url) {
        activity.showProgress();
        registerListener(OSSManager.uploadFile(AppApplication.getLoginUserId(),
                2, url, ToastUtil
                        .getUploadPath(AppApplication.getUserRole(activity.getAppId()).getId()),
                new OSSManager.UploadCallback<com.alibaba.sdk.android.oss.model.PutObjectRequest, com.alibaba.sdk.android.oss.model.PutObjectResult>() {
                    @Override
                    public void onSuccess(com.alibaba.sdk.android.oss.model.PutObjectRequest request, com.alibaba.sdk.android.oss.model.PutObjectResult result,
                                          String localFile, String serverUrl) {

                        saveBackground(localFile, serverUrl);
                    }

                    @Override
                    public void onFailure(boolean success, com.alibaba.sdk.android.oss.model.PutObjectRequest request,
                                          com.alibaba.sdk.android.oss.ClientException clientExcepion,
                                          com.alibaba.sdk.android.oss.ServiceException serviceException) {
                        // The toast and hiding the progress happen only when the callback's
                        // success flag is false.
                        if (!success) {
                            Toast.makeText(activity, "背景图片上传失败",
                                    Toast.LENGTH_SHORT).show();
                            activity.hideProgress();
                        }
                    }
                }));
    }

    /**
     * Saves the uploaded URL as the viewer's background. On success it links the URL to the picked
     * local file so the header loads it from disk, updates the in-memory role, and reapplies the
     * cached profile with the new URL, which rebinds and caches it again.
     */
    private void saveBackground(final String orignalLocalFile, final String serverUrl) {
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.rolesInfoUpdate);
        param.setResponseClazz(ApiResponse.class);
        UserRole r = AppApplication.getUserRole(activity.getAppId());
        param.putParam("rid", r.getId());
        param.putParam("uid", r.getUid());
        param.putParam("backgroundImgPath", serverUrl);
        sendRequest(
                new ApiRequest(param,
                        new MyResponseListener<ApiResponse>(getActivity()) {
                            @Override
                            public void onResponse(ApiResponse response) {
                                super.onResponse(response);
                                if (response.isSuccess()) {
                                    Toast.makeText(activity, "背景修改成功",
                                            Toast.LENGTH_SHORT).show();
                                    CommonHandler.setupServerUrlLocalPathRelationship(
                                            serverUrl, orignalLocalFile);
                                    updateLocalRole(null, serverUrl);
                                    loadCachedProfile(nickname, serverUrl);
                                }
                            }
                        }, new MyResponseErrorListener(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                }));
    }

    /**
     * Senders must broadcast exactly this action string. Registration happens once per initViews
     * and is undone in onDestroy.
     */
    private void registerProfileReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        profileUpdateReceiver = new ProfileUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LocalBroadcastUtils.ACTION_PROFILE_UPDATE");
        broadcastManager.registerReceiver(profileUpdateReceiver, intentFilter);
    }

    /**
     * Sends a friend request with an empty message. If the server answers that the two are now
     * friends, the page switches to relation 1 with the message and unfollow labels; for fromType
     * 1 any successful answer also sets RESULT_OK with type 1 on the host activity.
     */
    private void applyFriend(long id) {
        FriendsApplyParam roleFriendsParam = new FriendsApplyParam(
                AppApplication.getAccessToken());
        roleFriendsParam.setApiApplyId(id);
        roleFriendsParam.setApiMessage("");
        sendRequest(
                new ApiRequest(roleFriendsParam,
                        new MyResponseListener<FriendsApplyResponse>(
                                getActivity()) {
                            @Override
                            public void onResponse(FriendsApplyResponse response) {
                                super.onResponse(response);
                                if (response.isSuccess()) {
                                    if (response.isFriend()) {
                                        relation = 1;
                                        chatOrAddButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
                                        chatOrAddButton.setText("发消息");
                                        followButton.setText("取消关注");
                                        FriendDataRefresher.refresh();
                                        ToastUtil.showToast(getActivity(), "添加好友成功");
                                    }
                                    if (fromType == 1) {
                                        Intent intent = new Intent();
                                        intent.putExtra("type", 1);
                                        getActivity().setResult(Activity.RESULT_OK, intent);
                                    }
                                }
                            }
                        }, new MyResponseErrorListener(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                }));
    }

    /**
     * Updates the viewer's role held by AppApplication; a null argument leaves that field, and
     * nothing happens when no role is found.
     */
    private void updateLocalRole(String signature, String backgroundUrl) {
        UserRole myRole = AppApplication.getUserRole(activity.getAppId());
        if (myRole != null) {
            if (signature != null) {
                myRole.setSignature(signature);
            }
            if (backgroundUrl != null) {
                myRole.setBackgroundImgPath(backgroundUrl);
            }
            AppApplication.updateUserRole(myRole);
        }
    }

    /**
     * Binds the cached own profile first when one exists, then always asks the server, whose
     * result replaces it through bindProfile.
     */
    private void loadProfileFromCache(){
        ToastUtil.executeTask(cacheLoadTask = new AsyncTask(){
            @Override
            protected Object doInBackground(Object[] params) {
                if (roleId > 0) {
                    return RoleProfileDao.getProfileStrById(
                            AppApplication.getUserRole(activity.getAppId()).getId(),roleId);
                } else {
                    return RoleProfileDao.getProfileStrByNickname(
                            AppApplication.getUserRole(activity.getAppId()).getId(),nickname);
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                String s = (String) result;
                if (s != null) {
                    RolesProfileResponse response = JsonHelper
                            .fromJson(s, RolesProfileResponse.class);
                    bindProfile(response);
                }
                loadProfile(roleId,nickname,false);
            }
        }, new Object[0]);
    }

    /**
     * Makes the title bar transparent and returns the pager to the header page; the host must be a
     * TitleBarActivity. When called from onCreateView before initViews on a first creation, the
     * pager is still null and only the colour changes.
     */
    public void scrollToTop(){
        if(activity!=null) {
            ((TitleBarActivity) activity).setTopBarColor(
                    getResources().getColor(R.color.transparent));
            if (viewPager != null) {
                if (viewPager.getChildCount() > 0) {
                    viewPager.setCurrentItem(0);
                }
            }
        }
    }

    /**
     * For another role, shows a new remark in the header and in the host activity, falling back to
     * the nickname when the remark is empty. The host must be a PersonalProfileActivity.
     */
    public void updateNickname(String remark) {
        if (isOtherUser) {
            String displayName;
            if(TextUtils.isEmpty(remark)){
                displayName = this.nickname;
            }else {
                displayName = remark;
            }
            if(pagerAdapter!=null) {
                pagerAdapter.setNickname(displayName);
            }
            ((PersonalProfileActivity) getActivity()).editRemark(roleId, displayName);
        }
    }

    /**
     * Request 104 is the friend verification screen, 106 the background picker started by the
     * header, and 107 the profile editor.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 104:
                if (resultCode == Activity.RESULT_OK) {
                    // After a verified friend request the follow label switches to unfollow; for
                    // fromType 1 the host also gets RESULT_OK with type 2.
                    followButton.setText("取消关注");
                    if (fromType == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("type", 2);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                    }
                }
                break;
            case 106:
                if (resultCode == Activity.RESULT_OK) {
                    final String url = data
                            .getStringExtra("extra_single_image_path");
                    uploadBackground(url);
                }
                break;
            case 107:
                if (resultCode == Activity.RESULT_OK) {
                    // Editor results replace the edit fields, and then the cached profile is read
                    // again and the fields are laid over it; sex falls back to 1 when the extra is
                    // missing.
                    String signature = data.getStringExtra("extra_signature");
                    this.signature = signature;
                    String avatarUrl = data.getStringExtra("extra_avatar_url");
                    boolean changeAvatar = !avatarPath.equals(avatarUrl);
                    if (changeAvatar) {
                        avatarPath = avatarUrl;
                    }
                    sex = data.getIntExtra("user_sex", 1);
                    String oldNickname = nickname;
                    nickname = data
                            .getStringExtra("user_name");
                    // The old nickname is passed because a page keyed by nickname still has its
                    // cache entry under that name.
                    loadCachedProfile(oldNickname, null);
                }
                break;
        }
    }

    /**
     * Handles the two bottom bar buttons. In chat mode the chat button always opens ChatActivity
     * with the stored contact; otherwise relation 3 opens friend verification for result 104, 1
     * opens chat, and 2 sends a friend request directly.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBeFriendOrChat:
                if (isChatMode) {
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("from", 1);
                    intent.putExtra("contact", contact);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {
                    if (relation == 3) {
                        Intent intent = new Intent(getActivity(), FriendApplyVerifyActivity.class);
                        intent.putExtra("role_id", roleId);
                        startActivityForResult(intent, 104);
                    } else if (relation == 1) { // 是好友
                        if (contact.getId() == 0) {
                            // Befriended on this page (a follow back or a request): the chat
                            // partner is the role shown.
                            contact.setId(profileResponse.getRoles().getId());
                            contact.setUserId(profileResponse.getRoles().getUid());
                            contact.setImgPath(profileResponse.getRoles().getImgPath());
                            contact.setNickename(profileResponse.getRoles().getNickname());
                        }
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("from", 1);
                        intent.putExtra("contact", contact);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    } else if (relation == 2) {
                        applyFriend(roleId);
                    }
                }
                break;
            case R.id.llFollowOrCancelFollow:
                // The label text chooses the request; any other label makes the tap do nothing.
                if (followButton.getText().equals("添加关注")) {
                    followUser(roleId);
                } else if (followButton.getText().equals("取消关注")) {
                    unfollowUser(roleId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the IndexActivity title bar, reads the roleId, nickname, wheat and from arguments, and
     * inflates the layout with the inherited inflater. contact is created before initViews, whose
     * loads fill it.
     */
    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(activity instanceof IndexActivity){
            IndexActivity indexActivity = (IndexActivity) activity;
            indexActivity.setAppBarTitle("");
            indexActivity.setRightIcon(R.drawable.appbar_settings_selector);
        }

        scrollToTop();

        contact = new Contact();
        // These argument keys differ from the role_id key used by the two pages.
        this.roleId = getArguments().getLong("roleId");
        this.nickname = getArguments().getString("nickname");
        this.isChatMode = getArguments().getBoolean("wheat");
        this.fromType = getArguments().getInt("from");

        rootView2 = this.inflater.inflate(R.layout.fragment_hxyprofile, container, false);
        initViews();
        return rootView2;
    }

    /**
     * Undoes initViews: removes the contact listener, cancels the background cache tasks that were
     * started, and unregisters the broadcast receiver.
     */
    @Override public void onDestroy() {
        ContactHandler.getInstance().removeListener(this);

        if(cacheLoadTask!=null){
            cacheLoadTask.cancel(true);
        }

        if(saveProfileTask!=null){
            saveProfileTask.cancel(true);
        }

        if(localLoadTask!=null){
            localLoadTask.cancel(true);
        }

        super.onDestroy();
        broadcastManager.unregisterReceiver(profileUpdateReceiver);
    }

    /**
     * When shown again, restores the settings icon in IndexActivity and starts a pending reload
     * unless a load is already running; the flag is cleared before the load starts.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if(!hidden){
            if(activity instanceof IndexActivity){
                ((IndexActivity) activity).setRightIcon(R.drawable.appbar_settings_selector);
            }
            if(needRefresh) {
                if (!isLoading) {
                    needRefresh = false;
                    loadProfile(roleId,nickname,false);
                }
            }
        }
    }

    /**
     * Starts the same pending reload, but only inside IndexActivity and only while this fragment
     * is not hidden.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (activity instanceof IndexActivity) {
            if (!this.isHidden()) {
                if (needRefresh) {
                    if (!isLoading) {
                        needRefresh = false;
                        loadProfile(roleId,nickname,false);
                    }
                }
            }
        }
    }

}
