package com.zenvolio.app.module.outdoors.activities;

/**
 * The notices module page (type 13): its entries, filtered by the module's tags.
 */
public class OutdoorsNoticeFragment extends OutdoorsModuleFragment {
}
