/*
 * Binds one video entry in the trip edit list. The inherited expanded flag shows or hides the
 * video area and picks the toggle icon. The entry's JSON content supplies a cover image, a
 * duration and a video URL: the cover is loaded with Glide, and tapping it plays the video.
 * Tapping ivShow selects this row in the activity's adapter, or clears the selection when the row
 * is expanded. bind must run before onClick, because onClick uses the activity and position that
 * bind stores.
 */
package com.zenvolio.app.module.trip.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.util.common.ToastUtil;
import com.zenvolio.app.module.trip.activity.LocationTripEditActivity;
import com.zenvolio.app.module.trip.bean.TripSiteContent;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoContentHolder extends TripContentBaseHolder {

    private View videoLayout;
    private ImageView picture;

    /**
     * Set by bind and used by onClick to reach the list's adapter.
     */
    private LocationTripEditActivity activity;
    private int position;

    public VideoContentHolder(View itemView) {
        super(itemView);
        typeText.setText("视频类型");
        videoLayout = itemView.findViewById(R.id.llContentVideo);
        picture = (ImageView) itemView.findViewById(R.id.ivPicture);
    }

    public void bind(final LocationTripEditActivity activity, TripSiteContent content, final int position) {
        this.activity = activity;
        this.position = position;

        if (expanded) {
            toggleButton.setImageResource(R.drawable.editor_icon_unfold_pressed);
            videoLayout.setVisibility(View.VISIBLE);
        } else {
            toggleButton.setImageResource(R.drawable.editor_icon_unfold_normal);
            videoLayout.setVisibility(View.GONE);
        }

        // optString and optInt return empty and 0 for missing keys, so only malformed JSON throws;
        // the click listener and image from any earlier bind then stay in place.
        try {
            JSONObject object = new JSONObject(content.getContent());
            final String videoImage = object.optString("videoImage");
            final  int duration = object.optInt("duration");
            final String videoUrl = object.optString("videoUrl");

            picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no URL the tap does nothing.
                    if(!TextUtils.isEmpty(videoUrl)){
                        ToastUtil.playVideo(activity, videoUrl, videoImage, duration, false);
                    }
                }
            });

            Glide.with(activity).load(videoImage).placeholder(R.color.default_img).centerCrop().into(picture);
            // duration is in milliseconds
            countText.setText("(" + duration / 1000 + "秒)");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ivShow) {
            // -1 stands for no selected row, so a second tap on an expanded row collapses it.
            if (expanded)
                activity.getAdapter().setSelectedPosition(-1);
            else
                activity.getAdapter().setSelectedPosition(position);
            // Redraws every row so the change of selection shows across the whole list.
            activity.getAdapter().notifyDataSetChanged();
        }
    }

}
