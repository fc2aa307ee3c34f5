/*
 * Backs a grid view with one cell per item of a home block. setContent replaces the item list, and
 * getView fills a recycled or new cell with the item's title and image and sets the tap to
 * dispatch that item's action. Images use the rounded-corner transform when one has been set, and
 * a plain centre crop otherwise.
 */
package com.zenvolio.app.module.base.homepage.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.image.glide.transform.GlideCornerTransform;
import com.zenvolio.core.util.action.ActionDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of a home page grid block: image and title; a tap dispatches the cell's action.
 */
public class HomeGridAdapter extends BaseAdapter {

    private final BaseActivity activity;
    /**
     * Starts empty so getCount is 0 before setContent is called.
     */
    private List<HomeItemContent> items = new ArrayList<>();
    private GlideCornerTransform transformation;

    public HomeGridAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    public void setTransformation(GlideCornerTransform transformation) {
        this.transformation = transformation;
    }

    public void setContent(HomeTypeContent content) {
        // A block with null content shows an empty grid rather than failing.
        items = content.getContent() == null ? new ArrayList<HomeItemContent>() : content.getContent();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public HomeItemContent getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, since the items have no stable id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused; only a missing one is inflated.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.list_item_home_grid_cell, parent, false);
        }
        final HomeItemContent item = items.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.grid_img);
        TextView name = (TextView) convertView.findViewById(R.id.grid_name);
        name.setText(item.getTitle());
        // With no transform set, images fall back to a plain centre crop.
        if (transformation != null) {
            Glide.with(activity).load(item.getImage()).placeholder(R.color.default_img)
                    .bitmapTransform(new Transformation[]{transformation}).into(image);
        } else {
            Glide.with(activity).load(item.getImage()).placeholder(R.color.default_img).centerCrop().into(image);
        }
        // The listener is set on every bind so a recycled cell dispatches its current item's
        // action, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionDispatcher.dispatch(activity, item.getAction());
            }
        });
        return convertView;
    }
}
