/*
 * Adapts a list of SearchObj results for a list view. setData replaces the list and the query
 * together and redraws. getView reuses recycled rows, fills the image, title, kind and
 * description, and mark colours the first occurrence of the query in the title. The numeric type
 * of a result picks its label from KINDS.
 */
package com.zenvolio.app.module.outdoors.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.network.restful.api.request.outdoors.SearchObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Search hits: image, title (the keyword marked in colour), kind and description.
 */
public class GlobalSearchAdapter extends BaseAdapter {

    /**
     * Index 0 is empty, so only types 1 to 7 get a label; getView shows "" for any other type.
     */
    private static final String[] KINDS = {"", "活动", "约伴", "干货", "资讯", "赛事", "圈子", "足迹"};
    private final LayoutInflater inflater;
    private final Activity activity;
    private List<SearchObj> data = new ArrayList<>();
    private String query;

    public GlobalSearchAdapter(LayoutInflater inflater, Activity activity) {
        this.inflater = inflater;
        this.activity = activity;
    }

    public void setData(List<SearchObj> data, String query) {
        // A null list is replaced by an empty one so getCount never fails. A non-null list is kept
        // by reference, so changes the caller makes to it show up after the next redraw.
        this.data = data == null ? new ArrayList<SearchObj>() : data;
        this.query = query;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SearchObj getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not follow an item when setData replaces the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_global_search, parent, false);
        }
        SearchObj obj = data.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.tv_title);
        TextView kind = (TextView) convertView.findViewById(R.id.tv_app_type);
        TextView desc = (TextView) convertView.findViewById(R.id.tv_desc);
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_image);
        title.setText(mark(obj.getTitle()));
        // For example, type 2 shows KINDS[2], while type 0 or type 8 shows nothing.
        kind.setText(obj.getType() > 0 && obj.getType() < KINDS.length ? KINDS[obj.getType()] : "");
        desc.setText(obj.getDesc());
        // Glide shows the placeholder colour while loading and crops the image to fill the view.
        Glide.with(activity).load(obj.getImg()).placeholder(R.color.default_img).centerCrop().into(image);
        return convertView;
    }

    private CharSequence mark(String text) {
        // A null title is returned as it is. A null or empty query returns plain text with no
        // span.
        if (text == null || TextUtils.isEmpty(query)) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        // Only the first match is coloured, and the match is case-sensitive. For example, title
        // "Hill to hill" with query "hill" colours characters 8 to 12.
        int start = text.indexOf(query);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.blue)),
                    start, start + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
