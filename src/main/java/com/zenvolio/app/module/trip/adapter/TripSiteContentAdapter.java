/*
 * Shows a site's trip contents as read-only previews of text, image, video, voice and business
 * items. Each content's type becomes a view type, and onCreateViewHolder builds the matching
 * preview holder. onBindViewHolder binds by holder class and passes the hosting activity to every
 * holder except the text and voice ones. Voice preview holders are released when recycled.
 */
package com.zenvolio.app.module.trip.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.module.trip.holder.TripImagePreviewHolder;
import com.zenvolio.app.module.trip.holder.TripSiteHolder;
import com.zenvolio.app.module.trip.holder.TripTextPreviewHolder;
import com.zenvolio.app.module.trip.holder.VideoThumbHolder;
import com.zenvolio.app.module.trip.holder.VoiceThumbHolder;
import com.zenvolio.core.activity.BaseActivity;

import java.util.List;

public class TripSiteContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied here; getItemCount treats null as empty.
     */
    private List<TripSiteContent> contents;

    private LayoutInflater inflater;

    private BaseActivity activity;

    public TripSiteContentAdapter(BaseActivity activity, List<TripSiteContent> contents) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.contents = contents;
    }

    @Override
    public int getItemCount() {
        return contents == null ? 0 : contents.size();
    }

    @Override
    public int getItemViewType(int position) {
        TripSiteContent content = this.contents.get(position);
        // Types 1 to 5 pass through as view types. Any other type falls to 0, for which
        // onCreateViewHolder builds an empty holder.
        return content.getType() == 1 ? 1 :
                content.getType() == 2 ? 2 :
                        content.getType() == 3 ? 3 :
                                content.getType() == 4 ? 4 :
                                        content.getType() == 5 ? 5 : 0;
    }

    /**
     * Each of types 1 to 5 pairs a preview layout with a holder. The else branch gives unknown
     * types a bare empty View, so a holder is always returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.trip_holder_item_text_preview, parent, false);
            holder = new TripTextPreviewHolder(view);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.trip_holder_item_image_preview, parent, false);
            holder = new TripImagePreviewHolder(view);
        } else if (viewType == 3) {
            View view = inflater.inflate(R.layout.trip_holder_item_video_preview, parent, false);
            holder = new VideoThumbHolder(view);
        } else if (viewType == 4) {
            View view = inflater.inflate(R.layout.trip_holder_item_voice_preview, parent, false);
            holder = new VoiceThumbHolder(view);
        } else if (viewType == 5) {
            View view = inflater.inflate(R.layout.trip_holder_item_business_preview, parent, false);
            holder = new TripSiteHolder(view);
        } else {
            // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            holder = new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder holder from onCreateViewHolder matches none of these branches, so rows
        // of unknown type are left unbound.
        if (holder instanceof TripImagePreviewHolder) {
            ((TripImagePreviewHolder) holder).bind(activity, contents.get(position));
        } else if (holder instanceof TripTextPreviewHolder) {
            ((TripTextPreviewHolder) holder).bind(contents.get(position));
        } else if (holder instanceof VoiceThumbHolder) {
            ((VoiceThumbHolder) holder).bind(contents.get(position));
        } else if (holder instanceof VideoThumbHolder) {
            ((VideoThumbHolder) holder).bind(activity, contents.get(position));
        } else if (holder instanceof TripSiteHolder) {
            ((TripSiteHolder) holder).bind(activity, contents.get(position));
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof VoiceThumbHolder) {
            ((VoiceThumbHolder) holder).release();
        }
    }
}
