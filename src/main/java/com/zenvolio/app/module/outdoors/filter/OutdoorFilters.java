/*
 * Builds the filter groups offered for outdoor listings. Each group is an OutdoorFilterItem with a
 * title and a list of FilterOption entries. The tag-based groups come from RoleTagsCache, keyed by
 * the current user role's interest id and a numeric tag category that differs per method; the role
 * is resolved through AppApplication from the activity's app id. The single-group methods return
 * an empty list when the cache returns null. createLevelAndDayFilters always adds its difficulty
 * and trip-day groups from string array resources, after the optional type group. Every method
 * builds new lists on each call and keeps no state.
 */
package com.zenvolio.app.module.outdoors.filter;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.adapter.OutdoorFilterConfig;
import com.zenvolio.app.module.outdoors.bean.OutdoorFilterItem;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.log.RoleTagsCache;

import java.util.ArrayList;
import java.util.List;

public class OutdoorFilters {
    /**
     * Passes tag category 18 to RoleTagsCache. Each tag becomes an option whose name and value are
     * both the tag text, so the selected value is the displayed text itself. A null tag list gives
     * an empty result, but an empty non-null list still adds a type group with zero options.
     */
    public static ArrayList<OutdoorFilterItem> createInterestFilters18(final BaseActivity activity) {
        ArrayList<OutdoorFilterItem> filters = new ArrayList<>();

        OutdoorFilterItem typeFilter = new OutdoorFilterItem();
        typeFilter.setTitle("类型");
        List<OutdoorFilterConfig.FilterOption> types = new ArrayList<>();
        // The role is looked up on every call, and its result is dereferenced directly, so
        // getUserRole must return a role for this activity's app id or the call throws.
        List<String> hiking = RoleTagsCache.getTags(AppApplication.getUserRole(activity.getAppId()).getInterestId(), 18);
        if (hiking != null) {
            for (int i = 0; i < hiking.size(); i++) {
                OutdoorFilterConfig.FilterOption typeOption = new OutdoorFilterConfig.FilterOption();
                typeOption.name = hiking.get(i);
                typeOption.value = hiking.get(i);
                types.add(typeOption);
            }
            typeFilter.setItems(types);
            filters.add(typeFilter);
        }
        return filters;
    }

    /**
     * Same construction as createInterestFilters18, but it reads tag category 14, with the same
     * null and empty-list behaviour.
     */
    public static ArrayList<OutdoorFilterItem> createInterestFilters14(final BaseActivity activity) {
        ArrayList<OutdoorFilterItem> filters = new ArrayList<>();

        OutdoorFilterItem typeFilter = new OutdoorFilterItem();
        typeFilter.setTitle("类型");
        List<OutdoorFilterConfig.FilterOption> types = new ArrayList<>();
        List<String> hiking = RoleTagsCache.getTags(AppApplication.getUserRole(activity.getAppId()).getInterestId(), 14);
        if (hiking != null) {
            for (int i = 0; i < hiking.size(); i++) {
                OutdoorFilterConfig.FilterOption typeOption = new OutdoorFilterConfig.FilterOption();
                typeOption.name = hiking.get(i);
                typeOption.value = hiking.get(i);
                types.add(typeOption);
            }
            typeFilter.setItems(types);
            filters.add(typeFilter);
        }
        return filters;
    }

    /**
     * Same construction as createInterestFilters18, reading tag category 11.
     */
    public static ArrayList<OutdoorFilterItem> createInterestFilters11(final BaseActivity activity) {
        ArrayList<OutdoorFilterItem> filters = new ArrayList<>();

        OutdoorFilterItem typeFilter = new OutdoorFilterItem();
        typeFilter.setTitle("类型");
        List<OutdoorFilterConfig.FilterOption> types = new ArrayList<>();
        List<String> hiking = RoleTagsCache.getTags(AppApplication.getUserRole(activity.getAppId()).getInterestId(), 11);
        if (hiking != null) {
            for (int i = 0; i < hiking.size(); i++) {
                OutdoorFilterConfig.FilterOption typeOption = new OutdoorFilterConfig.FilterOption();
                typeOption.name = hiking.get(i);
                typeOption.value = hiking.get(i);
                types.add(typeOption);
            }
            typeFilter.setItems(types);
            filters.add(typeFilter);
        }
        return filters;
    }

    /**
     * Same construction as createInterestFilters18, reading tag category 13.
     */
    public static ArrayList<OutdoorFilterItem> createInterestFilters13(final BaseActivity activity) {
        ArrayList<OutdoorFilterItem> filters = new ArrayList<>();

        OutdoorFilterItem typeFilter = new OutdoorFilterItem();
        typeFilter.setTitle("类型");
        List<OutdoorFilterConfig.FilterOption> types = new ArrayList<>();
        List<String> hiking = RoleTagsCache.getTags(AppApplication.getUserRole(activity.getAppId()).getInterestId(), 13);
        if (hiking != null) {
            for (int i = 0; i < hiking.size(); i++) {
                OutdoorFilterConfig.FilterOption typeOption = new OutdoorFilterConfig.FilterOption();
                typeOption.name = hiking.get(i);
                typeOption.value = hiking.get(i);
                types.add(typeOption);
            }
            typeFilter.setItems(types);
            filters.add(typeFilter);
        }
        return filters;
    }

    /**
     * Builds up to three groups in a fixed order: the type group from tag category 9 (left out
     * only when the cache returns null), then difficulty, then trip length. The last two groups
     * are always present, though either is empty if its resource array has no entries.
     */
    public static ArrayList<OutdoorFilterItem> createLevelAndDayFilters(final BaseActivity activity) {
        ArrayList<OutdoorFilterItem> filters = new ArrayList<>();

        OutdoorFilterItem typeFilter = new OutdoorFilterItem();
        typeFilter.setTitle("类型");
        List<OutdoorFilterConfig.FilterOption> types = new ArrayList<>();
        List<String> hiking = RoleTagsCache.getTags(AppApplication.getUserRole(activity.getAppId()).getInterestId(), 9);
        if (hiking != null) {
            for (int i = 0; i < hiking.size(); i++) {
                OutdoorFilterConfig.FilterOption typeOption = new OutdoorFilterConfig.FilterOption();
                typeOption.name = hiking.get(i);
                typeOption.value = hiking.get(i);
                types.add(typeOption);
            }
            typeFilter.setItems(types);
            filters.add(typeFilter);
        }

        OutdoorFilterItem levelFilter = new OutdoorFilterItem();
        levelFilter.setTitle("难易程度");
        String[] levels = activity.getResources().getStringArray(R.array.event_level);
        List<OutdoorFilterConfig.FilterOption> levelOptions = new ArrayList<>();
        // Level option values are 1-based positions in the event_level array, not the displayed
        // text. With three entries, the second one gets value "2", so reordering the resource
        // array changes what each value means.
        for (int i = 0; i < levels.length; i++) {
            OutdoorFilterConfig.FilterOption option = new OutdoorFilterConfig.FilterOption();
            option.name = levels[i];
            option.value = String.valueOf(i + 1);
            levelOptions.add(option);
        }
        levelFilter.setItems(levelOptions);
        filters.add(levelFilter);

        OutdoorFilterItem dayFilter = new OutdoorFilterItem();
        dayFilter.setTitle("行程天数");
        String[] days = activity.getResources().getStringArray(R.array.event_day);
        List<OutdoorFilterConfig.FilterOption> dayOptions = new ArrayList<>();
        // Day options follow the same 1-based position scheme over event_day, so the first entry's
        // value is "1".
        for (int i = 0; i < days.length; i++) {
            OutdoorFilterConfig.FilterOption option = new OutdoorFilterConfig.FilterOption();
            option.name = days[i];
            option.value = String.valueOf(i + 1);
            dayOptions.add(option);
        }
        dayFilter.setItems(dayOptions);
        filters.add(dayFilter);

        return filters;
    }

    /**
     * Reads tag category 10. Unlike the other tag methods, it treats an empty tag list like null:
     * no type group with zero options is added, and the result is an empty list.
     */
    public static ArrayList<OutdoorFilterItem> createInterestFilters10(final BaseActivity activity) {
        ArrayList<OutdoorFilterItem> filters = new ArrayList<>();
        OutdoorFilterItem typeFilter = new OutdoorFilterItem();
        typeFilter.setTitle("类型");
        List<OutdoorFilterConfig.FilterOption> types = new ArrayList<>();
        List<String> hiking = RoleTagsCache.getTags(AppApplication.getUserRole(activity.getAppId()).getInterestId(), 10);
        if (hiking != null && hiking.size() > 0) {
            for (int i = 0; i < hiking.size(); i++) {
                OutdoorFilterConfig.FilterOption typeOption = new OutdoorFilterConfig.FilterOption();
                typeOption.name = hiking.get(i);
                typeOption.value = hiking.get(i);
                types.add(typeOption);
            }
            typeFilter.setItems(types);
            filters.add(typeFilter);
        }
        return filters;
    }
}
