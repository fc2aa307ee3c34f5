/*
 * Binds a list of MyFeed items held by reference, choosing one of four row layouts from the feed
 * type through getItemViewType and reusing recycled rows of that layout. getView fills the parts
 * every layout shares: sender, label, time, place, counts and the share button. bindContent then
 * parses the feed's JSON content into the class for its type and fills the text and picture. The
 * share button passes the feed and its position to FeedShareHelper together with the fragment and
 * activity.
 */
package com.zenvolio.core.feed.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.bean.Location;
import com.zenvolio.core.feed.bean.FeedContentCard;
import com.zenvolio.core.feed.bean.FeedContentImage;
import com.zenvolio.core.feed.bean.FeedContentText;
import com.zenvolio.core.feed.bean.FeedContentVideo;
import com.zenvolio.core.feed.bean.MyFeed;
import com.zenvolio.core.feed.fragment.FeedListFragment;
import com.zenvolio.core.feed.view.FeedShareHelper;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.log.TextFormatUtil;
import com.zenvolio.core.log.TimeUtil;
import com.zenvolio.core.util.profile.ProfileIntents;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.TextViewFixTouchConsume;

import java.io.File;
import java.util.List;

/**
 * The rows of a feed list, one layout per feed type (1 text, 2 images: the first one shown, 3
 * video: its cover, 8 card; other types as text): the sender, the time and place, the text, the
 * like and comment counts, and a share button.
 */
public class FeedListAdapter extends BaseAdapter {

    private final BaseActivity activity;
    private final FeedListFragment fragment;
    /**
     * Held by reference, so the owner's changes show once it notifies the adapter.
     */
    private final List<MyFeed> feeds;

    public FeedListAdapter(BaseActivity activity, FeedListFragment fragment, List<MyFeed> feeds) {
        this.activity = activity;
        this.fragment = fragment;
        this.feeds = feeds;
    }

    @Override
    public int getCount() {
        return feeds.size();
    }

    @Override
    public MyFeed getItem(int position) {
        return feeds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The feed id is used, so a row's id stays the same when rows move.
        return feeds.get(position).getFeedId();
    }

    @Override
    public int getViewTypeCount() {
        // Must match the four layouts in getView and the 0 to 3 range that getItemViewType
        // returns.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps feed type to layout slot: 2 to 1, 3 to 2 and 8 to 3, while any other type, such as
        // 1, gets slot 0, the text layout.
        switch (feeds.get(position).getFeedType()) {
            case 2:
                return 1;
            case 3:
                return 2;
            case 8:
                return 3;
            default:
                return 0;
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final MyFeed feed = feeds.get(position);
        if (view == null) {
            // Indexed by getItemViewType, so the order here must follow that mapping. A recycled
            // view already has the layout for its type.
            int[] layouts = {R.layout.feed_list_item_text, R.layout.feed_list_item_picture1,
                    R.layout.feed_list_item_video, R.layout.feed_list_item_cards};
            view = activity.getLayoutInflater().inflate(layouts[getItemViewType(position)], parent, false);
        }
        CircleImageView avatarView = (CircleImageView) view.findViewById(R.id.ivAvatar);
        // The badge uses the man drawable for sex 1 and the woman drawable for every other value.
        avatarView.setDrawableRightBottomResource(feed.getSenderSex() == 1 ? R.drawable.user_man : R.drawable.user_woman);
        int size = activity.getResources().getDimensionPixelSize(R.dimen.avatar_size_medium);
        Glide.with(activity)
                .load(AppUtils.getThumbnailUrl(feed.getSenderImg(), size, size))
                .placeholder(R.drawable.placeholder_circle).centerCrop()
                .bitmapTransform(new Transformation[]{new CircleTransformation(activity)})
                .into(avatarView);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(ProfileIntents.createIntent(activity, feed.getSenderId()));
            }
        });
        ((TextView) view.findViewById(R.id.tvName)).setText(feed.getSenderName());
        TextView levelView = (TextView) view.findViewById(R.id.tvLevel);
        // The label view is hidden when the label is empty, but its text is still set.
        levelView.setVisibility(TextUtils.isEmpty(feed.getSenderLabel()) ? View.GONE : View.VISIBLE);
        levelView.setText(feed.getSenderLabel());
        ((TextView) view.findViewById(R.id.tvTime)).setText(TimeUtil.formatTime(feed.getFeedTime()));
        TextView locationView = (TextView) view.findViewById(R.id.tvLocation);
        // The location is a JSON string parsed on every bind, and only its address is shown.
        Location location = feed.getLocation() == null ? null
                : JsonUtils.codec.fromJson(feed.getLocation(), Location.class);
        locationView.setVisibility(location == null ? View.GONE : View.VISIBLE);
        locationView.setText(location == null ? "" : location.address);
        ((TextView) view.findViewById(R.id.tvLikeNum)).setText(feed.getPraiseNum() > 0 ? feed.getPraiseNum() + "" : "喜欢");
        ((TextView) view.findViewById(R.id.tvCommentNum)).setText(feed.getRelpyNum() > 0 ? feed.getRelpyNum() + "" : "评论");
        // Set again on every bind, so a recycled row shares the feed and position it now shows.
        view.findViewById(R.id.ivShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FeedShareHelper().share(fragment, activity, feed, position, false);
            }
        });
        bindContent(feed, view);
        return view;
    }

    private void bindContent(MyFeed feed, View view) {
        TextViewFixTouchConsume textView = (TextViewFixTouchConsume) view.findViewById(R.id.tvText);
        // Set on every bind so links in the text produced by formatText can be tapped.
        textView.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
        ImageView pictureView = (ImageView) view.findViewById(R.id.ivPicture);
        String text;
        switch (feed.getFeedType()) {
            case 2: {
                // Only the first image is shown; a missing or empty image array passes null, which
                // loadImage shows as the default image.
                FeedContentImage content = JsonUtils.codec.fromJson(feed.getFeedContent(), FeedContentImage.class);
                text = content.getText();
                loadImage(content.getImages() != null && content.getImages().length > 0
                        ? content.getImages()[0] : null, pictureView);
                break;
            }
            case 3: {
                FeedContentVideo content = JsonUtils.codec.fromJson(feed.getFeedContent(), FeedContentVideo.class);
                text = content.getText();
                loadImage(content.getVideoImage(), pictureView);
                break;
            }
            case 8: {
                FeedContentCard content = JsonUtils.codec.fromJson(feed.getFeedContent(), FeedContentCard.class);
                text = content.getText();
                loadImage(content.getImage(), pictureView);
                ((TextView) view.findViewById(R.id.tvTitle)).setText(content.getTitle());
                ((TextView) view.findViewById(R.id.tvContent)).setText(content.getDescr());
                break;
            }
            default: {
                FeedContentText content = JsonUtils.codec.fromJson(feed.getFeedContent(), FeedContentText.class);
                // A null parse result gives null text, which hides the text view below.
                text = content == null ? null : content.getText();
                break;
            }
        }
        // Empty text hides the text view; it is still formatted and set.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        textView.setText(TextFormatUtil.formatText(text, activity));
    }

    private void loadImage(String image, ImageView imageView) {
        // An empty or null image sets the default image directly, replacing any picture left from
        // a recycled row.
        if (TextUtils.isEmpty(image)) {
            imageView.setImageResource(R.mipmap.default_img);
        } else if (image.startsWith("http")) {
            // Remote images are requested as a thumbnail of the given size; local paths load the
            // file itself.
            Glide.with(activity).load(AppUtils.getThumbnailUrl(image, 333f, 158f))
                    .placeholder(R.mipmap.default_img).centerCrop().into(imageView);
        } else {
            Glide.with(activity).load(new File(image)).placeholder(R.mipmap.default_img)
                    .centerCrop().into(imageView);
        }
    }
}
