/*
 * Hosts an OutdoorOrderListFragment for one role and one meet-up, whose ids are read as long
 * extras that default to 0. The meet-up id reaches the fragment as a string argument. Every way
 * out of the screen reports RESULT_OK.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.activities.OutdoorOrderListFragment;
import com.zenvolio.core.activity.TitleBarActivity;

/**
 * The orders of role "uids" for meet-up "gid" (a meet-up page's pay button opens it); an order
 * opens its detail. Back returns RESULT_OK so the page reloads.
 */
public class OrderDetailActivity extends TitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        setTitle("订单");
        long rid = getIntent().getLongExtra("uids", 0);
        long gid = getIntent().getLongExtra("gid", 0);
        OutdoorOrderListFragment fragment = OutdoorOrderListFragment.newInstance(getAppId(), rid, 0);
        // The fragment is created by newInstance and its argument bundle is changed before the
        // transaction commits, so "keys" is already present when the fragment first reads its
        // arguments.
        fragment.getArguments().putString("keys", String.valueOf(gid));
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    public void finish() {
        // RESULT_OK is set on every exit, including back, whatever happened on the list.
        setResult(Activity.RESULT_OK);
        super.finish();
    }
}
