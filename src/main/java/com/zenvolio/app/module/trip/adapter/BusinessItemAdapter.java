/*
 * Binds a list of BusinessItem beans to rows that show a title, a description and an image loaded
 * with Glide. getView inflates a row only when no recycled view is passed in. ViewHolder stores
 * itself as the row's tag, so a recycled row gives back its holder through getTag.
 */
package com.zenvolio.app.module.trip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.bean.BusinessItem;

import java.util.List;

public class BusinessItemAdapter extends BaseAdapter {

    private List<BusinessItem> items;

    private Context context;

    private LayoutInflater inflater;

    public BusinessItemAdapter(Context context, List<BusinessItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public BusinessItem getBusinessItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getBusinessItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_trip_business_list, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BusinessItem item = getBusinessItem(position);
        holder.title.setText(item.getTitle());
        holder.desc.setText(item.getDesc());

        // The default-image color shows until the image loads, and centerCrop fills the image
        // view.
        Glide.with(context).load(item.getImage()).placeholder(R.color.default_img).centerCrop().into(holder.image);
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView desc;
        ImageView image;

        public ViewHolder(View itemView) {
            // Setting the tag here is what lets getView recover this holder from a recycled view.
            itemView.setTag(this);
            image = (ImageView) itemView.findViewById(R.id.ivPicture);
            title = (TextView) itemView.findViewById(R.id.tvTitle);
            desc = (TextView) itemView.findViewById(R.id.tvDesc);
        }
    }
}
