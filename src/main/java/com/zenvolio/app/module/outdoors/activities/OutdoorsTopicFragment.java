package com.zenvolio.app.module.outdoors.activities;

/**
 * The topics module page (type 10): its entries, filtered by the module's tags.
 */
public class OutdoorsTopicFragment extends OutdoorsModuleFragment {
}
