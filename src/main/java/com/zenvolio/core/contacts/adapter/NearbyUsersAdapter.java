/*
 * Turns LocationRoles results into nearby-people rows. getView inflates list_item_nearby_friends
 * only when there is no row to recycle. It then rewrites every view from the entry's role and
 * distance, so a recycled row shows nothing from an earlier entry. Glide loads the avatar
 * asynchronously as a circle, with a placeholder until it arrives.
 */
package com.zenvolio.core.contacts.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.zenvolio.core.network.restful.api.request.account.LocationRoles;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.List;

/**
 * Rows of the nearby people list: avatar, nickname, sex, label, signature and the distance (metres
 * below 1 km, kilometres with one decimal above).
 */
public class NearbyUsersAdapter extends ArrayAdapter<LocationRoles> {

    public NearbyUsersAdapter(Context context, int resource, List<LocationRoles> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_nearby_friends, parent, false);
        }
        LocationRoles location = getItem(position);
        UserRole role = location.getRoles();
        ((TextView) convertView.findViewById(R.id.tvName)).setText(role.getNickname());
        TextView label = (TextView) convertView.findViewById(R.id.tv_user_label);
        // An empty or null label hides the view instead of leaving a blank gap. The other branch
        // must set VISIBLE again, because a recycled row may have been hidden.
        if (TextUtils.isEmpty(role.getLabel())) {
            label.setVisibility(View.GONE);
        } else {
            label.setVisibility(View.VISIBLE);
            label.setText(role.getLabel());
        }
        ((ImageView) convertView.findViewById(R.id.ivSex)).setImageResource(
                role.getSex() == 1 ? R.drawable.user_man : R.drawable.user_woman);
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(role.getSignature());
        // The distance is read as metres. For example, 856.4 rounds to "856m", and 999.6 is below
        // 1000 yet rounds to "1000m". 1530 becomes "1.5km" by %.1f of 1.53. String.format uses the
        // default locale, so the decimal mark follows it.
        double distance = location.getDistance();
        ((TextView) convertView.findViewById(R.id.tvDistance)).setText(distance < 1000
                ? Math.round(distance) + "m" : String.format("%.1fkm", distance / 1000));
        // The friend mark is set in both directions for the same recycling reason as the label.
        convertView.findViewById(R.id.tvIsFriendsFlag).setVisibility(role.isFriend() ? View.VISIBLE : View.GONE);
        Glide.with(getContext()).load(role.getImgPath())
                .placeholder(R.drawable.placeholder_avatar144).centerCrop()
                .bitmapTransform(new Transformation[]{new CircleTransformation(getContext())})
                .into((ImageView) convertView.findViewById(R.id.ivAvatar));
        return convertView;
    }
}
