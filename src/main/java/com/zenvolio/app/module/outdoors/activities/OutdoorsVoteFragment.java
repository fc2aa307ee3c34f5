package com.zenvolio.app.module.outdoors.activities;

/**
 * The votes module page (type 11): its entries, filtered by the module's tags.
 */
public class OutdoorsVoteFragment extends OutdoorsModuleFragment {
}
