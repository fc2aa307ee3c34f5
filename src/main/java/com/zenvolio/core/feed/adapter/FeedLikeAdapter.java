/*
 * Binds each FeedAction to a like-list row that shows the sender's name, the formatted action
 * time, a sex icon, the signature and a circular avatar thumbnail loaded with Glide. Rows are
 * reused through a ViewHolder kept in the view tag, so each bind sets every field again instead of
 * relying on what the reused row showed.
 */
package com.zenvolio.core.feed.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.zenvolio.core.log.TimeUtil;
import com.zenvolio.core.network.restful.api.request.feed.FeedAction;

import java.util.List;

public class FeedLikeAdapter extends ArrayAdapter<FeedAction> {

    private Activity activity;

	public FeedLikeAdapter(Context context, int textViewResourceId,
			List<FeedAction> objects) {
		super(context, textViewResourceId, objects);
        // The context is cast to Activity because the layout inflater and the Glide requests come
        // from it. Passing a context that is not an Activity throws ClassCastException here.
        activity = (Activity) context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedAction action = getItem(position);
        ViewHolder viewHolder;
		if(convertView==null){
            // Inflated with no parent, so the row is not attached here. The holder is built once
            // per new row and stored in the tag for later reuse.
            convertView = activity.getLayoutInflater().inflate(R.layout.list_item_base_like_list, null);
            viewHolder= new ViewHolder();
            viewHolder.avatarView = (ImageView)convertView.findViewById(R.id.ivAvatar);
            viewHolder.nameView = (TextView)convertView.findViewById(R.id.tvName);
            viewHolder.timeView = (TextView)convertView.findViewById(R.id.tvTime);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.sexView = (ImageView)convertView.findViewById(R.id.ivSex);
            convertView.setTag(viewHolder);
		}else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(action.getSenderName());
        viewHolder.timeView.setText(TimeUtil.formatTime(action.getActionTime()));
        // A sex value of 1 shows the man icon, and every other value shows the woman icon.
        viewHolder.sexView.setImageResource(action.getSenderSex() == 1?R.drawable.user_man:R.drawable.user_woman);
        viewHolder.contentView.setText(action.getSenderSignature());
        // Requests a thumbnail at the normal avatar size in both dimensions, center-crops it, then
        // cuts it to a circle, with a placeholder shown while loading. Calling into on a reused
        // view replaces that view's earlier Glide request.
        Glide.with(activity)
                .load(AppUtils.getThumbnailUrl(action.getSenderImg(), activity.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal), activity.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)))
                .placeholder(R.drawable.placeholder_avatar144)
                .centerCrop().bitmapTransform(new Transformation[]{new CircleTransformation(activity)})
                .into(viewHolder.avatarView);
		return convertView;
	}

    static class ViewHolder{
        public ImageView avatarView;
        public ImageView sexView;
        public TextView nameView;
        public TextView timeView;
        public TextView contentView;

    }
}
