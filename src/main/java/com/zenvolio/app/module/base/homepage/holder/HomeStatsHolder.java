/*
 * Looks up a root view and four stat blocks, each made of a container view and a count TextView,
 * once in the constructor, and exposes them as fields. It has no bind method, so the code that
 * holds it sets the texts and visibility directly.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.R;

public class HomeStatsHolder extends RecyclerView.ViewHolder {

    /**
     * rootView is found by id inside the passed view, so it can be a child of that view rather
     * than the view itself.
     */
    public View rootView;
    public final View onlineTimeView;
    public final View browseCountView;
    public final View saleCountView;
    public final View otherCountView;
    public final TextView onlineTimeText;
    public final TextView browseCountText;
    public final TextView saleCountText;
    public final TextView otherCountText;

    public HomeStatsHolder(View arg) {
        super(arg);

        rootView = arg.findViewById(R.id.item_rootView);
        onlineTimeView = arg.findViewById(R.id.onlineTime);
        browseCountView = arg.findViewById(R.id.browseCount);
        saleCountView = arg.findViewById(R.id.saleCount);
        otherCountView = arg.findViewById(R.id.otherCount);

        onlineTimeText = (TextView)arg.findViewById(R.id.onlineTimeTxt);
        browseCountText = (TextView)arg.findViewById(R.id.browseCountTxt);
        saleCountText = (TextView)arg.findViewById(R.id.saleCountTxt);
        otherCountText = (TextView)arg.findViewById(R.id.otherCountTxt);
    }
}
