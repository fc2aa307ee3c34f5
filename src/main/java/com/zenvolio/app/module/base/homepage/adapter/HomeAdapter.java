/*
 * Turns the server's home page blocks into a flat list of RecyclerView rows. setData expands each
 * block into zero, one or many Row entries, and getItemViewType, onCreateViewHolder and
 * onBindViewHolder all key off the row's view type. Most view types map to a holder class that
 * does its own binding; the stats row is bound here. The activity, screen metrics and one
 * rounded-corner transform are shared by all holders.
 */
package com.zenvolio.app.module.base.homepage.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app.module.base.homepage.holder.HomeActivityHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeAdvHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeAdvPager;
import com.zenvolio.app.module.base.homepage.holder.HomeBannerHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeBannerImageHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeGridHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeNoteHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeOutdoorHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeStatsHolder;
import com.zenvolio.app.module.outdoors.bean.OutDoorFlowDetails;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.image.glide.transform.GlideCornerTransform;
import com.zenvolio.core.log.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's rows. A block's type picks its holder: 1 a single banner image, 2 the ad pager,
 * 3/4/5/6/8/14/17 a grid, 22/23 paged grid banners, 9 one row per activity, 10 a note card, 11 one
 * row per outdoor entry, 12 the shop stats. Blocks of other types are not shown.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are this adapter's own view types, not server block types. For example, block types 3
     * and 14 both become VIEW_GRID.
     */
    static final int VIEW_BANNER_IMAGE = 1;
    static final int VIEW_ADV = 2;
    static final int VIEW_GRID = 3;
    static final int VIEW_BANNER = 4;
    static final int VIEW_ACTIVITY = 5;
    static final int VIEW_NOTE = 6;
    static final int VIEW_OUTDOOR = 7;
    static final int VIEW_STATS = 8;

    private final BaseActivity activity;
    private final DisplayMetrics metrics;
    /**
     * A single 4 dp rounded-corner transform is built once and reused by the grid and banner
     * holders.
     */
    private final GlideCornerTransform transform;
    private final List<Row> rows = new ArrayList<>();

    /**
     * One list row. The block is always set; item is set only on activity rows and flow only on
     * outdoor rows, so a holder reads only the field meant for its type.
     */
    private static class Row {
        final int viewType;
        final HomeTypeContent block;
        final HomeItemContent item;
        final OutDoorFlowDetails flow;

        Row(int viewType, HomeTypeContent block, HomeItemContent item, OutDoorFlowDetails flow) {
            this.viewType = viewType;
            this.block = block;
            this.item = item;
            this.flow = flow;
        }
    }

    public HomeAdapter(BaseActivity activity) {
        this.activity = activity;
        this.metrics = activity.getResources().getDisplayMetrics();
        this.transform = new GlideCornerTransform(activity, ScreenUtils.dpToPx(4));
    }

    /**
     * Rebuilds every row from scratch. A null list leaves the adapter empty, and a full refresh is
     * then signalled.
     */
    public void setData(List<HomeTypeContent> blocks) {
        rows.clear();
        if (blocks != null) {
            for (HomeTypeContent block : blocks) {
                addRows(block);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Most types add one row for the whole block. Types 9 and 11 add one row per entry, so a type
     * 9 block with 3 items yields 3 rows; a null list yields none. Unknown types add nothing.
     */
    private void addRows(HomeTypeContent block) {
        switch (block.getType()) {
            case 1:
                rows.add(new Row(VIEW_BANNER_IMAGE, block, null, null));
                break;
            case 2:
                rows.add(new Row(VIEW_ADV, block, null, null));
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 14:
            case 17:
                rows.add(new Row(VIEW_GRID, block, null, null));
                break;
            case 22:
            case 23:
                rows.add(new Row(VIEW_BANNER, block, null, null));
                break;
            case 9:
                if (block.getContent() != null) {
                    for (HomeItemContent item : block.getContent()) {
                        rows.add(new Row(VIEW_ACTIVITY, block, item, null));
                    }
                }
                break;
            case 10:
                rows.add(new Row(VIEW_NOTE, block, null, null));
                break;
            case 11:
                if (block.getFlows() != null) {
                    for (OutDoorFlowDetails flow : block.getFlows()) {
                        rows.add(new Row(VIEW_OUTDOOR, block, null, flow));
                    }
                }
                break;
            case 12:
                rows.add(new Row(VIEW_STATS, block, null, null));
                break;
            default:
                break;
        }
    }

    /** Binds the row at position again (after a follow from a note card). */
    public void refreshItem(int position) {
        // Positions outside the current rows are ignored, so a stale position after setData does
        // nothing.
        if (position >= 0 && position < rows.size()) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_BANNER_IMAGE:
                return new HomeBannerImageHolder(inflate(R.layout.list_item_home_banner_image, parent));
            case VIEW_ADV:
                // The ad holder wraps a pager built in code rather than inflated from a layout.
                return new HomeAdvHolder(new HomeAdvPager(activity));
            case VIEW_GRID:
                return new HomeGridHolder(inflate(R.layout.list_item_home_grid, parent));
            case VIEW_BANNER:
                return new HomeBannerHolder(inflate(R.layout.list_item_home_banner, parent));
            case VIEW_ACTIVITY:
                return new HomeActivityHolder(inflate(R.layout.list_item_home_activity, parent));
            case VIEW_NOTE:
                return new HomeNoteHolder(inflate(R.layout.list_item_home_note, parent));
            case VIEW_OUTDOOR:
                return new HomeOutdoorHolder(inflate(R.layout.list_item_home_outdoor, parent));
            // The default branch covers VIEW_STATS, the only type not named above.
            default:
                return new HomeStatsHolder(inflate(R.layout.list_item_home_stats, parent));
        }
    }

    private View inflate(int layout, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return activity.getLayoutInflater().inflate(layout, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Row row = rows.get(position);
        switch (row.viewType) {
            case VIEW_BANNER_IMAGE:
                ((HomeBannerImageHolder) holder).bind(row.block, activity);
                break;
            case VIEW_ADV:
                ((HomeAdvHolder) holder).bind(row.block, position);
                break;
            case VIEW_GRID:
                ((HomeGridHolder) holder).bind(row.block, activity, transform);
                break;
            case VIEW_BANNER:
                ((HomeBannerHolder) holder).bindBase(row.block, activity);
                ((HomeBannerHolder) holder).bind(row.block, activity, metrics, transform);
                break;
            case VIEW_ACTIVITY:
                ((HomeActivityHolder) holder).bind(row.item, activity);
                break;
            case VIEW_NOTE:
                ((HomeNoteHolder) holder).bindBase(row.block, activity);
                ((HomeNoteHolder) holder).bind(this, row.block, activity, metrics);
                break;
            case VIEW_OUTDOOR:
                ((HomeOutdoorHolder) holder).bind(this, row.flow, activity, metrics);
                break;
            default:
                bindStats((HomeStatsHolder) holder, row.block);
                break;
        }
    }

    /** The stats block's items, in order: online time, browse, sale, other; each shows its desc. */
    private void bindStats(HomeStatsHolder holder, HomeTypeContent block) {
        // A null content list counts as empty, which hides all four stats slots.
        List<HomeItemContent> items = block.getContent() == null ? new ArrayList<HomeItemContent>() : block.getContent();
        View[] views = {holder.onlineTimeView, holder.browseCountView, holder.saleCountView, holder.otherCountView};
        TextView[] texts = {holder.onlineTimeText, holder.browseCountText, holder.saleCountText, holder.otherCountText};
        // Slot i is shown only when item i exists. For example, with 2 items, online time and
        // browse show those items' desc, while sale and other are hidden.
        for (int i = 0; i < views.length; i++) {
            if (i < items.size()) {
                views[i].setVisibility(View.VISIBLE);
                texts[i].setText(items.get(i).getDesc());
            } else {
                views[i].setVisibility(View.GONE);
            }
        }
    }
}
