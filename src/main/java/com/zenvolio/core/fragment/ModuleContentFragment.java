/*
 * Builds a paged list on ArticleListFragment's listView, loader, article and empty-view support,
 * filling its own ItemAdapter from ModuleContentListParam requests. Everything that shapes a
 * request (keyword, tag, level, days, pageNumber) lives in fields. Each change to keyword or
 * filters goes through reload, which resets to page 1 and calls load, and load reads the fields at
 * that moment. onCreateView wires the list, reads the starting tag from the host's intent, lets
 * the subclass build filters, and then issues the first request, so that request already carries
 * the tag.
 */
package com.zenvolio.core.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvolio.core.R;
import com.zenvolio.core.adapter.BaseListAdapter;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.module.ModuleContentListParam;
import com.zenvolio.core.network.restful.api.request.module.ModuleContentListResponse;
import com.zenvolio.core.network.restful.api.request.module.ModuleItem;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * A module tab page: the module's entries from the server, 20 a page, refreshed by a pull and
 * continued at the list's end. The search keyword and the filters chosen (tag, level, days; a
 * "FILTER_TAG" extra of the hosting screen is the first tag) narrow the list. Subclasses open an
 * entry and may put a filter bar in the page's filter panel.
 */
public class ModuleContentFragment extends ArticleListFragment {

    private static final int PAGE_SIZE = 20;
    protected ItemAdapter adapter;
    protected LinearLayout filterPanel;
    /**
     * Pages start at 1 here; after each success, the next page is the requested page plus one.
     */
    private int pageNumber = 1;
    private String keyword;
    private String tag;
    private String level;
    private String days;
    /**
     * Becomes true on the first successful response and stays true; until then, reaching the list
     * end fetches nothing more.
     */
    private boolean loaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_module_content, container, false);
        filterPanel = (LinearLayout) rootView.findViewById(R.id.filterPanel);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
        adapter = new ItemAdapter();
        // The footer is added below with the one-argument form, so it is a tappable row whose item
        // is null; onItemClick's type check skips it.
        loader = new LoadingFooter(activity);
        ((ListView) listView.getRefreshableView()).addFooterView(loader.getView());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                reload();
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // loaded stops an end-of-list fetch before the first page has arrived, while the
                // empty list already shows its end.
                if (loaded && loader.getState() == LoadingFooter.FooterState.Idle) {
                    loader.setState(LoadingFooter.FooterState.Loading);
                    load();
                }
            }
        });
        if (activity.getIntent() != null) {
            // Read before reload so the first request carries the starting tag.
            tag = activity.getIntent().getStringExtra("FILTER_TAG");
        }
        setupFilters(filterPanel);
        reload();
        return rootView;
    }

    /** Puts a filter bar into the panel (shown only when it gets children). */
    protected void setupFilters(LinearLayout panel) {
    }

    /** Opens an entry; entries open nothing unless a subclass says how. */
    protected void openItem(ModuleItem item) {
    }

    /** Applies the chosen filters (null: not filtered) and loads the first page again. */
    public void applyFilters(String tag, String level, String days) {
        this.tag = tag;
        this.level = level;
        this.days = days;
        reload();
    }

    public void reload() {
        pageNumber = 1;
        load();
    }

    public List<ModuleItem> getItems() {
        return adapter.getItems();
    }

    private void load() {
        ModuleContentListParam param = new ModuleContentListParam();
        param.setIid(activity.getAppId());
        // Without an article, the module id and type stay unset on the request.
        if (article != null) {
            param.setModuleId(article.getModuleId());
            param.setModuleType(article.getModuleType());
        }
        param.setKeyword(keyword);
        param.setTag(tag);
        param.setLevel(level);
        param.setDays(days);
        param.setPageNumber(pageNumber);
        param.setPageSize(PAGE_SIZE);
        // The requested page is captured so the handler works on it even if pageNumber changes
        // meanwhile.
        final int page = pageNumber;
        sendRequestWithDialog(new ApiRequest<ModuleContentListResponse>(param,
                new MyResponseListener<ModuleContentListResponse>(activity) {
                    @Override
                    public void onResponse(ModuleContentListResponse response) {
                        super.onResponse(response);
                        listView.onRefreshComplete();
                        // A response that arrives after the fragment is detached changes only the
                        // footer and the pull indicator.
                        if (!response.isSuccess() || !isAdded()) {
                            loader.setState(LoadingFooter.FooterState.Idle);
                            return;
                        }
                        loaded = true;
                        // A null list is treated as an empty page.
                        List<ModuleItem> list = response.getList() == null ? new ArrayList<ModuleItem>() : response.getList();
                        // A first-page response replaces all rows with a fresh list before
                        // appending; later pages only append.
                        if (page == 1) {
                            adapter.setItems(new ArrayList<ModuleItem>());
                        }
                        adapter.addAll(list);
                        adapter.notifyDataSetChanged();
                        pageNumber = page + 1;
                        // A short page ends the list. With 20 a page, 20 rows keep the footer idle
                        // and 7 rows set TheEnd. When the last page holds exactly 20, one more
                        // request returns 0 rows and ends the list.
                        loader.setState(list.size() < PAGE_SIZE ? LoadingFooter.FooterState.TheEnd : LoadingFooter.FooterState.Idle);
                        // The empty view is asked for only when no rows remain after this page.
                        if (adapter.getCount() == 0) {
                            showEmptyView("暂无内容");
                        }
                    }
                }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                listView.onRefreshComplete();
                loader.setState(LoadingFooter.FooterState.Idle);
            }
        }), false);
    }

    @Override
    public void onSearchText(String text) {
        keyword = text;
        reload();
    }

    @Override
    public void onTitleChanged(String text) {
    }

    @Override
    public void onLocationChanged(double latitude, double longitude) {
    }

    @Override
    public void onCommentNotifyChanged(ArticleCommentNotify acn) {
        commentNotify = acn;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's own adapter wraps headers and the footer, so the position maps through it;
        // non-ModuleItem values, such as the footer's null, are skipped.
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof ModuleItem) {
            openItem((ModuleItem) item);
        }
    }

    /** The rows: image, title, description. */
    protected class ItemAdapter extends BaseListAdapter<ModuleItem> {

        public ItemAdapter() {
            super(activity, new ArrayList<ModuleItem>());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused when Android passes a convertView, and each call resets all three
            // views so nothing from an old row shows through.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_module_content, parent, false);
            }
            ModuleItem item = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
            ((TextView) convertView.findViewById(R.id.tv_desc)).setText(item.getDesc());
            ImageView image = (ImageView) convertView.findViewById(R.id.iv_image);
            // Rows without an image hide the ImageView rather than leave a recycled picture
            // visible.
            if (TextUtils.isEmpty(item.getImage())) {
                image.setVisibility(View.GONE);
            } else {
                image.setVisibility(View.VISIBLE);
                // Glide.with(the fragment) ties the load to the fragment's lifecycle, and the
                // color placeholder shows until the picture arrives.
                Glide.with(ModuleContentFragment.this).load(item.getImage()).placeholder(R.color.default_img).centerCrop().into(image);
            }
            return convertView;
        }
    }
}
