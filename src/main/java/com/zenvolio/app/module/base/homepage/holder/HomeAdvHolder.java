/*
 * Wraps a HomeAdvPager as the whole item view and passes it the entry's content and percent on
 * each bind. The pager is started only when it is bound at index 0.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.support.v7.widget.RecyclerView;

import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;

public class HomeAdvHolder extends RecyclerView.ViewHolder {

    public HomeAdvPager advPager;

    public HomeAdvHolder(HomeAdvPager itemView) {
        super(itemView);
        advPager = itemView;
    }


    public void bind(final HomeTypeContent e, int index) {
        advPager.setData(e.getContent(), e.getPercent());
        if (index == 0) {
            advPager.start();
        }
    }
}
