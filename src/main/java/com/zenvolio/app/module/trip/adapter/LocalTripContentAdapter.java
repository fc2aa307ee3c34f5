/*
 * Shows a trip's detail as one mixed list of text, image, video, voice and business previews,
 * location titles, a map footer, comments and an author card. getItemViewType passes each
 * content's type 1 to 9 through as the view type, onCreateViewHolder builds the matching holder,
 * and onBindViewHolder binds by holder class. The comments holder is kept in a field so setComment
 * can add a posted comment to it. Voice holders are released when recycled.
 */
package com.zenvolio.app.module.trip.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.module.trip.bean.LocalTripContent;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.module.trip.holder.CommentsHolder;
import com.zenvolio.app.module.trip.holder.TripDetailFooterHolder;
import com.zenvolio.app.module.trip.holder.TripImagePreviewHolder;
import com.zenvolio.app.module.trip.holder.TripLocationHolder;
import com.zenvolio.app.module.trip.holder.TripSiteHolder;
import com.zenvolio.app.module.trip.holder.TripTextPreviewHolder;
import com.zenvolio.app.module.trip.holder.VideoThumbHolder;
import com.zenvolio.app.module.trip.holder.VoiceThumbHolder;
import com.zenvolio.app.module.trip.holder.ProfileCardHolder;
import com.zenvolio.core.network.restful.api.request.feed.Comment;

import java.util.List;

public class LocalTripContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The element type is LocalTripContent, yet getItemViewType reads items as TripSiteContent.
     * This compiles because LocalTripContent is a subtype of TripSiteContent.
     */
    private List<LocalTripContent> contents;

    private LayoutInflater inflater;

    private TripDetailActivity activity;
    /**
     * The comments holder that onCreateViewHolder made most recently; null until a type 8 row has
     * been created.
     */
    private CommentsHolder commentHolder;

    public LocalTripContentAdapter(TripDetailActivity activity, List<LocalTripContent> contents) {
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
        // Content types 1 to 9 become view types of the same number; any other type maps to 0.
        TripSiteContent content = this.contents.get(position);
        return content.getType() == 1 ? 1 :
                content.getType() == 2 ? 2 :
                        content.getType() == 3 ? 3 :
                                content.getType() == 4 ? 4 :
                                        content.getType() == 5 ? 5 :
                                                content.getType() == 6 ? 6 :
                                                        content.getType() == 7 ? 7 :
                                                                content.getType() == 8 ? 8 :
                                                                        content.getType() == 9 ? 9 : 0;
    }

    /**
     * Each view type pairs one layout with one holder class: 1 text, 2 image, 3 video, 4 voice, 5
     * business, 6 title, 7 map, 8 comments, 9 author.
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
        } else if (viewType == 6) {
            View view = inflater.inflate(R.layout.trip_holder_item_title, parent, false);
            holder = new TripLocationHolder(view);
        } else if (viewType == 7) {
            View view = inflater.inflate(R.layout.trip_holder_item_map, parent, false);
            holder = new TripDetailFooterHolder(view);
        } else if (viewType == 8) {
            View view = inflater.inflate(R.layout.trip_holder_tail_comment, parent, false);
            // Also stored in commentHolder, so setComment reaches the holder most recently created
            // for comments.
            holder = commentHolder = new CommentsHolder(view);
        } else if (viewType == 9) {
            View view = inflater.inflate(R.layout.trip_holder_item_author, parent, false);
            holder = new ProfileCardHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches test the holder's class, not the view type. Most holders get the activity and
        // the content at this position. The title holder also gets the position, and the map
        // footer holder gets the whole list instead of one item.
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
        } else if (holder instanceof TripLocationHolder) {
            ((TripLocationHolder) holder).bind(activity, contents.get(position), position);
        } else if (holder instanceof TripDetailFooterHolder) {
            ((TripDetailFooterHolder) holder).bind(activity, contents);
        } else if (holder instanceof CommentsHolder) {
            ((CommentsHolder) holder).bind(activity, contents.get(position));
        } else if (holder instanceof ProfileCardHolder) {
            ((ProfileCardHolder) holder).bind(activity, contents.get(position));
        }
    }

    /**
     * Adds the comment only after a comments row has been created; before that the call does
     * nothing.
     */
    public void setComment(Comment comment) {
        if (commentHolder != null) {
            commentHolder.addComment(comment);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof VoiceThumbHolder) {
            ((VoiceThumbHolder) holder).release();
        }
    }
}
