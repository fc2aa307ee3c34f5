/*
 * Row showing a trip stop's location name and, only when the stay time is positive, a label giving
 * that stay in hours.
 */
package com.zenvolio.app.module.trip.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.bean.LocalTripContent;

public class TripLocationHolder extends RecyclerView.ViewHolder {
    private TextView titleText;
    private TextView stayTimeText;

    public TripLocationHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.tvTitle);
        stayTimeText = (TextView) itemView.findViewById(R.id.tvStayTime);

    }

    /**
     * context and position are not read. Visibility is set in both branches, so a recycled row
     * never keeps an old stay label; a stay of 0 or less hides it.
     */
    public void bind(Context context, LocalTripContent content, int position) {
        titleText.setText(content.getLocation());
        if (content.getStayTime() > 0) {
            stayTimeText.setVisibility(View.VISIBLE);
            stayTimeText.setText("停留" + content.getStayTime() + "小时");
        } else {
            stayTimeText.setVisibility(View.GONE);
        }
    }
}
