/*
 * Display card for one trip site. It parses the JSON content for title, image, description, key
 * and kind, shows them, and makes the whole row open the matching detail. Kinds 1, 2 and 3 open
 * EventInfoActivity, a ClubDetailDialog and BNBDetailActivity respectively, and the same kinds
 * choose the text of typeView.
 */
package com.zenvolio.app.module.trip.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.bnb.activity.BNBDetailActivity;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.module.trip.dialog.ClubDetailDialog;
import com.zenvolio.core.activity.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class TripSiteHolder extends RecyclerView.ViewHolder  {

    private ImageView picture;

    private TextView titleView;

    private TextView descView;

    private TextView typeView;

    private BaseActivity activity;
    private int subType;

    public TripSiteHolder(View itemView) {
        super(itemView);
        picture = (ImageView) itemView.findViewById(R.id.ivPicture);
        titleView = (TextView) itemView.findViewById(R.id.tvTitle);
        descView = (TextView) itemView.findViewById(R.id.tvDesc);
        typeView = (TextView) itemView.findViewById(R.id.tvType);
    }

    public void bind(final BaseActivity activity, TripSiteContent content) {
        this.activity = activity;
        try {
            final JSONObject json = new JSONObject(content.getContent());
            final String title = json.optString("title" );
            final String image = json.optString("image" );
            final String desc = json.optString("desc");
            // Content such as {"type":2} with no "subType" yields 2 here, and that value then
            // opens the club dialog.
            subType = json.optInt("subType");
            // older content stores the kind under "type"
            if(subType == 0)
                subType = json.optInt("type");

               // The listener reads the subType field at tap time. Each bind sets both again, so
               // they match the latest content.
               this.itemView.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       if(subType == 1){
                           String key = json.optString("key" );
                           Intent intent = new Intent(activity, EventInfoActivity.class);
                           // For kinds 1 and 3, Long.parseLong requires "key" to be a decimal id.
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

            // There is no default case: for other kinds, typeView keeps the text from an earlier
            // bind and a tap does nothing.
            switch (subType){
                case 1:
                    typeView.setText("活动");
                    break;
                case 2:
                    typeView.setText("俱乐部");
                    break;
                case 3:
                    typeView.setText("民宿");
                    break;
            }


            titleView.setText(title);
            descView.setText(desc);
            Glide.with(activity)
                    .load(image)
                    .centerCrop()
                    .placeholder(R.color.default_img).into(picture);
        } catch (JSONException e) {
            // On invalid JSON only the stack trace is printed, and the row's views and listener
            // stay as an earlier bind set them.
            e.printStackTrace();
        }


    }


}
