/*
 * Binds one business entry of a trip being edited in LocationTripEditActivity. It parses the
 * entry's JSON content for title, image, description, key and subType, fills the card, and opens
 * the matching detail screen on tap. Expansion is single-selection across the list: the ivShow
 * toggle sets or clears the adapter's selected position and redraws every row. bind then shows or
 * hides the business layout from the inherited expanded flag.
 */
package com.zenvolio.app.module.trip.holder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.bnb.activity.BNBDetailActivity;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.trip.activity.LocationTripEditActivity;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.module.trip.dialog.ClubDetailDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessHolder extends TripContentBaseHolder {

    private View businessLayout;

    private ImageView picture;

    private TextView titleView;

    private TextView descView;

    private int subType;
    private LocationTripEditActivity activity;
    private int position;

    public BusinessHolder(View itemView) {
        super(itemView);
        typeText.setText("商家类型");
        businessLayout = itemView.findViewById(R.id.llContentBusiness);
        picture = (ImageView) itemView.findViewById(R.id.ivPicture);
        titleView = (TextView) itemView.findViewById(R.id.tvTitle);
        descView = (TextView) itemView.findViewById(R.id.tvDesc);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Relies on bind having stored activity and position; redrawing all rows lets the
            // previously expanded row collapse.
            case R.id.ivShow:
                // toggle which item is expanded
                if (expanded)
                    activity.getAdapter().setSelectedPosition(-1);
                else
                    activity.getAdapter().setSelectedPosition(position);
                activity.getAdapter().notifyDataSetChanged();
                break;
        }
    }

    public void bind(final LocationTripEditActivity activity, final TripSiteContent content, final int position) {
        this.activity = activity;
        this.position = position;
        // Expansion state is applied before parsing, so the toggle icon and layout visibility are
        // set even when the content is not valid JSON.
        if (expanded) {
            toggleButton.setImageResource(R.drawable.editor_icon_unfold_pressed);
            businessLayout.setVisibility(View.VISIBLE);
        } else {
            toggleButton.setImageResource(R.drawable.editor_icon_unfold_normal);
            businessLayout.setVisibility(View.GONE);
        }
        try {
            final JSONObject json = new JSONObject(content.getContent());
            final String title = json.optString("title" );
            final String image = json.optString("image" );
            final String desc = json.optString("desc" );
            // optInt yields 0 when "subType" is missing, and 0 matches none of the cases below.
            subType = json.optInt("subType");

            String tvSubType = "";
            // The same codes choose the label here and the target on tap: 1 opens
            // EventInfoActivity, 2 a ClubDetailDialog and 3 BNBDetailActivity. Any other value
            // shows "()" in countText, and a tap then does nothing.
            if(subType == 1)
                tvSubType = "活动";
            else if(subType == 2)
                tvSubType = "俱乐部";
            else if(subType == 3)
                tvSubType = "民宿";

            businessLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For subType 1 and 3, "key" must be a decimal number, because Long.parseLong
                    // reads it as the target id.
                    if(subType == 1){
                        String key = json.optString("key" );
                        Intent intent = new Intent(activity, EventInfoActivity.class);
                        intent.putExtra("id", Long.parseLong(key));
                        intent.putExtra("extra_title", json.optString("title"));
                        activity.startActivity(intent);
                    }else if(subType == 2){
                        String key = json.optString("key" );
                        ClubDetailDialog clubDetailDialog = new ClubDetailDialog(activity, title, desc, image, key);
                        clubDetailDialog.show();
                    }else if(subType == 3){
                        BNBDetailActivity.start(Long.parseLong(json.optString("key")), activity);
                    }
                }
            });

            countText.setText("("+tvSubType+")");
            titleView.setText(title);
            descView.setText(desc);
            Glide.with(activity)
                    .load(image)
                    .centerCrop()
                    .placeholder(R.color.default_img).into(picture);
        } catch (JSONException e) {
            // On invalid JSON only the stack trace is printed, and the text, image and click
            // target keep what an earlier bind set.
            e.printStackTrace();
        }

    }
}
