/*
 * Card in a two-column trip list. bind derives the cover's size from a "<width>x<height>" suffix
 * on the image URL, falling back to a 5:6 box. It then loads the cover and a circle-cropped avatar
 * with Glide, marks type 2 items with a video icon and a dark tint, and opens the trip detail
 * screen on a card tap or the author's profile on an avatar tap.
 */
package com.zenvolio.app.module.trip.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvolio.app.R;
import com.zenvolio.app.util.common.ToastUtil;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.module.trip.bean.TripListItem;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.util.profile.ProfileIntents;
import com.zenvolio.core.view.CircleImageView;

public class TripListItemHolder extends RecyclerView.ViewHolder {
    public View rootView;
    private ImageView coverImage;
    private TextView titleText;
    private CircleImageView avatarImage;
    private TextView nicknameText;
    private TextView viewCountText;
    /**
     * Created on the first bind and reused for every avatar this holder loads afterwards.
     */
    private CircleTransformation imageLoader;

    private View videoTypeIcon;

    public TripListItemHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        coverImage = (ImageView) itemView.findViewById(R.id.ivCover);
        titleText = (TextView) itemView.findViewById(R.id.tvTitle);
        avatarImage = (CircleImageView) itemView.findViewById(R.id.ivAvatar);
        nicknameText = (TextView) itemView.findViewById(R.id.tvName);
        viewCountText = (TextView) itemView.findViewById(R.id.tvViewCount);

        videoTypeIcon = itemView.findViewById(R.id.ivVideoType);
    }

    /**
     * Returns {width, height}. The width is half of the screen width minus twice the spacing
     * dimen, and a width of 0 means the ratio is unknown. For example, with 1040px usable width
     * the cell is 520 wide; an unknown ratio gives 520 * 6 / 5 = 624, and 800x600 gives 520 /
     * 1.333 = 390.
     */
    private int[] computeCoverSize(int width, int height, Context context) {
        // Needs a context that is an Activity; otherwise the cast throws.
        int screenWidth = ScreenUtils.getScreenSize((Activity) context)[0]
                - context.getResources().getDimensionPixelOffset(R.dimen.item_home_recycle_verticalSpacing) * 2;
        int cellWidth = screenWidth / 2;

        int[] retSize = new int[2];
        if (width == 0) {
            retSize[0] = cellWidth;
            retSize[1] = cellWidth * 6 / 5;
        } else {
            retSize[0] = cellWidth;
            // A nonzero width with a height of 0 makes the ratio infinite, which yields a height
            // of 0.
            retSize[1] = (int) (retSize[0] / ((float) width / height));
        }
        return retSize;
    }

    // Cover URLs may end with "<width>x<height>", which gives the aspect ratio
    private int[] computeCoverSizeFromUrl(String url, Context context) {
        // URLs that do not start with "http" skip parsing and get the default 5:6 size.
        if (url.startsWith("http")) {
            try {
                // The text after the last dot is split on "x". For example, ".../a.jpg.800x600"
                // gives 800 and 600. A plain ".jpg" ending has no "x" and falls back to the
                // default size, and a non-numeric part throws NumberFormatException, which is
                // swallowed into the same fallback.
                String[] urlParts = url.split("\\.");
                if (urlParts.length > 1) {
                    String[] args = urlParts[urlParts.length - 1].split("x");
                    if (args.length > 1) {
                        return computeCoverSize(Integer.parseInt(args[0]), Integer.parseInt(args[1]), context);
                    }
                }
            } catch (Exception e) {
            }
        }
        return computeCoverSize(0, 0, context);
    }

    public void bind(final TripListItem item) {
        if (imageLoader == null) {
            imageLoader = new CircleTransformation(rootView.getContext());
        }

        // A null item leaves the views and listeners from the previous bind untouched.
        if (item != null) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootView.getContext().startActivity(TripDetailActivity.createIntent(rootView.getContext(), item.getId()));
                }
            });
            int[] size = computeCoverSizeFromUrl(item.getImage(), rootView.getContext());
            String url = ToastUtil.buildImageUrl(item.getImage(), size[0], size[1]);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
            // The card's height is set before loading so that it reserves the cover's space, and
            // override makes Glide decode the image at that same size.
            params.height = size[1];
            coverImage.setLayoutParams(params);

            Glide.with(rootView.getContext()).load(url)
                    .placeholder(R.drawable.placeholder_rounded_corners_top_16px)
                    .override(size[0], size[1])
                    .into(coverImage);

            // Both branches set the icon and the filter, so a holder recycled from a video card
            // loses its icon and its semi-transparent black tint.
            if (item.getType() == 2) {
                videoTypeIcon.setVisibility(View.VISIBLE);
                coverImage.setColorFilter(Color.parseColor("#55000000"));
            } else {
                videoTypeIcon.setVisibility(View.GONE);
                coverImage.setColorFilter(0);
            }

            titleText.setText(item.getTitle());
            nicknameText.setText(item.getNickName());
            viewCountText.setText(String.valueOf(item.getPageViews()));

            Glide.with(rootView.getContext()).load(ToastUtil.buildImageUrl(item.getImgPath(), 30.0f, 30.0f))
                    .placeholder(R.drawable.placeholder_avatar96)
                    .bitmapTransform(new Transformation[]{imageLoader})
                    .into(avatarImage);
            // Opens the profile of the author id from getRid, which is distinct from the trip id
            // used for the card tap.
            avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootView.getContext().startActivity(
                            ProfileIntents.createIntent(rootView.getContext(), item.getRid()));
                }
            });
        }
    }
}
