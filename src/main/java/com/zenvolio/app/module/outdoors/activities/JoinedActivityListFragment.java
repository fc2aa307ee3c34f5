/*
 * Supplies list type 2 to UserActivityListFragment, which does the rest.
 */
package com.zenvolio.app.module.outdoors.activities;

/**
 * The activities and meet-ups the user joined.
 */
public class JoinedActivityListFragment extends UserActivityListFragment {

    @Override
    protected int getListType() {
        return 2;
    }
}
