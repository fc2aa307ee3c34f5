/*
 * Loads the current role's audio from radioListMyItemUrl, page by page, into a ListView with a
 * LoadingFooter. The footer state works as the shared lock. The scroll listener and
 * onActivityCreated set it to Loading before calling loadAudioList. The response then moves it to
 * Idle or TheEnd, and the error path moves it back to Idle after a delay. A local
 * "action_voice_published" broadcast restarts from page 1. A result with request code 100 swaps
 * one row in place.
 */
package com.zenvolio.core.audio.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.audio.adapter.VoiceListAdapter;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.audio.bean.response.AudioListResponse;
import com.zenvolio.core.audio.player.AudioPlayerActivity;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of audio items. Rows come ten per page, and each new page is appended to audioList,
 * which the adapter shares.
 */
public class VoicePublishedListFragment extends BaseFragment {
    /**
     * The row to replace when a result with request code 100 comes back. It stays 0 until
     * setPosition is called, and it must be an index inside audioList when that result arrives.
     */
    private int position;
    /**
     * The next page to request, starting at 1. It only grows after a full page, and the publish
     * broadcast sets it back to 1.
     */
    private int pageNumber = 1;
    private LoadingFooter footerView;
    private VoiceListAdapter adapter;
    private ListView listView;
    /**
     * Shared with the adapter and handed to the player, so it is always changed in place and never
     * replaced.
     */
    private List<AudioInfo> audioList = new ArrayList<>();

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Requests page pageNumber. A full page of 10 moves pageNumber on and sets the footer to Idle.
     * A shorter or empty page ends paging. For example, with 23 items, pages 1 and 2 are full and
     * page 3 returns 3, so the footer ends on TheEnd with pageNumber at 3.
     */
    private void loadAudioList() {
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.radioListMyItemUrl);
        param.setResponseClazz(AudioListResponse.class);
        // The interest and role are read again at each request, so every page uses the role that
        // is current at that moment.
        param.putParam("iid", BaseApplication.getInterestId());
        param.putParam("rid", BaseApplication.findUserRole(BaseApplication.getInterestId()).getId());
        // This 10 must match the 10 in the full-page check in the response handler. Otherwise
        // paging ends too early or never ends.
        param.putParam("pageSize", 10);
        param.putParam("pageNumber", pageNumber);
        ApiRequest<AudioListResponse> request = new ApiRequest(param, new MyResponseListener(activity) {
            public void handleResponse(AudioListResponse response) {
                // The base onResponse runs first with the typed response, so whatever
                // MyResponseListener does for every response happens before the list is touched.
                super.onResponse(response);
                if (response.isSuccess()) {
                    // Clearing happens only after a successful page 1 arrives, so a failed refresh
                    // keeps the old rows visible.
                    if (pageNumber == 1) audioList.clear();
                    if (response.getData() != null && response.getData().size() > 0) {
                        // The check uses >=, so a page larger than 10 still counts as full.
                        // Example: with pageNumber at 2 and 10 rows back, pageNumber becomes 3 and
                        // the footer goes Idle, so the next scroll to the bottom asks for page 3.
                        if (response.getData().size() >= 10) {
                            pageNumber++;
                            footerView.setState(LoadingFooter.FooterState.Idle);
                        } else {
                            footerView.setStateDelayed(LoadingFooter.FooterState.TheEnd, 500);
                        }
                        // On page 1 the list was emptied just above, so a refresh replaces the
                        // rows instead of duplicating them.
                        audioList.addAll(response.getData());
                    } else {
                        footerView.setStateDelayed(LoadingFooter.FooterState.TheEnd, 500);
                    }
                    // This runs on every success, including an empty page 1, which leaves an empty
                    // list on screen.
                    adapter.notifyDataSetChanged();
                } else {
                    // An unsuccessful response resets the footer to Idle, so the next scroll to
                    // the bottom tries the same page again.
                    footerView.setState(LoadingFooter.FooterState.Idle);
                }
            }

            @Override
            public void onResponse(Object response) {
                // The raw listener delivers Object. The request was built with AudioListResponse
                // as its response class, which is what this cast relies on.
                handleResponse((AudioListResponse) response);
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // The delay keeps the footer out of Idle briefly, so the scroll listener does not
                // resend the request at once.
                footerView.setStateDelayed(LoadingFooter.FooterState.Idle, 500);
            }
        });
        activity.sendGsonRequestOptionalProgress(request, false);
    }

    private void initListView() {
        listView = (ListView) rootView.findViewById(R.id.listView);
        // The adapter holds the same list instance, so changes to audioList show after
        // notifyDataSetChanged.
        adapter = new VoiceListAdapter(this, audioList, 2);
        listView.setAdapter(adapter);
        footerView = new LoadingFooter(activity);
        // The footer is added as a list row, so ListView positions run one past the end of
        // audioList.
        listView.addFooterView(footerView.getView());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the footer row is ignored. Example: with 23 rows, the footer is at
                // position 23, which equals audioList.size().
                if (position >= audioList.size()) return;
                // The whole list goes to the player together with the tapped index, not just the
                // tapped item.
                Intent intent = AudioPlayerActivity.createIntentWithList(activity, audioList, position);
                activity.startActivity(intent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The total includes the footer row, so this is true once the footer is on screen.
                // onScroll fires repeatedly, so the state check below is the only guard against
                // duplicate requests.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    // Example: 10 rows plus the footer make totalItemCount 11. With rows 3 to 10
                    // and the footer on screen (3 + 8 = 11), this branch runs. TheEnd keeps it out
                    // until a later response sets Idle.
                    if (footerView.getState() == LoadingFooter.FooterState.Loading
                            || footerView.getState() == LoadingFooter.FooterState.TheEnd) {
                        return;
                    }
                    // Loading must be set before the request starts, or the next onScroll would
                    // send another.
                    footerView.setState(LoadingFooter.FooterState.Loading);
                    loadAudioList();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading from the start keeps the scroll listener, which fires on the first layout, from
        // asking for the same first page again.
        footerView.setState(LoadingFooter.FooterState.Loading);
        loadAudioList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned item replaces the entry at the index given through setPosition. Removing
        // and then adding at the same index keeps the order of the other rows.
        if (resultCode == Activity.RESULT_OK && 100 == requestCode) {
            // The edited item comes back as JSON under "audio_info" and is parsed with the shared
            // Gson instance.
            AudioInfo audioInfo = JsonUtils.gson.fromJson(data.getStringExtra("audio_info"), AudioInfo.class);
            audioList.remove(position);
            audioList.add(position, audioInfo);
            adapter.notifyDataSetChanged();
        }
    }

    private BroadcastReceiver publishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared again even though the filter registered below lets only this
            // action through.
            if ("action_voice_published".equals(intent.getAction())) {
                // Resetting to page 1 makes the next successful response clear the list instead of
                // appending to it.
                pageNumber = 1;
                // The current rows stay until page 1 arrives, and the footer keeps whatever state
                // it had.
                loadAudioList();
            }
        }
    };
    private LocalBroadcastManager localBroadcastManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initListView looks up R.id.listView in this layout, so the layout must contain it.
        rootView = inflater.inflate(R.layout.fragment_voice_draft_list, container, false);
        initListView();
        // The manager is kept in a field so that onDestroyView unregisters from the same instance
        // it registered with.
        localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        IntentFilter filter = new IntentFilter("action_voice_published");
        // Registered here and unregistered in onDestroyView, so the receiver lives only as long as
        // the view.
        localBroadcastManager.registerReceiver(publishReceiver, filter);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The null checks cover onDestroyView running when onCreateView never registered the
        // receiver.
        if (localBroadcastManager != null && publishReceiver != null) {
            localBroadcastManager.unregisterReceiver(publishReceiver);
        }
        super.onDestroyView();
    }
}
