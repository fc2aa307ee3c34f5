/*
 * Shows a read-only preview of one trip site passed in the launching intent. The site's location
 * becomes the title, and its content list is rendered top to bottom in a RecyclerView. The right
 * title-bar button only closes the screen.
 */
package com.zenvolio.app.module.trip.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.adapter.TripSiteContentAdapter;
import com.zenvolio.app.module.trip.bean.TripSite;
import com.zenvolio.core.activity.TitleBarActivity;

public class LocationTripPreviewActivity extends TitleBarActivity{

    private TripSite site;
    private RecyclerView recyclerView;
    private TripSiteContentAdapter adapter;

    /**
     * Stores the site under the "obj" key, which onCreate reads back with getSerializableExtra, so
     * TripSite must be Serializable for the cast there to succeed.
     */
    public static Intent newIntent(Context context, TripSite site){
        Intent intent = new Intent(context, LocationTripPreviewActivity.class);
        intent.putExtra("obj", site);
        return intent;
    }

    @Override
    public void onRightTextClick() {
        super.onRightTextClick();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_trip_preview);
        setRightIcon(R.drawable.appbar_publish_selector);
        // The screen depends on this extra being present, because site is dereferenced on the next
        // line with no null check.
        site = (TripSite) getIntent().getSerializableExtra("obj");
        setTitle(site.getLocation());
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TripSiteContentAdapter(this, site.getTripSiteContentList());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // Detaching the adapter before super.onDestroy lets the RecyclerView release its bound
        // view holders while the activity is torn down.
        recyclerView.setAdapter(null);
        super.onDestroy();
    }
}
