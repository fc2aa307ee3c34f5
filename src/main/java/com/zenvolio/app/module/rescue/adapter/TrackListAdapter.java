/*
 * Displays tracks, each row showing an image, a title, the author with the creation time, a
 * distance and marker-point summary, and a start-to-end address line. The list starts absent and
 * is supplied later through setTracks; removeTrack deletes from that same list object, and both
 * calls trigger a redraw. Until a list is set, getCount reports zero, so no rows are requested and
 * getItem and getView are not reached through the list view.
 */
package com.zenvolio.app.module.rescue.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.rescue.bean.TrackBean;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.DateFormatUtil;

import java.util.List;

public class TrackListAdapter extends BaseAdapter {

    private BaseActivity activity;
    private List<TrackBean> tracks;
    private LayoutInflater inflater;

    public TrackListAdapter(BaseActivity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    /**
     * Removes the row and redraws the list. Does nothing before setTracks has supplied a list.
     */
    public void removeTrack(TrackBean track) {
        if (tracks != null) {
            tracks.remove(track);
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the caller's list by reference, so a later removeTrack also changes the caller's list.
     * Passing null empties the view.
     */
    public void setTracks(List<TrackBean> tracks) {
        this.tracks = tracks;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tracks == null ? 0 : tracks.size();
    }

    @Override
    public Object getItem(int position) {
        // Assumes setTracks has supplied a list; it is valid only for positions below getCount.
        return tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so the ids of later rows shift down by one when an earlier
        // track is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TrackViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_path_content, parent, false);
            holder = new TrackViewHolder(convertView);
        } else {
            holder = (TrackViewHolder) convertView.getTag();
        }
        TrackBean track = tracks.get(position);
        // Loads the image at its given URL with a color placeholder, without requesting a resized
        // copy.
        Glide.with(activity).load(track.getImage()).placeholder(R.color.default_img).into(holder.image);
        holder.title.setText(track.getTitle());
        // Joins the author's nickname with the creation time as formatted by
        // DateFormatUtil.formatTime.
        holder.content.setText("来自" + track.getNickName()
                + "," + DateFormatUtil.formatTime(track.getCreateTime()));
        // The distance is formatted by AppUtils.formatDistance and followed by a kilometre unit,
        // then by the count of marker points.
        holder.desc.setText("全程" + AppUtils.formatDistance(track.getDistance())
                + "公里,共" + track.getSpotCount() + "标注点");
        String start = track.getStartAddress();
        String end = track.getEndAddress();
        // Each side is checked separately, so an empty or null address gets a fixed fallback label
        // on that side only. A track with just a start address shows that start and the fallback
        // label as its end.
        if (TextUtils.isEmpty(start)) start = "火星";
        if (TextUtils.isEmpty(end)) end = "火星";
        holder.address.setText(start + " - " + end);
        return convertView;
    }

    public class TrackViewHolder {

        public final TextView title;
        public final TextView content;
        public final TextView desc;
        public final TextView address;
        public final ImageView image;

        public TrackViewHolder(View base) {
            title = (TextView) base.findViewById(R.id.pathTitle);
            content = (TextView) base.findViewById(R.id.pathContent);
            desc = (TextView) base.findViewById(R.id.pathDesc);
            address = (TextView) base.findViewById(R.id.pathAddress);
            image = (ImageView) base.findViewById(R.id.pathImg);
            // The tag is set once the views are looked up, and getView reads it back when this row
            // view is recycled.
            base.setTag(this);
        }
    }
}
