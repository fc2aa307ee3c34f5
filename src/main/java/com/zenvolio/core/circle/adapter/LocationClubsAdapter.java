/*
 * Fills the same club row as ClubsAdapter, once for each LocationClub, which wraps a Club together
 * with its distance. Name, member count and circular logo come from the wrapped club. The place
 * line puts the formatted distance before the club's place.
 */
package com.zenvolio.core.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvolio.core.R;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.network.restful.api.request.circle.Club;
import com.zenvolio.core.network.restful.api.request.circle.LocationClub;

import java.util.List;

/**
 * Rows of nearby clubs: logo, name, distance and place, member count.
 */
public class LocationClubsAdapter extends ArrayAdapter<LocationClub> {

    private final LayoutInflater inflater;

    /**
     * resource goes only to ArrayAdapter. getView always inflates list_item_me_club, whatever id
     * is passed here.
     */
    public LocationClubsAdapter(Context context, int resource, List<LocationClub> locations) {
        super(context, resource, locations);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, so every field below must be set on each call or the row would
        // keep the previous club's values.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_me_club, parent, false);
        }
        LocationClub location = getItem(position);
        // getClub must return a club for every item, since every field below reads from it. The
        // place line is the formatted distance, then "km" and two spaces, then the place. A null
        // place leaves only the distance part instead of the text "null".
        Club club = location.getClub();
        ((TextView) convertView.findViewById(R.id.club_name_tv)).setText(club.getClubName());
        ((TextView) convertView.findViewById(R.id.club_loc_tv)).setText(
                AppUtils.formatDistance(location.getDistance()) + "km  " + (club.getLoc() == null ? "" : club.getLoc()));
        ((TextView) convertView.findViewById(R.id.club_members_tv)).setText(club.getMemberNum()
                + getContext().getString(R.string.readly_join));
        // Same circular, 60 by 60 logo load as in ClubsAdapter. Glide drops any earlier load on
        // this recycled ImageView.
        Glide.with(getContext()).load(AppUtils.getResizedImageUrl(club.getImgPath(), 60.0F, 60.0F))
                .placeholder(R.drawable.placeholder_club_icon)
                .bitmapTransform(new Transformation[]{new CircleTransformation(getContext())})
                .into((ImageView) convertView.findViewById(R.id.club_iv));
        return convertView;
    }
}
