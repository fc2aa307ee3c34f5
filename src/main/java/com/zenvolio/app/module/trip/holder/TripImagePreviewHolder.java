/*
 * Read-only row that shows every image of a content block. bind stores the activity and inflater,
 * parses the JSON "images" array into imageUrls, then calls fillImages. fillImages relies on all
 * three being set, and adds one picture view per URL to the container; each picture opens a full
 * preview at its own index.
 */
package com.zenvolio.app.module.trip.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.util.common.ToastUtil;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.core.log.ScreenUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripImagePreviewHolder extends RecyclerView.ViewHolder {
    private Activity activity;
    private LayoutInflater inflater;

    private String[] imageUrls;

    private LinearLayout container;

    public TripImagePreviewHolder(View itemView) {
        super(itemView);

        container = (LinearLayout) itemView.findViewById(R.id.ll);
    }

    private void fillImages() {
        // Cleared first so that a recycled holder does not keep pictures from an earlier bind.
        container.removeAllViews();

        for (int i = 0; i < imageUrls.length; i++) {
            // Inflated without a parent, so the view has no layout params until addView gives it
            // the container's default LinearLayout ones. The last-item margin below depends on
            // addView having run first.
            View tv = inflater.inflate(R.layout.trip_holder_item_image_style_preview, null);
            final ImageView imageView = (ImageView) tv.findViewById(R.id.ivPicture);
            Glide.with(activity).load(imageUrls[i]).placeholder(R.color.default_img).into(imageView);
            container.addView(tv);
            // A final copy of i, so that each listener keeps its own index.
            final int index = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showImagePreview(activity, imageUrls, imageUrls, index, false);
                }
            });
            // Only the last picture gets the extra bottom margin. With one URL, that picture is
            // also the first.
            if (i == imageUrls.length - 1) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
                lp.bottomMargin = ScreenUtils.dp2px(13.33f);
            }
        }
    }

    public void bind(Activity activity, TripSiteContent content) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);

        try {
            JSONObject contentObject = new JSONObject(content.getContent());
            JSONArray imagesArray = contentObject.optJSONArray("images");
            // A missing "images" key gives an empty array, and the container ends up empty.
            if (imagesArray == null) {
                imagesArray = new JSONArray();
            }

            imageUrls = new String[imagesArray.length()];
            for (int i = 0; i < imagesArray.length(); i++) {
                imageUrls[i] = imagesArray.optString(i);
            }

            fillImages();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
