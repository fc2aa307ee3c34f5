/*
 * Shows the first item of an entry as one center-cropped banner image and dispatches that item's
 * action when the image is tapped. bindBase from the base class is called first with the same
 * entry.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.util.action.ActionDispatcher;

import java.util.List;

/**
 * 首页单张banner图片
 */
public class HomeBannerImageHolder extends BaseHolder {

    public final ImageView bannerImage;

    public HomeBannerImageHolder(View itemView) {
        super(itemView);
        bannerImage = (ImageView)itemView.findViewById(R.id.bannar_img);
    }


    public void bind(HomeTypeContent e,  final BaseActivity activity) {
        bindBase(e, activity);
        final List<HomeItemContent> items = e.getContent();
        // The listener is set even when the list is empty and checks the list again at tap time.
        // An empty entry therefore loads no image, and taps on it do nothing instead of failing.
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items != null && items.size() > 0) {
                    ActionDispatcher.dispatch(activity, items.get(0).getAction());
                }
            }
        });

        if (items != null && items.size() > 0) {
            Glide.with((Activity) activity).load(items.get(0).getImage()).placeholder(R.color.default_img).centerCrop().into(bannerImage);
        }
    }
}
