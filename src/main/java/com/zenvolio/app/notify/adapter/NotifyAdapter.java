/*
 * Binds a list of notification records to the rows of a list view, one row per record. getView
 * reuses rows through a holder stored in the row's tag, so child views are looked up only when a
 * row is first inflated. It then fills in the sender avatar, the names, the HTML content, the
 * formatted time, a label pair chosen by the record's type, and an optional thumbnail with the
 * target title. The list given to the constructor is read on every call, so the count and the rows
 * follow whatever that list holds when the view next redraws.
 */
package com.zenvolio.app.notify.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvolio.app.R;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.database.bean.DbNotifyBean;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class NotifyAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private BaseActivity context;

    /**
     * The empty list set here is replaced by the constructor's argument, and the adapter keeps
     * that reference rather than a copy.
     */
    private List<DbNotifyBean> items = new ArrayList<>();

    public NotifyAdapter(List<DbNotifyBean> items, BaseActivity context){
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Does the same lookup as getItem but returns the typed record; a position outside the list
     * throws IndexOutOfBoundsException.
     */
    public DbNotifyBean getNotify(int position){
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getNotify(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever records are inserted or removed
        // ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DbNotifyBean bean = items.get(position);
        ViewHolder holder = null;
        // A new row is inflated only when no recycled view is offered; its holder is stored as the
        // tag so later calls skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_notify, null);

            holder = new ViewHolder();

            holder.avatar = (ImageView) convertView.findViewById(R.id.notify_icon);
            holder.name = (TextView) convertView.findViewById(R.id.name_tv);
            holder.content = (TextView) convertView.findViewById(R.id.content_tv);
            holder.time = (TextView) convertView.findViewById(R.id.time_tv);
            holder.image = (ImageView)convertView.findViewById(R.id.img);
            holder.title = (TextView)convertView.findViewById(R.id.tvTitle);
            holder.title2 = (TextView)convertView.findViewById(R.id.tvTitle2);
            holder.senderName = (TextView)convertView.findViewById(R.id.tvSenderName);
            holder.mention = (TextView)convertView.findViewById(R.id.tvMention);
            holder.type = (TextView)convertView.findViewById(R.id.tvType);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Requests the avatar as a square thumbnail whose edge is the comment head-image
        // dimension, center-crops it and clips it to a circle, with a small circular placeholder
        // while it loads.
        Glide.with(context).load(AppUtils.getThumbnailUrl(bean.getSenderImg(), context.getResources().getDimensionPixelSize(R.dimen.comment_role_head_img),
                context.getResources().getDimensionPixelSize(R.dimen.comment_role_head_img))).placeholder(R.drawable.placeholder_circle_head_image_small).centerCrop().bitmapTransform(new Transformation[]{new CircleTransformation(context)}).into(holder.avatar);
        holder.senderName.setText("#"+bean.getSourceSenderName());
        // Types 6 and 7 label the target as an initiated live broadcast, 8 and 9 as a published
        // footprint, and 10 and 11 as a published post; any other type leaves both labels as they
        // were.
        switch (bean.getType()){
            case 6:
            case 7:
                holder.mention.setText("发起的");
                holder.type.setText("直播");
                break;
            case 8:
            case 9:
                holder.mention.setText("发布的");
                holder.type.setText("足迹");
                break;
            case 10:
            case 11:
                holder.mention.setText("发布的");
                holder.type.setText("动态");
                break;
        }
        // Parses the content as HTML, so markup in the stored text shows as styled text rather
        // than literal tags.
        holder.content.setText(Html.fromHtml(bean.getContent()));
        holder.name.setText(bean.getSenderName());
        holder.time.setText(TimeUtil.formatTime(bean.getTime()));

        // With an image, the target title goes in title next to it; without one, it goes in
        // title2. Each branch sets its own title view's visibility and hides the other one.
        if (!TextUtils.isEmpty(bean.getImage())){
            holder.image.setVisibility(View.VISIBLE);
            holder.title2.setVisibility(View.GONE);
            // Asks for an 80 by 80 scaled thumbnail for the side image and shows a plain colour
            // placeholder until it loads.
            Glide.with(context).load(AppUtils.getScaledThumbnailUrl(bean.getImage(),80.0F,80.0F)).placeholder(R.color.default_img).centerCrop().into(holder.image);
            if (TextUtils.isEmpty(bean.getTargetTitle())){
                holder.title.setVisibility(View.GONE);
            }else{
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(bean.getTargetTitle());
            }
        }else{
            holder.image.setVisibility(View.GONE);
            holder.title.setVisibility(View.GONE);
            if (TextUtils.isEmpty(bean.getTargetTitle())){
                holder.title2.setVisibility(View.GONE);
            }else{
                holder.title2.setVisibility(View.VISIBLE);
                holder.title2.setText(bean.getTargetTitle());
            }
        }

        return convertView;
    }

    /**
     * Holds the row's child views so that a recycled row can be refilled without searching its
     * view hierarchy again.
     */
    static class ViewHolder{
        ImageView avatar;
        TextView name;
        TextView content,time;
        ImageView image;
        TextView title,title2;
        TextView senderName,mention,type;
    }
}
