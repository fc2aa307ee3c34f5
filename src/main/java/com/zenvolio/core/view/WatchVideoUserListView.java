/*
 * Displays a horizontal row of round user avatars, sized from dimension resources. The first
 * setUser call made while the row has no children fills the measured width with as many fixed-size
 * ImageViews as fit. Each call then loads one avatar per slot from the given list and hides the
 * remaining slots.
 */
package com.zenvolio.core.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvolio.core.R;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.List;

public class WatchVideoUserListView extends LinearLayout {

    private int imageSize;
    private int imageMargin;

    public WatchVideoUserListView(Context context) {
        super(context);

        init();
    }

    public WatchVideoUserListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public WatchVideoUserListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WatchVideoUserListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    private int getMaxCount(int maxWidth) {
        // Each slot takes imageSize plus a margin on both sides. For example, a width of 300 px
        // with size 40 and margin 5 gives 300 / 50 = 6 slots, and integer division drops any
        // remainder.
        return maxWidth / (imageSize + 2 * imageMargin);
    }

    private void init() {
        setOrientation(HORIZONTAL);
        imageSize = getResources().getDimensionPixelOffset(R.dimen.watch_video_image);
        imageMargin = getResources().getDimensionPixelOffset(R.dimen.watch_video_image_margin);
    }

    private LayoutParams getChildLayoutParams() {
        LayoutParams lp = new LayoutParams(imageSize, imageSize);
        lp.leftMargin = imageMargin;
        lp.rightMargin = imageMargin;
        return lp;
    }

    public void setUser(List<UserRole> userRoles) {
        // If this runs before the view is measured, the width is 0 and no slots are added. The
        // next call then tries again, because there are still no children.
        if (getChildCount() <= 0) { // 首次
            int maxCount = getMaxCount(getMeasuredWidth());
            LayoutParams lp = getChildLayoutParams();
            for (int i = 0; i < maxCount; i++) {
                ImageView imageView = new ImageView(getContext());
                addView(imageView, lp);
            }
        }

        int count = userRoles == null ? 0 : userRoles.size();
        // Slots are reused on later calls, so users beyond the slot count are not shown and slots
        // past the user count are set to GONE. A null list hides every slot.
        for (int i = 0; i < getChildCount(); i++) {
            ImageView iv = (ImageView) getChildAt(i);
            if (i < count) {
                UserRole role = userRoles.get(i);
                iv.setVisibility(VISIBLE);
                Glide.with(getContext())
                        .load(AppUtils.buildImageUrl(role.getImgPath(), imageSize, imageSize))
                        .placeholder(R.drawable.placeholder_avatar96)
                        .centerCrop()
                        .bitmapTransform(new Transformation[]{new CircleTransformation(getContext())})
                        .into(iv);

            } else {
                iv.setVisibility(GONE);
            }
        }
    }
}
