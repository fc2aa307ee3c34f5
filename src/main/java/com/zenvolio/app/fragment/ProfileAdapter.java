/*
 * Backs a profile screen's RecyclerView with one header row for a user role and then one row per
 * menu configuration parsed from JSON. The hosting fragment constructs the adapter with the role
 * id, then calls setRolesProfile to fill the header and loadConfigs to supply the menu rows;
 * either may come first, since each binds only what it has. HeaderViewHolder reads the shared
 * rolesProfile and otherPeople fields to choose between viewing another user and editing one's own
 * profile. LineViewHolder lays out up to lineType item slots per row and gives each filled slot a
 * MenuClickListener, which turns the item's numeric type into a screen launch.
 */
package com.zenvolio.app.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.FeedCommentListActivity;
import com.zenvolio.app.activity.qc.QcImageActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.util.common.JsonHelper;
import com.zenvolio.app.util.common.ToastUtil;
import com.zenvolio.app.module.base.integral.activity.SignInActivity;
import com.zenvolio.app.module.base.integral.activity.VipActivity;
import com.zenvolio.app.module.base.video.activity.BuyChargeVideoListActvity;
import com.zenvolio.app.module.base.video.activity.FollowChargeVideoActivity;
import com.zenvolio.app.module.outdoors.activity.JoinedActivitiesActivity;
import com.zenvolio.app.module.outdoors.activity.MyNotesActivity;
import com.zenvolio.app.module.outdoors.activity.OutDoorsAccountActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderPageActivity;
import com.zenvolio.app.module.outdoors.activity.SosActivity;
import com.zenvolio.app.module.rescue.activity.PathListActivity;
import com.zenvolio.app.module.rescue.activity.RescueListActivity;
import com.zenvolio.app.module.shopping.activity.CouponsListActivity;
import com.zenvolio.app.network.restful.api.request.profile.RolesProfileResponse;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.activity.ExtraProfileActivity;
import com.zenvolio.core.activity.TagsEditActivity;
import com.zenvolio.core.audio.activity.MyAlbumListActivity;
import com.zenvolio.core.audio.activity.MySubsAlbumListActivity;
import com.zenvolio.core.audio.activity.MyVoiceActivity;
import com.zenvolio.core.audio.recorder.AudioRecordActivity;
import com.zenvolio.core.bean.ProfileConfig;
import com.zenvolio.core.circle.activity.CircleListActivity;
import com.zenvolio.core.collect.activity.FavoriteActivity;
import com.zenvolio.core.contacts.activity.FansListActivity;
import com.zenvolio.core.contacts.activity.FollowerListActivity;
import com.zenvolio.core.contacts.activity.UserInfoEditActivity;
import com.zenvolio.core.database.handler.RemarkDao;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.feed.activity.FeedListActivity;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.emojilibrary.view.EmojiconTextView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Created from the activity in the constructor and reused for both row layouts.
     */
    private LayoutInflater inflater;
    /**
     * Used as the Glide lifecycle owner and as the target of startActivityForResult, so results
     * from the follower, fan and profile-edit screens come back to this fragment.
     */
    private BaseFragment fragment;
    /**
     * Taken from the fragment when the adapter is built, so the fragment must already have its
     * activity field set at that point.
     */
    private BaseActivity activity;
    /**
     * Null until setRolesProfile is called; the header stays unbound while it is null, and menu
     * listeners read it only when clicked.
     */
    private RolesProfileResponse rolesProfile;
    /**
     * True when the shown profile belongs to someone other than the signed-in user; header and
     * menu clicks read it at click time, so a later setRolesProfile changes their behaviour
     * without a rebind.
     */
    private boolean otherPeople;
    /**
     * Null until loadConfigs runs; entry i is drawn at adapter position i + 1, after the header.
     */
    private List<ProfileConfig> configs;
    /**
     * Role whose profile is shown; passed to most launched screens and compared with the signed-in
     * role for the profile-completion item.
     */
    private long roleId;

    public ProfileAdapter(BaseFragment fragment, long roleId) {
        this.fragment = fragment;
        this.activity = fragment.activity;
        this.inflater = LayoutInflater.from(activity);
        this.roleId = roleId;
    }

    @Override
    public int getItemCount() {
        // The header is always counted, so a null list still yields one row; for example three
        // configs give four rows, positions 0 to 3.
        return configs != null ? configs.size() + 1 : 1;
    }

    // 1: header, 2: a line of menu items
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only types 1 and 2 are produced by getItemViewType, so one of the two branches below
        // always assigns the holder.
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == 1) {
            view = inflater.inflate(R.layout.hold_profile_head, parent, false);
            holder = new HeaderViewHolder(view);
        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.hold_profile_line_type, parent, false);
            holder = new LineViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not the position, picks the bind path; the line holder converts the
        // position to a config index itself.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindHeader();
        } else if (holder instanceof LineViewHolder) {
            ((LineViewHolder) holder).bind(position);
        }
    }

    /**
     * Only row 0 is refreshed because only the header binds profile data; menu rows need no
     * rebind, since their listeners read rolesProfile and otherPeople when tapped.
     */
    public void setRolesProfile(RolesProfileResponse rolesProfile, boolean otherPeople) {
        this.rolesProfile = rolesProfile;
        this.otherPeople = otherPeople;
        notifyItemChanged(0);
    }

    /**
     * Replaces the whole list, so a full refresh is needed: the row count itself can change.
     */
    public void loadConfigs(String json) {
        configs = (List) JsonHelper.fromJson(json, new TypeToken<ArrayList<ProfileConfig>>() {
        }.getType());
        notifyDataSetChanged();

    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views are looked up once here and reused on every bind of a recycled header.
         */
        private ImageView avatarView;
        private EmojiconTextView nameText;
        private TextView fansText;
        private TextView followersText;
        private TextView feedsText;
        private TextView signatureText;
        private View feedsLayout;
        private View followersLayout;
        private View fansLayout;

        public HeaderViewHolder(View view) {
            super(view);
            avatarView = (ImageView) view.findViewById(R.id.avatarIv);
            nameText = (EmojiconTextView) view.findViewById(R.id.nameTv);
            fansText = (TextView) view.findViewById(R.id.fans);
            followersText = (TextView) view.findViewById(R.id.followers);
            feedsText = (TextView) view.findViewById(R.id.feedsCountTv);
            signatureText = (TextView) view.findViewById(R.id.signature);
            fansLayout = view.findViewById(R.id.fansLL);
            followersLayout = view.findViewById(R.id.followersLL);
            feedsLayout = view.findViewById(R.id.feedsCountLL);
        }

        /**
         * When no profile is set yet, nothing is written and no listeners are attached, so the
         * header keeps its layout defaults until setRolesProfile triggers a rebind.
         */
        private void bindHeader() {
            if (rolesProfile != null) {
                final String avatarUrl = rolesProfile.getRoles().getImgPath();
                final String userName = rolesProfile.getRoles().getNickname();
                final String signature = rolesProfile.getRoles().getSignature();

                // The same 60 by 60 resized URL is used here and as the thumbnail in the avatar
                // viewer below; the circle transformation crops it to a round avatar.
                Glide.with(fragment).load(ToastUtil.resizeImageUrl(avatarUrl, 60.0F, 60.0F)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.placeholder_me_avatar).centerCrop()
                        .bitmapTransform(new Transformation[]{new CircleTransformation(activity)}).into(avatarView);

                // The remark is looked up under the signed-in user's role id, with the viewed
                // roleId passed as a string.
                String remark = RemarkDao.getRemarkName(AppApplication.getUserRole(activity.getAppId())
                        .getId(), 1, "" + roleId);
                // The remark replaces the nickname only when viewing someone else and a non-empty
                // remark exists; one's own profile always shows the nickname.
                if (!otherPeople || TextUtils.isEmpty(remark)) {
                    nameText.setText(userName);
                } else { // 有备注，展示备注名
                    nameText.setText(remark);
                }

                // A null or empty signature gets a placeholder that differs for another user's
                // profile and one's own, matching the signature tap only opening the editor for
                // one's own.
                if (signature == null || signature.isEmpty()) {
                    if (otherPeople) {
                        signatureText.setText("暂无签名");
                    } else {
                        signatureText.setText("编辑签名");
                    }
                } else {
                    signatureText.setText(signature);
                }
                // The three counters come from the profile's dynamic section and are shown as
                // plain decimal strings.
                followersText.setText(String.valueOf(rolesProfile.getDynamic().getFollowNum()));
                fansText.setText(String.valueOf(rolesProfile.getDynamic().getFansNum()));
                feedsText.setText(String.valueOf(rolesProfile.getDynamic().getFeedNum()));

                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Another user's avatar opens the image viewer with the resized thumbnail
                        // plus the full URL; one's own opens the profile editor instead.
                        if (otherPeople) {
                            ToastUtil.viewImage(activity, ToastUtil.resizeImageUrl(avatarUrl, 60.0F, 60.0F), avatarUrl, true);
                        } else {
                            openUserInfoEdit();
                        }
                    }
                });

                signatureText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps do nothing on another user's profile, since only the owner may edit
                        // the signature.
                        if (!otherPeople) {
                            openUserInfoEdit();
                        }
                    }
                });

                followersLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, FollowerListActivity.class);
                        intent.putExtra("role_id", roleId);
                        // Started through the fragment with request code 101, so the fragment's
                        // onActivityResult receives the outcome, for example to refresh the
                        // counter.
                        fragment.startActivityForResult(intent, 101);
                    }
                });
                fansLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, FansListActivity.class);
                        intent.putExtra("role_id", roleId);
                        // Same pattern as the followers row, with request code 102 so the fragment
                        // can tell the two results apart.
                        fragment.startActivityForResult(intent, 102);
                    }
                });
                feedsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the two counters above, the feed list is started from the
                        // activity with no result expected; the nickname captured at bind time
                        // goes along as the name extra.
                        Intent intent = new Intent(activity, FeedListActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("id", roleId);
                        intent.putExtra("name", userName);
                        intent.putExtra("extra_title", "动态");
                        activity.startActivity(intent);
                    }
                });
            }
        }

        /**
         * Reads rolesProfile at tap time, so it relies on the profile set when the header was
         * bound; every current field of the role is forwarded so the editor can prefill itself.
         */
        private void openUserInfoEdit() {
            Intent intent = new Intent(activity, UserInfoEditActivity.class);
            intent.putExtra("extra_level", rolesProfile.getRoles().getLevel());
            intent.putExtra("extra_other_people",
                    otherPeople);
            intent.putExtra("extra_signature",
                    rolesProfile.getRoles().getSignature());
            intent.putExtra("user_sex", rolesProfile.getRoles().getSex());
            intent.putExtra("user_name", rolesProfile.getRoles().getNickname());
            intent.putExtra("extra_avatar_url", rolesProfile.getRoles().getImgPath());
            intent.putExtra("role_id", roleId);
            // Request code 107 routes the edit result back to the fragment, which can then reload
            // the profile and call setRolesProfile.
            fragment.startActivityForResult(intent, 107);
        }
    }

    private class LineViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds a fixed set of LinearLayout slots from the layout; a row can show at most as many
         * items as this has children.
         */
        private LinearLayout itemsLayout;
        private View divider;

        public LineViewHolder(View view) {
            super(view);
            divider = view.findViewById(R.id.divider);
            itemsLayout = (LinearLayout) view.findViewById(R.id.itemsLL);

        }

        /**
         * Position 0 is the header, so position 1 maps to configs index 0.
         */
        private void bind(int position) {
            ProfileConfig config = configs.get(position - 1);

            int lineType = config.getLineType();

            // The gap divider is shown only when isGap returns exactly 1; any other value hides
            // it.
            divider.setVisibility(config.isGap() == 1 ? View.VISIBLE : View.GONE);

            // All slots are hidden first because a recycled holder may still show slots from a row
            // with more columns.
            for (int i = 0; i < itemsLayout.getChildCount(); i++) {
                itemsLayout.getChildAt(i).setVisibility(View.GONE);
            }

            // Slots beyond the layout's child count are skipped, so a lineType larger than that
            // count simply shows all available slots. Example: lineType 3 with two items and four
            // children fills slots 0 and 1, shows slot 2 blank, and leaves slot 3 hidden.
            for (int i = 0; i < lineType; i++) {
                if (itemsLayout.getChildCount() > i) {
                    LinearLayout child = (LinearLayout) itemsLayout.getChildAt(i);
                    // Every slot after the first gets a 1 dp left margin, giving thin separators
                    // between side-by-side items.
                    if (i != 0) {
                        ((LinearLayout.LayoutParams) child.getLayoutParams()).setMargins(ScreenUtils.dpToPx(1.0F), 0, 0, 0);
                    }
                    // A slot gets content only when the config has an item at that index;
                    // otherwise it is still made visible so the row keeps its column widths.
                    if (config.getItems().size() > i) {
                        TextView nameText = (TextView) child.findViewById(R.id.itemTv);
                        ImageView iconView = (ImageView) child.findViewById(R.id.itemIcon);
                        nameText.setText(config.getItems().get(i).getTitle());
                        Glide.with(fragment).load(config.getItems().get(i).getIcon())
                                .placeholder(R.color.default_img)
                                .centerCrop().into(iconView);
                        // Each bind creates a new listener carrying the item's type and title,
                        // replacing whatever a recycled slot had.
                        child.setOnClickListener(new MenuClickListener(config.getItems().get(i).getType(), config.getItems().get(i).getTitle()));
                    } else {
                        ((TextView) child.findViewById(R.id.itemTv)).setText(null);
                        ImageView iconView = (ImageView) child.findViewById(R.id.itemIcon);
                        // Cancels any load still pending from a previous bind, so an old icon
                        // cannot arrive in the now-empty slot after recycling; the blank slot also
                        // loses its click handler.
                        Glide.clear(iconView);
                        iconView.setImageDrawable(null);
                        child.setOnClickListener(null);
                    }
                    child.setVisibility(View.VISIBLE);

                }
            }

        }
    }

    /**
     * Maps an item's numeric type to the screen it opens; the title is used only by the rescue
     * list types.
     */
    private class MenuClickListener implements View.OnClickListener {

        private int type;
        private String title;

        public MenuClickListener(int type, String title) {
            this.type = type;
            this.title = title;
        }

        @Override
        public void onClick(View v) {
            switch (type) {
                case 1:
                    // Opens the joined-activities screen only when the role's interest has operate
                    // type 12; for any other value, or with no profile yet, the tap does nothing.
                    if (rolesProfile != null && rolesProfile.getRoles() != null) {
                        UserRole role = rolesProfile.getRoles();
                        if (role.getInterest().getOperateType() == 12) {
                            Intent intent = JoinedActivitiesActivity.newIntent(activity,
                                    role.getInterestId(),
                                    role.getId(),
                                    role.getUid(),
                                    rolesProfile.getRoles().getSex(),
                                    otherPeople);
                            activity.startActivity(intent);
                        }
                    }
                    break;
                case 2:
                    // Passes roleId and otherPeople, so the notes screen works for one's own
                    // profile and for another user's.
                    MyNotesActivity.start(activity, roleId, otherPeople);
                    break;
                case 3:
                    Intent intent = new Intent(activity, FavoriteActivity.class);
                    activity.startActivity(intent);
                    break;
                case 4:
                    intent = new Intent(activity, CircleListActivity.class);
                    intent.putExtra("extra_title", "圈子");
                    intent.putExtra("id", roleId);
                    activity.startActivity(intent);
                    break;
                case 5:
                    intent = new Intent(activity, TagsEditActivity.class);
                    intent.putExtra("role_id", roleId);
                    // Unlike cases 1 and 9, this reads the role's sex without first checking that
                    // rolesProfile is set.
                    intent.putExtra("role_sex", rolesProfile.getRoles().getSex());
                    activity.startActivity(intent);
                    break;
                case 6:
                    intent = new Intent(activity, OutdoorOrderPageActivity.class);
                    activity.startActivity(intent);
                    break;
                case 7:
                    // Uses the signed-in user's role id and the app id, not roleId, so it shows
                    // that user's own coupons even on another person's profile.
                    intent = CouponsListActivity.newIntent(activity, activity.getAppId(), AppApplication
                            .getUserRole(activity.getAppId()).getId());
                    activity.startActivity(intent);
                    break;
                case 8:
                    intent = new Intent(activity, FeedCommentListActivity.class);
                    activity.startActivity(intent);
                    break;
                case 9:
                    // Opens only when a profile with roles is loaded; the role's own id, not
                    // roleId, goes in the role_id extra.
                    if (rolesProfile != null && rolesProfile.getRoles() != null) {
                        UserRole role = rolesProfile.getRoles();
                        intent = new Intent(activity, QcImageActivity.class);
                        intent.putExtra("user_name", role.getNickname());
                        intent.putExtra("extra_interest_name", role.getInterestName());
                        intent.putExtra("extra_interest_id", role.getInterestId());
                        intent.putExtra("role_id", role.getId());
                        intent.putExtra("extra_image_path", role.getImgPath());
                        activity.startActivity(intent);
                    }
                    break;
                case 10:
                    // 会员
                    activity.startActivity(new Intent(activity, VipActivity.class));
                    break;
                case 11:
                    // 签到
                    activity.startActivity(new Intent(activity, SignInActivity.class));
                    break;
                case 12:
                    activity.startActivity(new Intent(activity, OutDoorsAccountActivity.class));
                    break;
                case 13:
                    // 关注的收费视频
                    activity.startActivity(new Intent(activity, FollowChargeVideoActivity.class));
                    break;
                case 14:
                    // 购买的收费视频
                    activity.startActivity(new Intent(activity, BuyChargeVideoListActvity.class));
                    break;
                case 15:
                    // 救援
                    intent = new Intent(activity, SosActivity.class);
                    activity.startActivity(intent);
                    break;
                case 16:
                    // 完善资料
                    int sex = 2;
                    if (roleId != AppApplication
                            .getUserRole(activity.getAppId())
                            .getId()) {
                        sex = 3;
                    }
                    intent = ExtraProfileActivity.newIntent(activity, sex, roleId);
                    activity.startActivity(intent);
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
                case 23:
                    // Types 23 to 25 open the same rescue list, differing only in the mode value
                    // 1, 2 or 3, with the menu title passed along as the screen title.
                    activity.startActivity(RescueListActivity.createIntent(activity, 1, title));
                    break;
                case 24:
                    activity.startActivity(RescueListActivity.createIntent(activity, 2, title));
                    break;
                case 25:
                    activity.startActivity(RescueListActivity.createIntent(activity, 3, title));
                    break;
                case 26:
                    // Opens the path list with type set to 2.
                    intent = new Intent(activity, PathListActivity.class);
                    intent.putExtra("type", 2);
                    activity.startActivity(intent);
                    break;
                default:
                    // Any type without a case here, including 17 and 18 and any value not listed,
                    // only shows a toast and opens nothing.
                    ToastUtil.showToast(activity, "尚未实现");
                    break;
            }
        }
    }
}
