/*
 * Binds an entry into a MyGridView that a new HomeGridAdapter fills, and picks the column count,
 * spacing and padding from the entry's type number. The constructor stores the holder as the
 * content view's tag and caches 11 dp as the padding. bind sets the type-based padding first and
 * then adjusts the top or bottom padding, so those later steps must stay after it.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.text.TextUtils;
import android.view.View;

import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.adapter.HomeGridAdapter;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.image.glide.transform.GlideCornerTransform;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.view.MyGridView;

/**
 * 首页9宫格
 */
public class HomeGridHolder extends BaseHolder {

    public MyGridView gridView;
    private int padding;

    public HomeGridHolder(View itemView) {
        super(itemView);
        gridView = (MyGridView)itemView.findViewById(R.id.gridView);
        padding = ScreenUtils.dpToPx(11);
        contentView.setTag(this);
    }


    public void bind(HomeTypeContent e, BaseActivity activity, GlideCornerTransform transform) {
        bindBase(e, activity);
        HomeGridAdapter gridAdapter = new HomeGridAdapter(activity);
        gridAdapter.setTransformation(transform);
        gridView.setAdapter(gridAdapter);
        // Types not listed here leave the column count as it was, which on a recycled holder is
        // the count from its previous bind.
        if (e.getType() == 3 || e.getType() == 6 || e.getType() == 14) {
            // 三列布局
            gridView.setNumColumns(3);
        } else if (e.getType() == 4 || e.getType() == 5 || e.getType() == 8){
            // 四列布局
            gridView.setNumColumns(4);
        } else if (e.getType() == 17) {
            gridView.setNumColumns(2);
        }

        // The spacing values are raw pixels, unlike the dp-based padding. Type 17 gets no padding
        // and 1 px gaps in both directions.
        if (e.getType() == 14) {
            gridView.setHorizontalSpacing(18);
            gridView.setPadding(padding, 0, padding, 0);
        } else if (e.getType() == 17) {
            gridView.setHorizontalSpacing(1);
            gridView.setVerticalSpacing(1);
            gridView.setPadding(0, 0 ,0, 0);
        } else {
            gridView.setHorizontalSpacing(4);
            gridView.setPadding(padding, 0, padding, 0);
        }

        // With no title the top padding becomes 11 dp, and with no tail description the bottom
        // padding does too. Both steps read the sides set above, so type 17 keeps zero side
        // padding.
        if (e.getTitle() == null) {
            gridView.setPadding(gridView.getPaddingLeft(), padding, gridView.getPaddingRight(), gridView.getPaddingBottom());
        }

        if (e.getTail() == null || TextUtils.isEmpty(e.getTail().getDesc())) {
            gridView.setPadding(gridView.getPaddingLeft(), gridView.getPaddingTop(), gridView.getPaddingRight(), padding);
        }

        // Content is handed over last, after the adapter is attached and the grid layout is set.
        gridAdapter.setContent(e);
    }

}
