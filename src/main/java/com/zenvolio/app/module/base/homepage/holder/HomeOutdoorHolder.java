/*
 * Binds an OutDoorFlowDetails entry into a row with a title, a description and a thumbnail resized
 * to 127 by 85 dp. A tap on the row dispatches the entry's action through ActionDispatcher. bind
 * accepts the adapter and metrics parameters but does not read them.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.adapter.HomeAdapter;
import com.zenvolio.app.module.outdoors.bean.OutDoorFlowDetails;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.util.action.ActionDispatcher;

/**
 * 户外活动
 */
public class HomeOutdoorHolder extends BaseHolder {

    public ImageView thumbImage;
    public TextView descText;
    public TextView titleText;

    public HomeOutdoorHolder(View itemView) {
        super(itemView);
        thumbImage = (ImageView)itemView.findViewById(R.id.thumbIv);
        descText = (TextView)itemView.findViewById(R.id.descTv);
        titleText = (TextView)itemView.findViewById(R.id.titleTv);
    }


    public void bind(HomeAdapter adapter, final OutDoorFlowDetails e, final BaseActivity activity, DisplayMetrics metrics) {
        titleText.setText(e.getTitle());
        descText.setText(e.getDesc());
        Glide.with((Activity) activity).load(e.getImage()).placeholder(R.color.default_img)
                .override(ScreenUtils.dpToPx(127), ScreenUtils.dpToPx(85)).centerCrop().into(thumbImage);
        // The listener captures this bind's entry and replaces the earlier one, so a recycled row
        // always dispatches the action of the entry it now shows.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionDispatcher.dispatch(activity, e.getAction());
            }
        });
    }
}
