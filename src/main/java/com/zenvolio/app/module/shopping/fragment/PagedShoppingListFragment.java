/*
 * Drives a paged, pull-to-refresh list for subclasses, which only supply an adapter, the empty
 * text, a page request, the item extraction and the tap action. Two paths load pages through
 * loadPage: a pull requests page 1 and replaces the items, and the last item coming into view
 * requests pageNumber and appends. The footer state gates paging. Only Idle lets a next page
 * start; it becomes Loading while one runs, and TheEnd once a page comes back short or before any
 * page has arrived.
 */
package com.zenvolio.app.module.shopping.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.core.adapter.BaseListAdapter;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.log.EmptyViewFactory;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * A pull-to-refresh list of the mall, PAGE_SIZE items a page: a pull reloads page 1, reaching the
 * last item loads the next page, a tap hands the item to {@link #onItemClicked}. Subclasses say
 * which request asks for a page and where its answer keeps the items.
 *
 * @param <T> the item type
 * @param <A> the answer a page arrives in
 */
public abstract class PagedShoppingListFragment<T, A extends AbstractResponse> extends BaseFragment {
    /**
     * A page with fewer items than this is taken as the last one.
     */
    protected static final int PAGE_SIZE = 10;

    protected PullToRefreshListView listView;
    protected LoadingFooter footer;
    protected BaseListAdapter<T> adapter;
    /**
     * The next page to request. It stays 0 until the first successful refresh sets it to 2, and
     * each appended page adds one.
     */
    private int pageNumber;

    /** The adapter the items are shown with. */
    protected abstract BaseListAdapter<T> createAdapter();

    /** The text shown while the list is empty. */
    protected abstract String getEmptyText();

    /** The request for page page, PAGE_SIZE items long. */
    protected abstract ApiParam createPageParam(int page);

    /** The items of an answer, or null where it has none. */
    protected abstract List<T> getItems(A response);

    /**
     * Receives the tapped item; taps that yield no item, such as one on the footer, never reach
     * it.
     */
    protected abstract void onItemClicked(T item);

    private void loadPage(final boolean refresh, int page) {
        sendRequestWithDialog(new ApiRequest(createPageParam(page), new MyResponseListener<A>(getActivity()) {
            @Override
            public void onResponse(A response) {
                super.onResponse(response);
                // The pull spinner stops on every answer to a refresh, whether it succeeded or
                // not.
                if (refresh) {
                    listView.onRefreshComplete();
                }
                // A failed answer is treated the same as an answer with no items.
                List<T> items = response.isSuccess() ? getItems(response) : null;
                if (items != null) {
                    if (refresh) {
                        adapter.setItems(items);
                        // Page 1 is now shown, so the next page to ask for is 2.
                        pageNumber = 2;
                    } else {
                        adapter.addAll(items);
                        // With pages 1 and 2 shown, pageNumber is 3; appending page 3 makes it 4.
                        pageNumber++;
                    }
                    adapter.notifyDataSetChanged();
                    // A full page of 10 leaves paging open, while e.g. 7 items mark the end, and
                    // no further next-page request is made until a refresh reopens it. A last page
                    // of exactly 10 stays Idle, and the following request comes back empty, whose
                    // size 0 then marks the end.
                    footer.setState(items.size() < PAGE_SIZE ? LoadingFooter.FooterState.TheEnd
                            : LoadingFooter.FooterState.Idle);
                } else if (!refresh) {
                    footer.setState(LoadingFooter.FooterState.Idle);
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Network errors undo the same state as failed answers: the spinner after a
                // refresh, the footer after a next page.
                if (refresh) {
                    listView.onRefreshComplete();
                } else {
                    footer.setState(LoadingFooter.FooterState.Idle);
                }
            }
        }), false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the list is looked up here; all other setup waits for onViewCreated.
        View view = inflater.inflate(R.layout.fragment_shopping_list, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = createAdapter();
        footer = new LoadingFooter(getActivity());
        // Nothing pages before the first page has arrived.
        footer.setState(LoadingFooter.FooterState.TheEnd);
        // The footer is added before setAdapter, which older Android versions require for footers
        // to show.
        listView.getRefreshableView().addFooterView(footer.getView());
        listView.setAdapter(adapter);
        listView.setEmptyView(EmptyViewFactory.createEmptyViewWithText(getActivity().getLayoutInflater(), getEmptyText()));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Always page 1 in refresh mode, whether the pull came from the user or from
                // setRefreshing.
                loadPage(true, 1);
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Ignored while Loading or at TheEnd, so scrolling at the bottom starts only one
                // request at a time.
                if (footer.getState() == LoadingFooter.FooterState.Idle) {
                    footer.setState(LoadingFooter.FooterState.Loading);
                    loadPage(false, pageNumber);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taken from the parent's adapter, which includes the footer, so footer positions
                // give null rather than a wrong item.
                T item = (T) parent.getAdapter().getItem(position);
                // Null for the loading footer, whose tap is ignored.
                if (item != null) {
                    onItemClicked(item);
                }
            }
        });
    }
}
