/*
 * Builds a filter bar for the module's base type and passes each change to applyFilters. It also
 * opens a tapped entry on the page its type calls for. openItem records the entry before
 * launching, so a subclass can apply whatever that page sends back to the same entry. Types 1, 3
 * and 8 start under request 512; a topic starts without a result.
 */
package com.zenvolio.app.module.outdoors.activities;

import android.content.Intent;
import android.widget.LinearLayout;

import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorsDetailActivity;
import com.zenvolio.app.module.outdoors.adapter.OutdoorFilterConfig;
import com.zenvolio.app.module.outdoors.bean.OutdoorFilterItem;
import com.zenvolio.app.module.outdoors.filter.OutdoorFilters;
import com.zenvolio.app.util.common.ToastUtil;
import com.zenvolio.core.feed.activity.FeedListActivity;
import com.zenvolio.core.fragment.ModuleContentFragment;
import com.zenvolio.core.network.restful.api.request.module.ModuleItem;

import java.util.ArrayList;
import java.util.Map;

/**
 * An outdoors module page: the module's entries with the filter bar OutdoorFilters builds for its
 * type ("类型" filters by tag, "难易程度" by level, "行程天数" by days). An activity opens its event
 * page, a meet-up or a note its detail page, a topic the feeds published under it.
 */
public class OutdoorsModuleFragment extends ModuleContentFragment {

    /**
     * The last entry passed to openItem, whatever its type; null until the first tap, replaced on
     * each later one.
     */
    protected ModuleItem openedItem;

    @Override
    protected void setupFilters(LinearLayout panel) {
        // Without the module's article there is no type to choose filters by, so the panel stays
        // empty.
        if (article == null) {
            return;
        }
        ArrayList<OutdoorFilterItem> filters;
        // The raw module type is reduced to its base type first; only 9, 10, 11 and 13 get a bar,
        // and any other type returns before bind.
        switch (ToastUtil.getBaseModuleType(article.getModuleType())) {
            case 9:
                filters = OutdoorFilters.createLevelAndDayFilters(activity);
                break;
            case 10:
                filters = OutdoorFilters.createInterestFilters10(activity);
                break;
            case 11:
                filters = OutdoorFilters.createInterestFilters11(activity);
                break;
            case 13:
                filters = OutdoorFilters.createInterestFilters13(activity);
                break;
            default:
                return;
        }
        new OutdoorFilterConfig().bind(activity, panel, filters, new OutdoorFilterConfig.OnFilterChangedListener() {
            @Override
            public void onFilterChanged(Map<String, String> chosen) {
                // Values are keyed by filter name; a name missing from the map passes null for
                // that argument.
                applyFilters(chosen.get("类型"), chosen.get("难易程度"), chosen.get("行程天数"));
            }
        });
    }

    @Override
    protected void openItem(ModuleItem item) {
        openedItem = item;
        // Types other than 1, 3, 8 and 10 open nothing, yet openedItem has already been replaced.
        if (item.getType() == 1) {
            Intent intent = new Intent(activity, EventInfoActivity.class);
            // The event page reads the id as a long, so the entry's string id is parsed here.
            intent.putExtra("id", Long.parseLong(item.getId()));
            intent.putExtra("extra_title", item.getTitle());
            startActivityForResult(intent, 512);
        } else if (item.getType() == 3) {
            // A meet-up (type 3) opens the detail page as kind 2, and a note (type 8) below opens
            // it as kind 1.
            OutdoorsDetailActivity.startFromFragment(this, 2, item.getId(), item.getTitle(), 512);
        } else if (item.getType() == 8) {
            OutdoorsDetailActivity.startFromFragment(this, 1, item.getId(), item.getTitle(), 512);
        } else if (item.getType() == 10) {
            Intent intent = new Intent(activity, FeedListActivity.class);
            intent.putExtra("type", 4);
            intent.putExtra("subject", item.getTitle());
            startActivity(intent);
        }
    }
}
