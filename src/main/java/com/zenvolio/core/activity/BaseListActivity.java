/*
 * A list screen that, in onCreate, puts activity_super_list into the content frame, adds a
 * LoadingFooter and attaches the adapter from createAdapter. When the last row becomes visible and
 * the footer is Idle, the footer switches to Loading and loadNextPage runs. The footer stays in
 * Loading until other code changes its state, so further scrolls to the end trigger nothing until
 * then.
 */
package com.zenvolio.core.activity;

import android.os.Bundle;

import com.zenvolio.core.R;
import com.zenvolio.core.adapter.BaseListAdapter;
import com.zenvolio.core.view.LoadMoreListView;
import com.zenvolio.core.view.LoadingFooter;

/**
 * List screen. Subclasses supply the adapter and load the next page in loadNextPage.
 */
public abstract class BaseListActivity<T> extends TitleBarActivity {
    protected LoadMoreListView listView;
    protected LoadingFooter footer;
    protected BaseListAdapter<T> adapter;

    protected void initListView() {
        listView = (LoadMoreListView) findViewById(R.id.list_view);
        footer = new LoadingFooter(this);
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(footer.getView());
        listView.setOnLastItemVisibleListener(new LoadMoreListView.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // The footer state is the only guard against loading the same page twice.
                if (footer.getState() == LoadingFooter.FooterState.Idle) {
                    footer.setState(LoadingFooter.FooterState.Loading);
                    loadNextPage();
                }
            }
        });
        adapter=createAdapter();
        listView.setAdapter(adapter);
    }

    protected abstract BaseListAdapter<T> createAdapter();

    protected abstract void loadNextPage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_list);
        initListView();
    }
}
