/*
 * Shows a video entry as a thumbnail. bind parses the entry's JSON content for the cover image,
 * duration and video URL, then loads the cover center-cropped with Glide behind a placeholder
 * colour. Tapping anywhere on the item plays the video.
 */
package com.zenvolio.app.module.trip.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.util.common.ToastUtil;
import com.zenvolio.app.module.trip.bean.TripSiteContent;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoThumbHolder extends RecyclerView.ViewHolder {

    /**
     * Kept so bind can set the tap handler on the whole item.
     */
    private View itemView;

    private ImageView thumbnail;


    public VideoThumbHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        thumbnail = (ImageView) itemView.findViewById(R.id.ivPicture);

    }

    public void bind(final Activity activity, TripSiteContent content) {
        try {
            JSONObject object = new JSONObject(content.getContent());
            final String videoImage = object.optString("videoImage");
            // Passed to playVideo as read, with no conversion to seconds.
            final  int duration = object.optInt("duration");
            final String videoUrl = object.optString("videoUrl");

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty URL makes the tap a no-op.
                    if(!TextUtils.isEmpty(videoUrl)){
                        ToastUtil.playVideo(activity, videoUrl, videoImage, duration, false);
                    }
                }
            });


            Glide.with(activity)
                    .load(videoImage)
                    .placeholder(R.color.default_img).centerCrop()
                    .into(thumbnail);

        } catch (JSONException e) {
            // On malformed JSON nothing is bound: no listener and no image.
            e.printStackTrace();
        }
    }
}
