/*
 * Feeds a list view with rescue task rows built from RescueDetail entries, showing location, name
 * and creation time, the number of people waiting, a thumbnail and a status line. Each row's views
 * are cached in a holder kept in the view tag and reused when rows are recycled. The type given at
 * construction only decides whether the status block is visible, which happens only for type 2.
 * The adapter keeps the caller's list by reference, so changes to that list appear after
 * notifyDataSetChanged.
 */
package com.zenvolio.app.module.rescue.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.util.image.ImageUrlUtils;
import com.zenvolio.app.module.rescue.bean.RescueDetail;

import java.util.List;

/**
 * 救援任务
 */
public class RescueDetailAdapter extends BaseAdapter {

    private int type;
    private Activity activity;
    private List<RescueDetail> details;

    public RescueDetailAdapter(Activity activity, List<RescueDetail> details, int type) {
        this.activity = activity;
        this.details = details;
        this.type = type;
    }

    public RescueDetail getDetail(int position) {
        return details.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, so no rows are requested; getDetail itself assumes a
        // non-null list.
        return details == null ? 0 : details.size();
    }

    @Override
    public Object getItem(int i) {
        return getDetail(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DetailViewHolder holder;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.item_rescue_task_list, viewGroup, false);
            holder = new DetailViewHolder(view);
        } else {
            // A recycled row already carries its holder in the tag, which the DetailViewHolder
            // constructor set.
            holder = (DetailViewHolder) view.getTag();
        }
        final RescueDetail detail = getDetail(i);
        holder.title.setText(detail.getLoc());
        holder.info.setText(detail.getName() + "，" + detail.getCreateTime());
        holder.number.setText("待救人员" + detail.getRescueNum() + "人");
        // Requests an 80 by 80 resized image URL and center-crops it, showing a color placeholder
        // while it loads.
        Glide.with(activity).load(ImageUrlUtils.getResizedUrl(detail.getImage(), 80.0F, 80.0F)).centerCrop()
                .placeholder(R.color.default_img).into(holder.picture);
        holder.status.setText("任务状态：" + detail.getStatusName());
        // Visibility is set in both branches because a recycled row may still hold the state it
        // had at its previous position.
        if (type != 2) {
            holder.statusLayout.setVisibility(View.GONE);
        } else {
            holder.statusLayout.setVisibility(View.VISIBLE);
        }

        return view;
    }

    class DetailViewHolder {

        public TextView title, info, number, status;
        public ImageView picture;
        public View statusLayout;

        public DetailViewHolder(View view) {
            // Stores the holder in the view's tag so that getView can get it back when this row
            // view is recycled.
            view.setTag(this);
            title = (TextView) view.findViewById(R.id.tvTitle);
            info = (TextView) view.findViewById(R.id.tvInfo);
            number = (TextView) view.findViewById(R.id.tvNumber);
            status = (TextView) view.findViewById(R.id.tvStatus);
            picture = (ImageView) view.findViewById(R.id.ivPicture);
            statusLayout = view.findViewById(R.id.llStatus);
        }
    }

}
