/*
 * Shows two list fragments, published and joined, in a ViewPager under a tab strip, and gives both
 * the same user arguments from the intent. After a recreation the fragment array points at the
 * fragments the manager restored, so later calls reach the lists actually on screen. On the user's
 * own page a publish icon offers a meet-up or an activity; a successful publish sets the published
 * list refreshing.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.activities.ActivityListFragment;
import com.zenvolio.app.module.outdoors.activities.JoinedActivityListFragment;
import com.zenvolio.app.module.outdoors.activities.PublishedActivityListFragment;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

/**
 * The activities and meet-ups a user published or joined, in two tabs.
 */
public class JoinedActivitiesActivity extends TitleBarActivity {

    /**
     * Tab titles by position; they must stay in the same order as the fragments array.
     */
    private static final String[] TITLES = {"发布的", "参加的"};
    private ActivityListFragment[] fragments;

    public static Intent newIntent(Context context, long iid, long rid, long uid, int sex, boolean isOther) {
        Intent intent = new Intent(context, JoinedActivitiesActivity.class);
        intent.putExtra("iid", iid);
        intent.putExtra("rid", rid);
        intent.putExtra("uid", uid);
        intent.putExtra("user_sex", sex);
        intent.putExtra("is_other", isOther);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joined_activities);
        boolean isOther = getIntent().getBooleanExtra("is_other", false);
        // "Ta的…" for another user's page, "我的…" for the user's own.
        String title = isOther ? String.format("Ta的%s", getString(R.string.company_event_name))
                : String.format("我的%s", getString(R.string.company_event_name));
        setTitle(title);
        // Only the user's own page gets the publish icon.
        if (!isOther) {
            setRightIcon(R.drawable.appbar_publish_selector);
        }
        // Index 0 is the published list and index 1 the joined one; TITLES and onActivityResult
        // depend on this order.
        fragments = new ActivityListFragment[]{new PublishedActivityListFragment(), new JoinedActivityListFragment()};
        for (ActivityListFragment fragment : fragments) {
            Bundle args = new Bundle();
            args.putLong("uid", getIntent().getLongExtra("uid", 0));
            args.putLong("rid", getIntent().getLongExtra("rid", 0));
            args.putLong("iid", getIntent().getLongExtra("iid", 0));
            // Each fragment gets its own Bundle with the same values; user_sex defaults to 1 and
            // the ids to 0.
            args.putInt("user_sex", getIntent().getIntExtra("user_sex", 1));
            fragment.setArguments(args);
        }
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fragments.length; i++) {
            // FragmentPagerAdapter tags the fragments it adds as "android:switcher:<pager
            // id>:<position>" and reuses restored ones without calling getItem, so the new
            // instances would never be shown. Swapping in the restored fragments keeps the array
            // pointing at the visible lists.
            Fragment restored = fm.findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
            if (restored != null) {
                fragments[i] = (ActivityListFragment) restored;
            }
        }
        ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(pager);
        tabs.setIndicatorColorResource(R.color.blue);
        tabs.setTextColor(getResources().getColor(R.color.blue));
    }

    /**
     * On the user's own page the publish icon starts a new meet-up or a new activity.
     */
    @Override
    public void onRightTextClick() {
        // Position 0 is a meet-up and opens TogetherPublishActivity; position 1 is an activity and
        // opens PublishSimpleActActivity.
        String[] items = {getString(R.string.company_meet_name), getString(R.string.company_event_name)};
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both choices use request 1, so either kind of publish refreshes the same tab.
                startActivityForResult(new Intent(JoinedActivitiesActivity.this,
                        which == 0 ? TogetherPublishActivity.class : PublishSimpleActActivity.class), 1);
            }
        }).show();
    }

    /**
     * A published meet-up or activity reloads the published list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Only the published tab is refreshed; the joined list is left as it was.
            fragments[0].listView.setRefreshing(true);
        }
    }
}
