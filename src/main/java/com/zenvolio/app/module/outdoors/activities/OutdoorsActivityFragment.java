/*
 * Holds the praise and join state reported back for the last entry opened, through openedItem;
 * both setters do nothing when no entry has been opened, and notifyDataChanged redraws the list
 * afterwards.
 */
package com.zenvolio.app.module.outdoors.activities;

/**
 * The activities module page (type 9). The entry last opened takes the praise and join state its
 * page reported back.
 */
public class OutdoorsActivityFragment extends OutdoorsModuleFragment {

    public void updatePraise(boolean isPraise) {
        if (openedItem != null) {
            openedItem.setPraise(isPraise);
        }
    }

    public void updateJoin(int isJoin) {
        if (openedItem != null) {
            openedItem.setJoined(isJoin);
        }
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }
}
