/*
 * Shows album categories fetched from the server in a list, each row with a name and a 40 dp icon,
 * and opens the album list for a tapped category. onCreateView inflates the layout and builds the
 * list and its adapter. onActivityCreated then requests the categories for the current interest
 * id. A successful, non-empty reply refills albumTypes in place and notifies the adapter, which
 * reads that same list.
 */
package com.zenvolio.core.audio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.audio.activity.AlbumListActivity;
import com.zenvolio.core.audio.bean.AlbumType;
import com.zenvolio.core.audio.bean.response.AlbumTypeListResponse;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumTypeListFragment extends BaseFragment {

    /**
     * Shared by the adapter and the click listener, and only ever cleared and refilled, never
     * replaced, so both keep seeing the current rows.
     */
    private List<AlbumType> albumTypes = new ArrayList<>();
    private AlbumTypeAdapter adapter;
    private ListView listView;

    private void initViews(){
        listView = (ListView) rootView.findViewById(R.id.listView);

        adapter = new AlbumTypeAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes albumTypes directly, since this class adds no header
                // rows to the list.
                Intent intent = AlbumListActivity.createIntent(activity,albumTypes.get(position));
                startActivity(intent);
            }
        });

    }

    /**
     * Requests categories for BaseApplication's interest id. Must run after initViews, because the
     * reply handler calls notifyDataSetChanged on the adapter.
     */
    private void loadAlbumTypes(){
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.radioListTypeUrl);
        param.setResponseClazz(AlbumTypeListResponse.class);
        param.putParam("iid", BaseApplication.getInterestId());

        sendRequestWithDialog(new ApiRequest(param, new MyResponseListener(activity){
            public void handleResponse(AlbumTypeListResponse response) {
                super.onResponse(response);

                // An unsuccessful reply, null data or an empty list leaves the current rows
                // untouched rather than clearing them.
                if(response.isSuccess()){
                    if(response.getData() != null && response.getData().size() > 0){
                        albumTypes.clear();
                        albumTypes.addAll(response.getData());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onResponse(Object response) {
                // The cast relies on the response class set on the param for this request.
                handleResponse((AlbumTypeListResponse) response);
            }
        }, new MyResponseErrorListener(activity){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }),false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the adapter that the reply handler uses already exists.
        loadAlbumTypes();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_album_type_list,container,false);

        initViews();
        return rootView;
    }

    class AlbumTypeAdapter extends BaseAdapter {

        public AlbumType getAlbumType(int position){
            return albumTypes.get(position);
        }

        @Override
        public int getCount() {
            return albumTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return getAlbumType(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handling here uses only the position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A new row gets its holder through the holder's constructor, which
            // stores itself as the view tag, and a reused row reads the holder back from that tag.
            AlbumTypeViewHolder holder = null;
            if(convertView == null){
                convertView = inflater.inflate(R.layout.item_album_type_list,parent,false);
                holder = new AlbumTypeViewHolder(convertView);
            }else {
                holder = (AlbumTypeViewHolder) convertView.getTag();
            }

            AlbumType albumType = getAlbumType(position);
            holder.titleView.setText(albumType.getName());

            // Requests the image sized 40 dp by 40 dp in pixels to match the icon, and Glide binds
            // it to this row's icon, replacing any earlier load on that view when the row is
            // recycled.
            Glide.with(activity).load(AppUtils.getImageUrl(albumType.getImage(),ScreenUtils.dpToPx(40f),ScreenUtils.dpToPx(40f))).into(holder.iconView);

            return convertView;
        }
    }

    class AlbumTypeViewHolder {
        public ImageView iconView;
        public TextView titleView;

        public AlbumTypeViewHolder(View view){
            // Setting the tag first lets getView recover this holder from any recycled row.
            view.setTag(this);
            titleView = (TextView) view.findViewById(R.id.tv);
            iconView = (ImageView) view.findViewById(R.id.ivIcon);
        }
    }
}
