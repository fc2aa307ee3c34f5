/*
 * Lists cover sections for choosing a cover, each a title over a grid of cover images. setCovers
 * swaps in the sections and redraws. Each bind gives the section's grid a fresh CoverImageAdapter
 * carrying that section's images and index. Tapping an image ends the hosting activity with
 * RESULT_OK and an intent holding the image url, type, video url and the section's index.
 */
package com.zenvolio.app.module.trip.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.activity.CoverChooseActivity;
import com.zenvolio.app.view.common.AnimationRatioImageView;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.view.MyGridView;

import java.util.List;

public class CoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;

    private BaseActivity activity;

    /**
     * Null until setCovers is called; getItemCount reports zero while it is null.
     */
    private List<CoverChooseActivity.CoverSection> covers;

    public CoverAdapter(BaseActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return covers != null && covers.size() > 0 ? covers.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_cover, parent, false);
        return new CoverViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CoverViewHolder) {
            ((CoverViewHolder) holder).bind(position);
        }
    }

    /**
     * Replaces the whole list and redraws every section.
     */
    public void setCovers(List<CoverChooseActivity.CoverSection> covers) {
        this.covers = covers;
        notifyDataSetChanged();
    }

    class CoverViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView titleView;
        public MyGridView gridView;
        private CoverImageAdapter imageAdapter;

        public CoverViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.title);
            gridView = (MyGridView) itemView.findViewById(R.id.gridView);
        }

        /**
         * A new grid adapter is made on each bind, so a recycled holder never keeps the previous
         * section's images.
         */
        public void bind(int position) {
            CoverChooseActivity.CoverSection coverSection = covers.get(position);
            titleView.setText(coverSection.getLocation());
            imageAdapter = new CoverImageAdapter();
            imageAdapter.setData(coverSection.getImages(), coverSection.getIndex());
            gridView.setAdapter(imageAdapter);
        }
    }

    /**
     * Grid adapter for one section's images. It uses inflater and activity from the enclosing
     * CoverAdapter.
     */
    class CoverImageAdapter extends BaseAdapter {

        private List<CoverChooseActivity.CoverItem> items;
        /**
         * The section's index from CoverSection.getIndex, returned as the "index" extra for any
         * image tapped in this grid.
         */
        private int selectedIndex;

        public void setData(List<CoverChooseActivity.CoverItem> items, int selectedIndex) {
            this.items = items;
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items != null && items.size() > 0 ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused as it is, and its views are looked up again on each call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_cover_image_row, parent, false);
            }
            final CoverChooseActivity.CoverItem item = items.get(position);

            AnimationRatioImageView image = (AnimationRatioImageView) convertView.findViewById(R.id.img);
            View typeView = convertView.findViewById(R.id.imgType);
            // Type 1 hides the imgType marker; any other type shows it.
            if (item.getType() == 1) {
                typeView.setVisibility(View.GONE);
            } else {
                typeView.setVisibility(View.VISIBLE);
            }
            Glide.with(activity).load(item.getImageUrl()).placeholder(R.color.default_img).centerCrop().into(image);
            // A new listener is set on each call, so a reused cell reports the item now at its
            // position.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("url", item.getImageUrl());
                    intent.putExtra("type", item.getType());
                    intent.putExtra("video_url", item.getVideoUrl());
                    intent.putExtra("index", selectedIndex);
                    // The result intent goes to whoever started this activity for a result, and
                    // finish closes the chooser right after.
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            });
            return convertView;
        }
    }
}
