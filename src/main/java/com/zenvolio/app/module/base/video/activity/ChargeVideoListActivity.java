/*
 * Base screen for lists of charged videos; a subclass supplies the endpoint through getListUrl and
 * each row's second line through describe. onCreate wires a ListView to VideoAdapter, with an
 * empty view and this activity as click listener. It then calls loadVideos, which fetches the list
 * for this app id and role. A successful reply replaces the shared videos list and notifies the
 * adapter, which loads each cover with Glide and writes the title and describe's text. Taps do
 * nothing here unless a subclass overrides onItemClick.
 */
package com.zenvolio.app.module.base.video.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.base.video.bean.ChargeVideo;
import com.zenvolio.app.module.base.video.bean.ChargeVideoListResponse;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the role's charged videos from one endpoint (the followed ones, the bought ones):
 * cover, title and a line the screen writes; a tap goes to the screen.
 */
public abstract class ChargeVideoListActivity extends TitleBarActivity implements AdapterView.OnItemClickListener {

    /**
     * Protected so that subclasses can map a tapped position to its video; the adapter reads the
     * same list.
     */
    protected final List<ChargeVideo> videos = new ArrayList<>();
    private BaseAdapter adapter;

    /** The list's endpoint. */
    protected abstract String getListUrl();

    /** The row's second line. */
    protected abstract String describe(ChargeVideo video);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_video_list);
        ListView listView = (ListView) findViewById(R.id.lv_videos);
        adapter = new VideoAdapter();
        listView.setAdapter(adapter);
        // The empty view shows while videos is empty, which includes before the first reply and
        // after a failed one.
        listView.setEmptyView(findViewById(R.id.tv_empty));
        listView.setOnItemClickListener(this);
        // Called after the adapter is set, because the reply notifies it.
        loadVideos();
    }

    private void loadVideos() {
        UserRole role = AppApplication.getUserRole(appId);
        // Without a role, nothing is requested and the list stays empty.
        if (role == null) {
            return;
        }
        ApiParam param = new ApiParam();
        // getListUrl runs inside super.onCreate, before a subclass's own onCreate code, so it must
        // not rely on anything that code sets.
        param.setUrl(getListUrl());
        param.setResponseClazz(ChargeVideoListResponse.class);
        param.putParam("iid", appId);
        param.putParam("rid", role.getId());
        sendGsonRequest(new ApiRequest<ChargeVideoListResponse>(param, new MyResponseListener<ChargeVideoListResponse>(this) {
            @Override
            public void onResponse(ChargeVideoListResponse response) {
                super.onResponse(response);
                // Only a successful reply with a video list replaces the rows; otherwise the
                // earlier rows stay.
                if (response.isSuccess() && response.getVideos() != null) {
                    videos.clear();
                    videos.addAll(response.getVideos());
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * No action by default. The follow list keeps this, while the bought list overrides it to play
     * the video.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    private class VideoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public Object getItem(int position) {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the video's own id rather than its position.
            return videos.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_charge_video, parent, false);
            }
            ChargeVideo video = videos.get(position);
            // The placeholder color shows until the cover loads, and centerCrop fills the cover
            // view.
            Glide.with(ChargeVideoListActivity.this).load(video.getCover()).placeholder(R.color.default_img)
                    .centerCrop().into((ImageView) convertView.findViewById(R.id.iv_cover));
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(video.getTitle());
            ((TextView) convertView.findViewById(R.id.tv_info)).setText(describe(video));
            return convertView;
        }
    }
}
