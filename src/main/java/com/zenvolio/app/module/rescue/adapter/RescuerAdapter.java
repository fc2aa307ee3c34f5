/*
 * Lists rescuers with a check image in each row and supports two selection modes set at
 * construction. Mode 1 toggles rescuers in and out of a caller-supplied selectedRescuers list. Any
 * other mode keeps one selected rescuer, readable through getSelected. Both modes match rescuers
 * by id, not by object identity. Each bind reapplies the check state and a fresh click listener,
 * and each click ends with notifyDataSetChanged so all rows redraw from the current selection.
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
import com.zenvolio.app.module.rescue.bean.Rescuer;
import com.zenvolio.core.image.glide.transform.CircleTransform;
import com.zenvolio.core.view.CircleImageView;

import java.util.List;

public class RescuerAdapter extends BaseAdapter {

    /**
     * A value of 1 means multi-select over selectedRescuers; any other value means single
     * selection held in selected.
     */
    private int mode;
    private Activity activity;
    private List<Rescuer> rescuers;
    private List<Rescuer> selectedRescuers;
    private Rescuer selected;
    private CircleTransform transformation;

    /**
     * Single-selection constructor. It leaves selectedRescuers null, so it is meant for a mode
     * other than 1, since mode 1 clicks add to that list.
     */
    public RescuerAdapter(Activity activity, List<Rescuer> rescuers, int mode, Rescuer selected) {
        this.mode = mode;
        this.activity = activity;
        this.rescuers = rescuers;
        this.selected = selected;
        transformation = new CircleTransform(activity);
    }

    /**
     * Multi-selection constructor. Clicks change the given list in place. selected stays null, so
     * getSelected returns null unless a click in a mode other than 1 sets it.
     */
    public RescuerAdapter(Activity activity, List<Rescuer> rescuers,
                          int mode, List<Rescuer> selectedRescuers) {
        this.mode = mode;
        this.activity = activity;
        this.rescuers = rescuers;
        this.selectedRescuers = selectedRescuers;
        transformation = new CircleTransform(activity);
    }

    /**
     * Returns the first selected entry whose id equals the rescuer's id, or null when the list is
     * null, empty or has no match.
     */
    private Rescuer findSelected(Rescuer rescuer) {
        if (selectedRescuers != null && selectedRescuers.size() > 0) {
            for (Rescuer se : selectedRescuers) {
                if (se.getId() == rescuer.getId()) {
                    return se;
                }
            }
        }
        return null;
    }

    public Rescuer getSelected() {
        return selected;
    }

    public Rescuer getRescuer(int position) {
        return rescuers.get(position);
    }

    @Override
    public int getCount() {
        return rescuers == null ? 0 : rescuers.size();
    }

    @Override
    public Object getItem(int i) {
        return getRescuer(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RescuerViewHolder holder;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.item_rescuer_choose_list, viewGroup, false);
            holder = new RescuerViewHolder(view);
        } else {
            holder = (RescuerViewHolder) view.getTag();
        }
        final Rescuer rescuer = getRescuer(i);
        // Prefixing an empty string always passes a String to setText. If getLabel returns a
        // number, it is shown as text rather than taken as a resource id, and a null label shows
        // as "null".
        holder.label.setText("" + rescuer.getLabel());
        holder.nickname.setText(rescuer.getNickname());
        // In mode 1, any rescuer found in selectedRescuers is checked. Otherwise only the rescuer
        // whose id equals selected's is checked, and none when nothing is selected yet.
        if (mode == 1) {
            holder.check.setSelected(findSelected(rescuer) != null);
        } else {
            if (selected == null) {
                holder.check.setSelected(false);
            } else {
                holder.check.setSelected(selected.getId() == rescuer.getId());
            }
        }
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode == 1) {
                    Rescuer sel = findSelected(rescuer);
                    if (sel != null) {
                        selectedRescuers.remove(sel);
                    } else {
                        selectedRescuers.add(rescuer);
                    }
                } else {
                    // In single mode a click only ever selects. Tapping the rescuer that is
                    // already selected leaves it selected, and picking another replaces the
                    // previous choice: clicking row A and then row B leaves only B checked after
                    // the redraw.
                    if (selected == null || selected.getId() != rescuer.getId()) {
                        selected = rescuer;
                    }
                }
                notifyDataSetChanged();
            }
        });
        // Requests a 40 by 40 resized avatar and crops it to a circle. The transform is created
        // once per adapter and shared by every row.
        Glide.with(activity).load(ImageUrlUtils.getResizedUrl(rescuer.getImgPath(), 40.0F, 40.0F)).bitmapTransform(transformation)
                .placeholder(R.drawable.default_circle_img).into(holder.avatar);

        return view;
    }

    class RescuerViewHolder {

        public CircleImageView avatar;
        public TextView label, nickname;
        public ImageView check;

        public RescuerViewHolder(View view) {
            // Stores the holder in the tag so that getView can get it back when the row is
            // recycled.
            view.setTag(this);
            label = (TextView) view.findViewById(R.id.tvTitle);
            nickname = (TextView) view.findViewById(R.id.tvName);
            check = (ImageView) view.findViewById(R.id.ivCheck);
            avatar = (CircleImageView) view.findViewById(R.id.ivAvatar);
        }
    }
}
