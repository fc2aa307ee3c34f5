/*
 * Fills a trip profile card from a TripSiteContent whose content is either empty or a JSON object
 * with avatar, name, rid and title. Empty content shows the user role stored for the current app.
 * JSON content shows the given person and makes a tap on the avatar open that role's profile.
 * Avatars load as 75 by 75 thumbnails, cropped to a circle, with a placeholder shown while
 * loading.
 */
package com.zenvolio.app.module.trip.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.util.common.ToastUtil;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.util.profile.ProfileIntents;
import com.zenvolio.core.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile card with avatar, name and title. Tapping the empty area calls expandMap when the host is a
 * TripDetailActivity.
 */
public class ProfileCardHolder extends RecyclerView.ViewHolder {

    private View emptyView;

    private CircleImageView avatar;

    private TextView nameView;

    private TextView titleView;

    public ProfileCardHolder(View itemView) {
        super(itemView);
        emptyView = itemView.findViewById(R.id.emptyView);
        avatar = (CircleImageView) itemView.findViewById(R.id.ivAvatar);
        nameView = (TextView) itemView.findViewById(R.id.tvName);
        titleView = (TextView) itemView.findViewById(R.id.tvTitle);
    }


    public void bind(
            final BaseActivity activity, TripSiteContent content) {
        // The listener is set before parsing, so the empty area responds to taps even when the
        // content is not valid JSON.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (activity instanceof TripDetailActivity) {
                    ((TripDetailActivity)activity).expandMap();
                }
            }
        });
        try {
            // without content the card shows the current user's own profile
            if (TextUtils.isEmpty(content.getContent())) {
                // This branch sets only the name and the avatar image; titleView text and any
                // avatar click listener are left as they were.
                nameView.setText(AppApplication.getUserRole(activity.getAppId()).getNickname());
                Glide.with(activity)
                        .load(ToastUtil.getThumbUrl(AppApplication.getUserRole(activity.getAppId()).getImgPath(), 75, 75))
                        .placeholder(R.drawable.placeholder_avatar180)
                        .bitmapTransform(new Transformation[]{new CircleTransformation(activity)})
                        .into(avatar);
            } else {
                JSONObject json = new JSONObject(content.getContent());
                final String image = json.optString("avatar");
                final String name = json.optString("name");
                // optLong gives 0 when "rid" is missing, and that 0 is then passed to
                // ProfileIntents.createIntent on tap.
                final long rid = json.optLong("rid");
                String title = json.optString("title");

                titleView.setText(title);
                nameView.setText(name);
                Glide.with(activity)
                        .load(ToastUtil.getThumbUrl(image, 75, 75))
                        .placeholder(R.drawable.placeholder_avatar180)
                        .bitmapTransform(new Transformation[]{new CircleTransformation(activity)})
                        .into(avatar);
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = ProfileIntents.createIntent(activity, rid);
                        activity.startActivity(intent);
                    }
                });
            }

        } catch (JSONException e) {
            // On invalid JSON only the stack trace is printed, and the views keep their earlier
            // values.
            e.printStackTrace();
        }

    }

}
