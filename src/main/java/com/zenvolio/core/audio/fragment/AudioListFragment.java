/*
 * Lists audio items in a pull-to-refresh list, loading them from the server ten per page with an
 * optional search tag, and shows a loading footer for further pages. Loads start from the
 * pull-to-refresh listener, which fetches page 1, or from the last-item listener, which fetches
 * the next page. The reply handler in loadAudios merges results into audioList and sets the footer
 * state. onCreateView builds the list once and keeps it in listRootView for reuse, and tapping a
 * row opens the player with the whole list and the tapped index.
 */
package com.zenvolio.core.audio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.audio.adapter.AudioListAdapter;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.audio.bean.response.AudioListResponse;
import com.zenvolio.core.audio.player.AudioPlayerActivity;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.fragment.ArticleListFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class AudioListFragment extends ArticleListFragment {
    private String searchTag;
    private AudioListAdapter adapter;
    private View listRootView;
    /**
     * The 1-based page number sent as pageNumber. Refresh and search reset it to 1, and a
     * next-page load derives it from the row count.
     */
    private int page = 1;
    /**
     * Changed in place and never replaced, so the instance handed to the adapter stays current.
     */
    private List<AudioInfo> audioList = new ArrayList<>();

    private long lastTime = -1;

    public void refresh(){

    }

    @Override
    public void onLocationChanged(double longitude, double latitude) {

    }

    private boolean loaded;
    private Handler handler = new Handler();

    @Override
    public void onInitData(Bundle shareMemory) {
        super.onInitData(shareMemory);
        // The first branch covers a call with no bundle when the data is already loaded or the
        // view is not yet built; it only shows the refreshing state if the list is empty and the
        // view exists. Any other call, such as the non-null bundle passed by onSearchText, sets
        // loaded and defers the check by 500 ms, with a null check because the view may be gone by
        // then.
        if (shareMemory == null && (loaded || adapter == null)) {
            if (audioList.size() == 0 && listView != null) {
                listView.setRefreshing(true);
            }
        } else {
            loaded = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listView != null)
                        listView.setRefreshing(audioList.size() == 0);
                }
            }, 500);

        }
    }

    @Override
    public void onCommentNotifyChanged(ArticleCommentNotify notify) {

    }

    @Override
    public void onSearchText(String tag) {
        super.onSearchText(tag);
        // Needs the view built, since adapter and listView are dereferenced. The list is emptied
        // and scrolled to the top before onInitData gets a non-null bundle, so it takes its
        // deferred branch.
        searchTag = tag;
        page = 1;
        audioList.clear();
        adapter.notifyDataSetChanged();
        ((ListView) listView.getRefreshableView()).setSelection(0);
        onInitData(new Bundle());
    }

    /**
     * Builds a request for page number page with ten items per page, the app id, the user's role
     * id for that app and lastTime. The tag parameter is added only for a non-empty search tag.
     */
    public void loadAudios() {
        ApiParam param = new ApiParam(ApiUrls.radioNewsListUrl, AudioListResponse.class);
        param.putParam("iid", activity.getAppId());
        param.putParam("rid", BaseApplication.findUserRole(activity.getAppId()).getId());
        param.putParam("time", lastTime);
        param.putParam("pageSize", 10);
        param.putParam("pageNumber", page);

        if (!TextUtils.isEmpty(searchTag)) {
            param.putParam("tag", searchTag);
        }

        ApiRequest request = new ApiRequest(param, new MyResponseListener(activity) {
            public void handleResponse(AudioListResponse response) {
                super.onResponse(response);
                listView.onRefreshComplete();
                if (response.isSuccess()) {
                    // A first-page reply replaces the list, while replies for later pages append
                    // to it.
                    if (page == 1) audioList.clear();
                    if (response.getData() != null && response.getData().size() > 0) {
                        // A full page of ten means more may follow, so the footer goes back to
                        // Idle. A short or empty page sets TheEnd after 500 ms, which blocks
                        // further next-page loads; for example, a reply of 7 items ends paging.
                        if (response.getData().size() >= 10) {
                            loader.setState(LoadingFooter.FooterState.Idle);
                        } else {
                            loader.setStateDelayed(LoadingFooter.FooterState.TheEnd, 500);
                        }
                        audioList.addAll(response.getData());
                    } else {
                        loader.setStateDelayed(LoadingFooter.FooterState.TheEnd, 500);
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    // A failed reply leaves the rows as they are and lets paging be tried again.
                    loader.setState(LoadingFooter.FooterState.Idle);
                }
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((AudioListResponse) response);
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                listView.onRefreshComplete();
                // After a network error the footer returns to Idle, so reaching the end of the
                // list again retries the load.
                loader.setStateDelayed(LoadingFooter.FooterState.Idle, 500);
            }

        });

        sendRequestWithDialog(request, false);
    }

    @Override
    public void onTitleChanged(String newTitle) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The built view is kept in listRootView. While it still has a parent, it is detached and
        // returned again. A missing or detached view is rebuilt from scratch.
        if (listRootView != null && listRootView.getParent() != null) {
            ViewGroup parent = ((ViewGroup) listRootView.getParent());
            parent.removeView(listRootView);
        } else {
            if (selectedIndex == 0) {
                loadCommentNotify();
            }
            // Inflated without a parent because this same view is detached and handed back on
            // later calls.
            listRootView = this.inflater.inflate(R.layout.fragment_common_list_info, null);

            emptyView = listRootView.findViewById(R.id.vEmpty);
            listView = (PullToRefreshListView) listRootView.findViewById(R.id.info_list);
            ((ListView) listView.getRefreshableView()).setDivider(getResources().getDrawable(R.drawable.divider));
            listView.setBackgroundColor(getResources().getColor(R.color.new_bg_gray));
            ((ListView)listView.getRefreshableView()).setBackgroundColor(getResources().getColor(R.color.new_bg_gray));
            if (commentNotify != null) {
                onCommentNotifyChanged(commentNotify);
            }
            // The footer is added before setAdapter, which ListView on Android versions before 4.4
            // requires for a footer.
            loader = new LoadingFooter(getActivity());
            ((ListView) listView.getRefreshableView()).addFooterView(loader.getView());
            adapter = new AudioListAdapter(activity, audioList);
            listView.setAdapter(adapter);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    page = 1;
                    loadAudios();
                }
            });

            listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    // A next page loads only when no load is running, paging has not ended and at
                    // least one full page is shown. The page number comes from the row count: for
                    // example, 20 rows give 20 / 10 + 1 = 3.
                    if (loader.getState() != LoadingFooter.FooterState.Loading
                            && loader.getState() != LoadingFooter.FooterState.TheEnd
                            && audioList.size() >= 10) {
                        loader.setState(LoadingFooter.FooterState.Loading);
                        page = audioList.size() / 10 + 1;
                        loadAudios();
                    }
                }
            });

            listView.setOnItemClickListener(this);

            Bundle args = getArguments();
            if (args == null || args.getInt("type") != 3) {
                refresh();
            }
        }

        return listRootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the pull-to-refresh list puts a header row before the items
        if (position - 1 < 0 || position - 1 >= audioList.size()) {
            // This check also rejects the footer row. With 10 items the footer is at position 11,
            // and 11 - 1 = 10 is not below the size.
            return;
        }
        Intent intent = AudioPlayerActivity.createIntentWithList(activity, audioList, position - 1);
        startActivity(intent);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(parentCallback != null){
            parentCallback.sendXUtilsRequest(this);
        }
    }
}
