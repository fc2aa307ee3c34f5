/*
 * Lists the media entries attached to one relateId and keeps the list scrolled to a chosen entry
 * across reloads. The host sets relateId and then calls loadMediaList, which fetches up to 10000
 * entries in one page. On success it replaces mediaList, shared with the adapter, and scrolls back
 * to selectedIndex. selectBySubRelateId and findDataType look entries up by their subRelateId
 * string. A tap on tvShowDetail toggles spaceView, and onDestroy tells the adapter to release its
 * player.
 */
package com.zenvolio.app.module.rescue.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.module.rescue.adapter.TrackRemarkAdapter;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.media.bean.MediaContent;
import com.zenvolio.core.media.bean.response.MediaContentListResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.util.ArrayList;
import java.util.List;

public class TrackRemarkListFragment extends BaseFragment {

    /**
     * Shared with the adapter, so it is cleared and refilled in place rather than replaced.
     */
    private List<MediaContent> mediaList = new ArrayList<>();
    private TrackRemarkAdapter adapter;

    private View spaceView;
    private TextView showDetailView;
    private ListView listView;

    private String relateId;
    /**
     * Remembered so that a reload scrolls back to the last entry chosen through
     * selectBySubRelateId.
     */
    private int selectedIndex = 0;

    /**
     * Returns the dataType of the first entry whose subRelateId equals the decimal text of
     * position, so position 3 matches the string 3. An empty list or no match gives -1.
     */
    public int findDataType(int position){
        if(mediaList != null && mediaList.size() > 0){
            for(MediaContent contnet : mediaList){
                if(contnet.getSubRelateId().equals(String.valueOf(position))){
                    return contnet.getDataType();
                }
            }
        }

        return -1;
    }

    public void loadMediaList(){
        // Requests type 1 with an empty subRelateId, as one page of up to 10000 entries. relateId
        // must be set first.
        requestMediaList(activity,activity.getAppId(), AppApplication.getCurrentRole(activity.getAppId()).getId(),relateId,"",1,10000,1);
    }

    public void requestMediaList(final BaseActivity activity, long iid, long rid, String relateId, String subRelateId, int type,
                                 int pageSize, final int pageNumber) {

        ApiParam param = new ApiParam(ApiUrls.mediaListUrl, MediaContentListResponse.class);
        param.putParam("iid", iid);
        param.putParam("rid", rid);
        param.putParam("type", type);
        param.putParam("relateId", relateId);
        param.putParam("subRelateId", subRelateId);
        param.putParam("pageSize", pageSize);
        param.putParam("pageNumber", pageNumber);
        // Sent through the given activity rather than through this fragment's own request helpers.
        activity.sendVolleyRequest(new ApiRequest(
                        param, new MyResponseListener<MediaContentListResponse>(activity) {

                    @Override
                    public void onResponse(MediaContentListResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()){
                            // An empty result leaves the previous list and selection as they were.
                            if (response.getData() != null && response.getData().size() > 0) {

                                mediaList.clear();
                                mediaList.addAll(response.getData());
                                adapter.notifyDataSetChanged();
                                listView.setSelection(selectedIndex);
                            }

                            // notify the parent that the content has been loaded
                            if(parentCallback != null){
                                // Runs on every successful response, including one with no
                                // entries.
                                parentCallback.sendXUtilsRequest(TrackRemarkListFragment.this);
                            }
                        }
                    }
                }, new MyResponseErrorListener(activity) {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                    }
                }));
    }

    public void setRelateId(String relateId){
        this.relateId = relateId;
    }

    /**
     * Scans the whole list without stopping, so when several entries share the id the last one is
     * selected and remembered. No match leaves selectedIndex unchanged.
     */
    public void selectBySubRelateId(String subRelateId){
        if(mediaList != null && mediaList.size() > 0) {
            for (int i =0;i<mediaList.size();i++){
                if (mediaList.get(i).getSubRelateId().equals(subRelateId)){
                    listView.setSelection(i);
                    selectedIndex = i;
                }
            }
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Nothing loads here; loading starts only when the host calls loadMediaList.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tvShowDetail:
                // Hiding spaceView sets the fold icon and showing it sets the unfold icon, each as
                // the right-hand drawable.
                if (spaceView.getVisibility()==View.VISIBLE){
                    spaceView.setVisibility(View.GONE);
                    showDetailView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.map_icon_fold,0);
                }else {
                    spaceView.setVisibility(View.VISIBLE);
                    showDetailView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.map_icon_unfold,0);
                }
                break;

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_track_remark_list, container, false);

        spaceView = rootView.findViewById(R.id.spaceView);

        showDetailView = (TextView) rootView.findViewById(R.id.tvShowDetail);
        showDetailView.setOnClickListener(this);

        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new TrackRemarkAdapter(activity, mediaList);
        listView.setAdapter(adapter);
        return rootView;
    }


    @Override
    public void onDestroy() {
        // adapter is null when onCreateView never ran.
        if (adapter != null) {
            adapter.releasePlayer();
        }

        super.onDestroy();
    }

}
