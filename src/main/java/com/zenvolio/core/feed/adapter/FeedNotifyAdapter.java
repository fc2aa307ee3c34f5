/*
 * Binds FeedNotifyBean notifications to list rows. Each row shows the sender's avatar and name, a
 * content line styled by notification type, a time, and a right-hand preview that is an image
 * thumbnail, a placeholder or formatted text. Rows are reused through a ViewHolder in the view
 * tag, so getView first resets the content text, its left drawable and the preview visibility
 * before applying the current bean. The list given to the constructor is read directly for counts
 * and positions.
 */
package com.zenvolio.core.feed.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.database.bean.FeedNotifyBean;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.LogUtil;
import com.zenvolio.core.log.TextFormatUtil;
import com.zenvolio.core.log.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedNotifyAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor's list, which the adapter reads in place, so changes to that
	 * list appear only after the adapter is notified.
	 */
	private List<FeedNotifyBean> notifications = new ArrayList<FeedNotifyBean>();
	private LayoutInflater inflater;
    private BaseActivity context;

	public FeedNotifyAdapter(List<FeedNotifyBean> notifications, BaseActivity context) {
		this.notifications = notifications;
        this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return notifications.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		FeedNotifyBean bean = notifications.get(position);
		if (view == null) {
			view = inflater.inflate(R.layout.list_item_feed_message, null);
			holder = new ViewHolder();
			holder.iconView = (ImageView) view.findViewById(R.id.notify_icon);
			holder.nameView = (TextView) view.findViewById(R.id.name_tv);
			holder.contentView = (TextView) view.findViewById(R.id.content_tv);
			holder.timeView = (TextView) view.findViewById(R.id.time_tv);
			holder.imageView = (ImageView) view.findViewById(R.id.img);
			holder.videoIconView = view.findViewById(R.id.video_icon);
			holder.descView = (TextView) view.findViewById(R.id.des_tv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Clears any drawable and text left over from a reused row. Only type 4 sets a drawable,
		// and that type sets no text.
		holder.contentView.setCompoundDrawablesWithIntrinsicBounds(null, null,
				null, null);
		holder.contentView.setText("");
        Glide.with(context)
                .load(AppUtils.getThumbnailUrl(bean.getSenderImg(),
                        context.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal),
                        context.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)))
                .placeholder(R.drawable.placeholder_circle_head_image_small)
                .centerCrop().bitmapTransform(new Transformation[]{new CircleTransformation(context)})
                .into(holder.iconView);

		// Types outside 1 to 5 leave the content line empty after the reset above.
		switch (bean.getType()) {
		case 1:// 提醒看帖子
			// The span covers indices 0 to 6, the length of the six-character bracketed prefix, so
			// only the tag is colored and the content after it keeps the normal color.
			SpannableString ss = new SpannableString("[提醒你看]"
					+ bean.getContent());
			ss.setSpan(
					new ForegroundColorSpan(BaseApplication.getAppContext()
							.getResources()
							.getColor(R.color.blue_link_color)),
					0, "[提醒你看]".length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.contentView.setText(ss);
			break;
		case 2:// 评论
			holder.contentView.setText(bean.getContent());
			break;
		case 3:// 回复评论
			holder.contentView.setText("回复你：" + bean.getContent());
			break;
		case 4:// 赞
			holder.contentView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.small_like_pressed, 0, 0, 0);
			break;
		case 5:// 转发
			SpannableString ss1 = new SpannableString("[转发]"
					+ bean.getContent());
			// Same pattern as type 1: the span covers indices 0 to 4, exactly the four-character
			// bracketed prefix.
			ss1.setSpan(
					new ForegroundColorSpan(BaseApplication.getAppContext()
							.getResources()
							.getColor(R.color.blue_link_color)),
					0, "[转发]".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.contentView.setText(ss1);
			break;
		}

		holder.nameView.setText(bean.getSenderName());
		// All three preview views are hidden first, and the branch below shows only the one it
		// needs.
		holder.imageView.setVisibility(View.GONE);
		holder.videoIconView.setVisibility(View.GONE);
		holder.descView.setVisibility(View.GONE);
		LogUtil.debug("mm", "notifyDesc = " + bean.getNotifyDesc());
		// A desc starting with http is treated as an image URL and loaded as a 56 by 56 thumbnail.
		// Feed type 3 also shows the video icon.
		if (bean.getNotifyDesc().startsWith("http")) {
			Glide.with(context)
                    .load(AppUtils.getThumbnailUrl(bean.getNotifyDesc(), 56f, 56f))
					.placeholder(R.drawable.placeholder_feed_notify)
					.centerCrop().into(holder.imageView);
			holder.imageView.setVisibility(View.VISIBLE);
			// video feed
			if (bean.getFeedType() == 3) {
				holder.videoIconView.setVisibility(View.VISIBLE);
			}
		} else if (TextUtils.isEmpty(bean.getNotifyDesc())) {
			// An empty desc shows the static placeholder. Glide.clear cancels any pending load for
			// the reused view, so a late image cannot replace the placeholder.
			Glide.clear(holder.imageView);
			holder.imageView
					.setImageResource(R.drawable.placeholder_feed_notify);
			holder.imageView.setVisibility(View.VISIBLE);
		} else {
            // Any other desc is shown as formatted text in place of an image.
            holder.descView.setText(TextFormatUtil.format(bean.getNotifyDesc()));
			holder.descView.setVisibility(View.VISIBLE);
		}
		
		holder.timeView.setText(TimeUtil.formatDate(bean.getTime()));

		return view;
	}

	static class ViewHolder {
		ImageView iconView;
		TextView nameView;
		TextView contentView;
		TextView timeView;
		ImageView imageView;
		View videoIconView;
		TextView descView;
	}

}
