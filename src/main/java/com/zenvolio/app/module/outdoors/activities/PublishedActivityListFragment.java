/*
 * Fixes list type 1, the published list, for UserActivityListFragment's paged request.
 */
package com.zenvolio.app.module.outdoors.activities;

/**
 * The activities and meet-ups the user published.
 */
public class PublishedActivityListFragment extends UserActivityListFragment {

    @Override
    protected int getListType() {
        return 1;
    }
}
