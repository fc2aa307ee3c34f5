/*
 * Binds one home feed item into a row with a thumbnail, a title, a description and an optional
 * cost line, and sends a tap on the row to the item's action through ActionDispatcher. The
 * constructor looks up the four views once. bind then refills every view it touches on each call,
 * so a reused row never keeps text, visibility or a listener from the item it showed before.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.util.action.ActionDispatcher;

public class HomeActivityHolder extends BaseHolder {

    public ImageView thumbImage;
    public TextView descText;
    public TextView titleText;
    public TextView costText;

    public HomeActivityHolder(View itemView) {
        super(itemView);
        thumbImage = (ImageView)itemView.findViewById(R.id.thumbIv);
        descText = (TextView)itemView.findViewById(R.id.descTv);
        titleText = (TextView)itemView.findViewById(R.id.titleTv);
        costText = (TextView)itemView.findViewById(R.id.costTv);
    }


    /**
     * For content type 2 the description uses the formatted start time after a fixed label, and
     * falls back to getDesc when that time is empty. Every other type shows getDesc directly.
     */
    public void bind(final HomeItemContent e, final BaseActivity activity) {
        titleText.setText(e.getTitle());
        costText.setVisibility(View.GONE);
        if (e.getContentType() == 2) {
            if (!TextUtils.isEmpty(e.getFormatStartTime())) {
                descText.setText("活动时间：" + e.getFormatStartTime());
            } else {
                descText.setText(e.getDesc());
            }

            // The cost view is made visible only here, when cost text is present. It is hidden
            // at the start of every bind.
            if (!TextUtils.isEmpty(e.getCostv2())) {
                costText.setVisibility(View.VISIBLE);
                costText.setText(e.getCostv2());
            }
        } else {
            descText.setText(e.getDesc());
        }

        // The request is resized to 127 by 85 dp converted to pixels and is center cropped. The
        // activity is cast to Activity so that Glide ties the load to that activity's lifecycle.
        Glide.with((Activity) activity).load(e.getImage()).placeholder(R.color.default_img)
                .override(ScreenUtils.dpToPx(127), ScreenUtils.dpToPx(85)).centerCrop().into(thumbImage);
        // The listener captures this bind's item and replaces any earlier one, so a recycled row
        // dispatches the action of the item it now shows.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionDispatcher.dispatch(activity, e.getAction());
            }
        });
    }
}
