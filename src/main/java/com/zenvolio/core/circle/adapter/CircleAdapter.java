/*
 * Draws each club of a list it holds by reference, reusing recycled rows. The logo is fetched at a
 * fixed size and clipped to a circle.
 */
package com.zenvolio.core.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvolio.core.R;
import com.zenvolio.core.database.bean.LocalClub;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.log.AppUtils;

import java.util.List;

/**
 * Rows of a role's clubs: logo, name, place and member count.
 */
public class CircleAdapter extends BaseAdapter {

    /**
     * The caller's list itself, not a copy, so changes to it show after notifyDataSetChanged.
     */
    private final List<LocalClub> clubs;
    private final Context context;
    private final LayoutInflater inflater;

    public CircleAdapter(List<LocalClub> clubs, Context context) {
        this.clubs = clubs;
        this.context = context;
        // Made once from the context and kept, so rows are not inflated through a new inflater
        // each time.
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return clubs.size();
    }

    @Override
    public LocalClub getItem(int position) {
        return clubs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reuses a recycled row, and every field is set again below, so no old club's data
            // shows through.
            convertView = inflater.inflate(R.layout.list_item_me_club, parent, false);
        }
        LocalClub club = getItem(position);
        ((TextView) convertView.findViewById(R.id.club_name_tv)).setText(club.getClubName());
        ((TextView) convertView.findViewById(R.id.club_loc_tv)).setText(club.getLoc());
        ((TextView) convertView.findViewById(R.id.club_members_tv)).setText(club.getMemberNum()
                + context.getString(R.string.readly_join));
        // The image URL asks for a 60 by 60 copy; the placeholder shows until it loads or if it
        // fails.
        Glide.with(context).load(AppUtils.getResizedImageUrl(club.getImgPath(), 60.0F, 60.0F))
                .placeholder(R.drawable.placeholder_club_icon)
                .bitmapTransform(new Transformation[]{new CircleTransformation(context)})
                .into((ImageView) convertView.findViewById(R.id.club_iv));
        return convertView;
    }
}
