/*
 * Binds each UserRole to a nearby-friends row, reusing recycled rows through a holder stored in
 * the view's tag. The context passed in must be an Activity, since it is cast and then used for
 * inflating rows and loading images.
 */
package com.zenvolio.core.contacts.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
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
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.List;

public class NearbyFriendsAdapter extends ArrayAdapter<UserRole> {

    private Activity activity;

    public NearbyFriendsAdapter(Context context, int resource, List<UserRole> objects) {
        super(context, resource, objects);
        this.activity = (Activity) context;
    }

    /**
     * Caches a row's child views, so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        public ImageView avatar;
        public TextView name;
        public TextView friendsFlag,label,distance;
        public TextView content;
        public ImageView sex;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserRole friend = getItem(position);
        ViewHolder viewHolder = null;
        // A new row is inflated and its holder stored as the tag; a recycled row reuses the stored
        // holder.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.list_item_nearby_friends, null);
            viewHolder = new ViewHolder();
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.friendsFlag = (TextView) convertView.findViewById(R.id.tvIsFriendsFlag);
            viewHolder.label = (TextView) convertView.findViewById(R.id.tv_user_label);
            viewHolder.distance = (TextView) convertView.findViewById(R.id.tvDistance);
            viewHolder.content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.sex = (ImageView) convertView.findViewById(R.id.ivSex);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(friend.getNickname());
        // An empty or null label hides the view. A non-empty label must set it visible again,
        // because a recycled row may have been hidden.
        if(TextUtils.isEmpty(friend.getLabel())){
            viewHolder.label.setVisibility(View.GONE);
        } else {
            viewHolder.label.setVisibility(View.VISIBLE);
            viewHolder.label.setText(friend.getLabel());
        }

        // Sex 1 shows the man icon; any other value, including 0, shows the woman icon.
        viewHolder.sex.setImageResource(friend.getSex()==1 ? R.drawable.user_man : R.drawable.user_woman);
        viewHolder.content.setText(friend.getSignature());
        // Requests the image scaled to the normal avatar size in both dimensions and shows the
        // placeholder until it loads. The result is then center-cropped and clipped to a circle.
        Glide.with(activity).load(AppUtils.getScaledImageUrl(friend.getImgPath(), activity.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal),
                activity.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)))
                .placeholder(R.drawable.placeholder_avatar144).centerCrop()
                .bitmapTransform(new Transformation[]{new CircleTransformation(activity)}).into(viewHolder.avatar);

        return convertView;
    }
}
