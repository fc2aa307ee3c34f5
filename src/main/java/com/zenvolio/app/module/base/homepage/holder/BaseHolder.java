/*
 * Base home-page row holder. The constructor looks up optional views by id, and bindBase shows or
 * hides the block's title and tail bars. Subclasses call bindBase before their own binding, as
 * HomeAdapter does for banner and note rows.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.util.action.ActionDispatcher;

/**
 * A home page row: its clickable content view and, for a whole block, the block's title bar and
 * tail ("more") bar, shown when the block has them.
 */
public class BaseHolder extends RecyclerView.ViewHolder {

    public View contentView;
    public View titleLayout;
    public View tailLayout;
    private TextView titleText;
    private TextView tailText;

    public BaseHolder(View itemView) {
        super(itemView);
        // Layouts without a home_content view use the whole row as the content view.
        contentView = itemView.findViewById(R.id.home_content);
        if (contentView == null) {
            contentView = itemView;
        }
        // Missing title or tail views stay null, and bindBase skips them.
        titleLayout = itemView.findViewById(R.id.home_title_layout);
        tailLayout = itemView.findViewById(R.id.home_tail_layout);
        titleText = (TextView) itemView.findViewById(R.id.home_title_text);
        tailText = (TextView) itemView.findViewById(R.id.home_tail_text);
    }

    /** Shows the block's title and tail; a tap on the tail dispatches its action. */
    public void bindBase(final HomeTypeContent e, final BaseActivity activity) {
        if (titleLayout != null) {
            // The title bar is hidden when the title is empty, but the text is still set.
            titleLayout.setVisibility(TextUtils.isEmpty(e.getTitle()) ? View.GONE : View.VISIBLE);
            titleText.setText(e.getTitle());
        }
        if (tailLayout != null) {
            // A tail with no desc is hidden and its listener is cleared, so a recycled row does
            // not keep the previous block's action.
            if (e.getTail() == null || TextUtils.isEmpty(e.getTail().getDesc())) {
                tailLayout.setVisibility(View.GONE);
                tailLayout.setOnClickListener(null);
            } else {
                tailLayout.setVisibility(View.VISIBLE);
                tailText.setText(e.getTail().getDesc());
                tailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tail is read again at tap time from the block bound here.
                        ActionDispatcher.dispatch(activity, e.getTail().getAction());
                    }
                });
            }
        }
    }
}
