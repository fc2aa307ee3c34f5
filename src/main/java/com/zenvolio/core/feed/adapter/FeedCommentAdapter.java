/*
 * Keeps one flat list of FeedDetail rows in display order, set by where each row is inserted
 * rather than by sorting: images, then the likers' row, then the section heading, then comments
 * and the empty row. indexAfter computes where images, the likers' row and the heading go;
 * addComment appends and drops the empty row; setRoles reuses an existing likers' row. getView
 * dispatches on each row's view type to a bind method that inflates only when no recycled view is
 * given. None of the mutators calls notifyDataSetChanged, so callers must do it after changing
 * rows.
 */
package com.zenvolio.core.feed.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvolio.core.R;
import com.zenvolio.core.feed.activity.FeedLikeListActivity;
import com.zenvolio.core.feed.bean.FeedDetail;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.TextFormatUtil;
import com.zenvolio.core.log.TimeUtil;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.feed.FeedComment;
import com.zenvolio.core.util.profile.ProfileIntents;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows under a feed's header on its detail screen, in this order: the feed's images, the
 * roles that liked it (a tap opens the likers' list), the comment section's heading, then the
 * comments or the "no comments yet" row (FeedDetail's view types).
 */
public class FeedCommentAdapter extends BaseAdapter {

    /**
     * Used for inflating rows, loading images and starting the profile and likers' screens.
     */
    private final Activity activity;
    /**
     * Passed as "feed_id" to the likers' screen when the likers' row is tapped.
     */
    private final long feedId;
    /**
     * Row list in display order; getItems hands out this same list, so changes made through it
     * bypass the ordering kept by the methods below.
     */
    private final List<FeedDetail> items = new ArrayList<>();
    /**
     * Becomes true on the first showCommentSection call and is never reset here.
     */
    private boolean commentSectionShown;

    public FeedCommentAdapter(Activity activity, long feedId) {
        this.activity = activity;
        this.feedId = feedId;
    }

    public List<FeedDetail> getItems() {
        return items;
    }

    /** The comment rows, in list order. */
    public List<FeedDetail> getCommentItems() {
        // Filters by view type into a new list that holds the same FeedDetail objects.
        List<FeedDetail> comments = new ArrayList<>();
        for (FeedDetail item : items) {
            if (item.getViewType() == FeedDetail.TYPE_COMMENT) {
                comments.add(item);
            }
        }
        return comments;
    }

    /** An image of the feed, after the images already added. */
    public void addImage(String image) {
        FeedDetail item = new FeedDetail(FeedDetail.TYPE_IMAGE);
        item.setImage(image);
        // Inserted after the last image, so images keep the order they were added in; for example,
        // with rows [image, praise, section] a new image lands at index 1.
        items.add(indexAfter(FeedDetail.TYPE_IMAGE), item);
    }

    /** Shows the likers' row (after the images), or gives the one shown these roles. */
    public void setRoles(List<UserRole> roles) {
        // Only the first likers' row found is updated. Since new likers' rows are only created
        // below when none exists, at most one is kept.
        for (FeedDetail item : items) {
            if (item.getViewType() == FeedDetail.TYPE_PRAISE) {
                item.setRoles(roles);
                return;
            }
        }
        FeedDetail item = new FeedDetail(FeedDetail.TYPE_PRAISE);
        item.setRoles(roles);
        // A new likers' row goes right after the images, before any heading or comments.
        items.add(indexAfter(FeedDetail.TYPE_IMAGE), item);
    }

    /** Gives the likers' row at position these roles; when that row is not the likers' row, as setRoles. */
    public void updateRolesAt(int position, List<UserRole> roles) {
        // The bounds and type check means a stale or wrong position falls back to finding or
        // creating the likers' row.
        if (position >= 0 && position < items.size()
                && items.get(position).getViewType() == FeedDetail.TYPE_PRAISE) {
            items.get(position).setRoles(roles);
        } else {
            setRoles(roles);
        }
    }

    public boolean isCommentSectionShown() {
        return commentSectionShown;
    }

    /** Adds the comment section's heading after the images and the likers. */
    public void showCommentSection() {
        commentSectionShown = true;
        // The heading goes after the last image or likers' row; for example, [image, image,
        // praise] puts it at index 3, and a list with neither puts it at index 0.
        items.add(indexAfter(FeedDetail.TYPE_PRAISE), new FeedDetail(FeedDetail.TYPE_SECTION));
    }

    /** The "no comments yet" row at the end, once. */
    public void showEmptyState() {
        // Only one empty row is kept; it is appended at the end, after any heading.
        for (FeedDetail item : items) {
            if (item.getViewType() == FeedDetail.TYPE_EMPTY) {
                return;
            }
        }
        items.add(new FeedDetail(FeedDetail.TYPE_EMPTY));
    }

    public void addComments(List<FeedComment> comments) {
        for (FeedComment comment : comments) {
            addComment(comment);
        }
    }

    /** A comment at the end; it replaces the "no comments yet" row. */
    public void addComment(FeedComment comment) {
        // Walks backwards so that removing an entry does not shift the entries still to be
        // checked; every empty row is removed.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getViewType() == FeedDetail.TYPE_EMPTY) {
                items.remove(i);
            }
        }
        FeedDetail item = new FeedDetail(FeedDetail.TYPE_COMMENT);
        item.setFeedComment(comment);
        items.add(item);
    }

    /** The index after the last row of this type or of any type placed before it. */
    private int indexAfter(int viewType) {
        // Stays 0 when no matching row exists, so the insert goes to the front.
        int index = 0;
        for (int i = 0; i < items.size(); i++) {
            int type = items.get(i).getViewType();
            // Images always count, while likers' rows count only for TYPE_PRAISE. For example,
            // [image, praise] gives 1 for TYPE_IMAGE and 2 for TYPE_PRAISE.
            if (type == FeedDetail.TYPE_IMAGE || (viewType == FeedDetail.TYPE_PRAISE && type == FeedDetail.TYPE_PRAISE)) {
                index = i + 1;
            }
        }
        return index;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FeedDetail getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so a row's id changes when rows are inserted before it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType to lie from 0 to this count minus
        // one.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // FeedDetail's type constants are used directly as the recycling key.
        return items.get(position).getViewType();
    }

    @Override
    public boolean isEnabled(int position) {
        // Only comment rows take list item clicks; the likers' row handles taps with its own click
        // listener.
        return items.get(position).getViewType() == FeedDetail.TYPE_COMMENT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedDetail item = items.get(position);
        switch (item.getViewType()) {
            case FeedDetail.TYPE_COMMENT:
                return bindComment(item.getFeedComment(), convertView, parent);
            case FeedDetail.TYPE_IMAGE:
                return bindImage(item.getImage(), convertView, parent);
            case FeedDetail.TYPE_PRAISE:
                return bindRoles(item.getRoles(), convertView, parent);
            case FeedDetail.TYPE_SECTION:
                // Heading and empty rows have nothing to bind, so a recycled view is returned
                // unchanged.
                return convertView != null ? convertView : activity.getLayoutInflater()
                        .inflate(R.layout.list_item_feed_comment_section, parent, false);
            // Every type not named above, TYPE_EMPTY included, gets the empty-state layout.
            default:
                return convertView != null ? convertView : activity.getLayoutInflater()
                        .inflate(R.layout.list_item_feed_comment_empty, parent, false);
        }
    }

    private View bindComment(final FeedComment comment, View view, ViewGroup parent) {
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.list_item_feed_comment, parent, false);
        }
        ImageView avatarView = (ImageView) view.findViewById(R.id.ivAvatar);
        // The avatar is requested as a thumbnail of the normal avatar size and cropped to a
        // circle.
        Glide.with(activity)
                .load(AppUtils.getThumbnailUrl(comment.getSenderImg(),
                        activity.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal),
                        activity.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)))
                .placeholder(R.drawable.placeholder_circle).centerCrop()
                .bitmapTransform(new Transformation[]{new CircleTransformation(activity)})
                .into(avatarView);
        // The listener is set again on every bind, so a recycled row opens the profile of the
        // comment it now shows.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(ProfileIntents.createIntent(activity, comment.getSenderId()));
            }
        });
        ((TextView) view.findViewById(R.id.tvName)).setText(comment.getSenderName());
        ((TextView) view.findViewById(R.id.tvTime)).setText(TimeUtil.formatTime(comment.getActionTime()));
        ((TextView) view.findViewById(R.id.tvComment)).setText(TextFormatUtil.formatReply(comment.getContent(),
                comment.getReplyName(), comment.getReplyId() == null ? 0 : comment.getReplyId()));
        return view;
    }

    private View bindImage(String image, View view, ViewGroup parent) {
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.list_item_feed_image, parent, false);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.ivPicture);
        // Strings starting with "http" load as URLs and anything else as a local file path. A null
        // image loads nothing, so the recycled view keeps whatever it last showed.
        if (image != null && image.startsWith("http")) {
            Glide.with(activity).load(image).placeholder(R.mipmap.default_img).into(imageView);
        } else if (image != null) {
            Glide.with(activity).load(new File(image)).placeholder(R.mipmap.default_img).into(imageView);
        }
        return view;
    }

    private View bindRoles(List<UserRole> roles, View view, ViewGroup parent) {
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.list_item_feed_likers, parent, false);
        }
        LinearLayout avatarsView = (LinearLayout) view.findViewById(R.id.llAvatars);
        // Avatars are rebuilt on every bind because the view may be recycled from another bind.
        avatarsView.removeAllViews();
        int size = activity.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal);
        int count = roles == null ? 0 : roles.size();
        // At most six avatars are shown while the count text gives the full number; for example, 9
        // likers show 6 avatars and the number 9.
        for (int i = 0; i < count && i < 6; i++) {
            ImageView avatar = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Each avatar is followed by a gap of a quarter of its size.
            params.rightMargin = size / 4;
            avatarsView.addView(avatar, params);
            Glide.with(activity)
                    .load(AppUtils.getThumbnailUrl(roles.get(i).getImgPath(), size, size))
                    .placeholder(R.drawable.placeholder_circle).centerCrop()
                    .bitmapTransform(new Transformation[]{new CircleTransformation(activity)})
                    .into(avatar);
        }
        ((TextView) view.findViewById(R.id.tvLikeCount)).setText(count + "人喜欢");
        // An emptied likers' row (the only like taken back) stays in the list but shows nothing.
        view.findViewById(R.id.llLikers).setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // The whole row opens the likers' list for this adapter's feed id.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FeedLikeListActivity.class);
                intent.putExtra("feed_id", feedId);
                activity.startActivity(intent);
            }
        });
        return view;
    }
}
