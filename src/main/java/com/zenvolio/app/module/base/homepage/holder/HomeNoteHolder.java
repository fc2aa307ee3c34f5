/*
 * Binds the first item of an entry as a note card: cover image, title, round avatar, author name
 * and label, like count, and a tag that offers to follow the item's source. A tap on the card
 * dispatches the item's action, and a tap on the avatar can open the author's profile. A follow
 * goes through FollowUtils. On success it refreshes friend data, asks the HomeAdapter to rebind
 * this row and plays a fly animation from the tag. Only the first content item is used, and an
 * entry with no content leaves every view unchanged.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.base.homepage.adapter.HomeAdapter;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.FollowUtils;
import com.zenvolio.core.log.FriendDataRefresher;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.util.action.ActionDispatcher;
import com.zenvolio.core.util.anim.FlyAnimationHelper;
import com.zenvolio.core.util.profile.ProfileIntents;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.tag.TagListView;

import java.util.List;

/**
 * 行程笔记
 */
public class HomeNoteHolder extends BaseHolder {

    public ImageView packImage; // 笔记封面
    public TextView noteName; // 笔记名称
    public TextView noteInfo;
    public CircleImageView avatar; // 用户头像
    public TextView userName; // 用户名称
    private TextView userLabelText;
    public TagListView tagList; // 笔记标签
    /**
     * 点赞布局
     */
    public LinearLayout diggLayout;
    /**
     * 点赞数
     */
    public TextView diggText;
    /**
     * 转存数
     */
    public TextView repostText;
    /**
     * 评论数
     */
    public TextView commentText;
    /**
     * 世界推荐标签
     */
    public TextView worldTagText;

    public LinearLayout tagLayout;
    /**
     * Created on the first successful follow and reused for later ones.
     */
    private FlyAnimationHelper animHelper;

    public HomeNoteHolder(View itemView) {
        super(itemView);
        packImage = (ImageView)itemView.findViewById(R.id.pack_img);
        noteName = (TextView)itemView.findViewById(R.id.note_name);
        noteInfo = (TextView)itemView.findViewById(R.id.note_info);
        avatar = (CircleImageView)itemView.findViewById(R.id.avatar);
        userName = (TextView)itemView.findViewById(R.id.user_name);
        tagList = (TagListView)itemView.findViewById(R.id.tagview);
        itemView.findViewById(R.id.itemDivider).setVisibility(View.GONE);
        diggLayout = (LinearLayout) itemView.findViewById(R.id.llDiggList);
        tagList.setDeleteMode(true);
        diggText = (TextView) itemView.findViewById(R.id.tvDigg);
        repostText = (TextView) itemView.findViewById(R.id.tvRepost);
        commentText = (TextView) itemView.findViewById(R.id.tvComment);
        worldTagText = (TextView) itemView.findViewById(R.id.tv_world_tag);
        tagLayout = (LinearLayout) itemView.findViewById(R.id.ll_tag);
        userLabelText = (TextView)itemView.findViewById(R.id.tv_user_label);
    }


    public void bind(final HomeAdapter adapter, HomeTypeContent e, final BaseActivity activity, DisplayMetrics metrics) {
        if (e.getContent() != null && e.getContent().size() > 0) {
            final HomeItemContent item = e.getContent().get(0);
            // The cover URL asks for the full screen width and a height of 0.55 of it, for example
            // 1080 by 594 px on a 1080 px screen.
            String url = AppUtils.getImageUrl(item.getImage(), metrics.widthPixels, (int)(0.55 *metrics.widthPixels));
            Glide.with((Activity) activity).load(url).placeholder(R.color.default_img).centerCrop().into(packImage);
            noteName.setText(item.getTitle());
            // The avatar is requested at 33 by 33 dp and cropped to a circle by
            // CircleTransformation.
            Glide.with((Activity)activity).load(AppUtils.getImageUrlDp(item.getLeaderHead(), 33.0F, 33.0F))
                    .placeholder(R.drawable.placeholder_avatar126)
                    .bitmapTransform(new Transformation[]{new CircleTransformation(activity)}).into(avatar);
            userName.setText(item.getLeaderName());
            noteInfo.setVisibility(View.GONE);
            // The selected state and the count text are set in both branches, so a recycled card
            // never keeps the previous item's values. A zero count shows a fixed word instead of a
            // number.
            if (item.isPraise()) {
                diggText.setSelected(true);
            } else {
                diggText.setSelected(false);
            }
            if (item.getPraiseNum() > 0) {
                diggText.setText(String.valueOf(item.getPraiseNum()));
            } else {
                diggText.setText("喜欢");
            }
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile opens only when the item's iid equals the activity's app id, or
                    // when AppUtils.getIid is not 1000. Otherwise the tap does nothing.
                    if (activity.getAppId() == item.getIid() ||
                            AppUtils.getIid(activity) != 1000l) {
                        Intent intent = ProfileIntents.createIntent(activity, item.getLeaderRid());
                        activity.startActivity(intent);
                    }

                }
            });

            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionDispatcher.dispatch(activity, item.getAction());
                }
            });

            // The source tag is shown only when the activity's app id is 1000. Even then it is
            // hidden for items whose iid equals that app id or is negative.
            if (activity.getAppId() == 1000L) {
                worldTagText.setVisibility(View.VISIBLE);
                if (item.getIid() == activity.getAppId() || item.getIid() < 0) {
                    worldTagText.setVisibility(View.GONE);
                } else {
                    Drawable sourceDraw = null;
                    // 拉群的组织未关注
                    if (AppApplication.getRoleByIid(item.getIid()) == null) {
                        worldTagText.setBackgroundResource(R.drawable.world_tag_add_bg_shape);
                        worldTagText.setTextColor(activity.getResources().getColor(R.color.world_tag));
                        worldTagText.setText("关注‘" + item.getIname() + "’");
                        sourceDraw = activity.getResources().getDrawable(R.drawable.btn_add);
                        // setCompoundDrawables draws nothing without bounds, so the intrinsic size
                        // is set to draw the icon at its natural size.
                        sourceDraw.setBounds(0, 0, sourceDraw.getIntrinsicWidth(), sourceDraw.getIntrinsicHeight());
                        worldTagText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                FollowUtils.follow(activity, item.getIid(), new FollowUtils.FollowCallback() {
                                    @Override
                                    public void onResult(int status, List<UserRole> items) {
                                        // Only status 0 is handled and any other status does
                                        // nothing. getAdapterPosition is read when the callback
                                        // runs, so the refresh targets the row this holder sits in
                                        // at that moment. The animation starts from the tag's
                                        // window position, and the cast requires the activity to
                                        // be a TitleBarActivity.
                                        if (status == 0) {
                                            FriendDataRefresher.refresh();
                                            adapter.refreshItem(getAdapterPosition());
                                            int[] startArray = new int[2];
                                            v.getLocationInWindow(startArray);
                                            if (animHelper == null) {
                                                animHelper = new FlyAnimationHelper((TitleBarActivity) activity);
                                            }
                                            animHelper.fly(activity.getResources().getDrawable(R.drawable.ic_video_record_time), startArray, null, ScreenUtils.dpToPx(20));
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        // 拉群的组织已经关注
                        worldTagText.setBackgroundResource(R.drawable.world_tag_added_bg_shape);
                        worldTagText.setTextColor(activity.getResources().getColor(R.color.white));
                        worldTagText.setText("来自‘" + item.getIname() + "’");
                        // The followed state removes the click listener, so a recycled tag that
                        // showed an unfollowed source stops offering a follow.
                        worldTagText.setOnClickListener(null);
                        sourceDraw = activity.getResources().getDrawable(R.drawable.btn_source);
                        sourceDraw.setBounds(0, 0, sourceDraw.getIntrinsicWidth(), sourceDraw.getIntrinsicHeight());
                    }
                    worldTagText.setCompoundDrawables(sourceDraw, null, null, null);
                }
            } else {
                worldTagText.setVisibility(View.GONE);
            }

            // The label is shown only when it is non-empty and is hidden otherwise, so a recycled
            // card never keeps an old label.
            if (TextUtils.isEmpty(item.getLeaderLabel())) {
                userLabelText.setVisibility(View.GONE);
            } else {
                userLabelText.setVisibility(View.VISIBLE);
                userLabelText.setText(item.getLeaderLabel());
            }
        }
    }
}
