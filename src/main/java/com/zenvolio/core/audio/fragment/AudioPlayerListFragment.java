/*
 * Shows a list of audio items, each row with its name and description, for a host that supplies
 * the list and the click listener. onCreateView inflates the layout and builds the list and its
 * adapter, and both setters dereference those, so they must be called after it. The adapter always
 * reads the fragment's current audioList field, so replacing that field and notifying is enough to
 * redraw.
 */
package com.zenvolio.core.audio.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class AudioPlayerListFragment extends BaseFragment {
    private ListView listView;
    private List<AudioInfo> audioList = new ArrayList<>();
    private PlayerAudioAdapter adapter;

    private void initViews(){
        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new PlayerAudioAdapter();
        listView.setAdapter(adapter);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener){
        listView.setOnItemClickListener(listener);
    }

    public void setAudioList(List<AudioInfo> list){
        // Keeps the caller's list itself, so later changes to it appear on the next refresh. A
        // null list shows no rows, because getCount then returns 0.
        audioList = list;
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_audios_recommend,container,false);
        initViews();
        return rootView;
    }

    class AudioViewHolder {
        TextView titleView;
        TextView descView;


        public AudioViewHolder(View view){
            view.setTag(this);
            titleView = (TextView) view.findViewById(R.id.tvTitle);
            descView = (TextView) view.findViewById(R.id.tvDesc);
        }
    }

    class PlayerAudioAdapter extends BaseAdapter{

        public AudioInfo getAudioAt(int position){
            return audioList.get(position);
        }

        @Override
        public int getCount() {
            return audioList == null ? 0: audioList.size();
        }

        @Override
        public Object getItem(int position) {
            return getAudioAt(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled: the holder's constructor stores it as the view tag, and
            // reused rows read it back.
            AudioViewHolder holder = null;
            if(convertView == null){
                convertView = inflater.inflate(R.layout.item_player_audio_list,parent,false);
                holder = new AudioViewHolder(convertView);
            }else{
                holder = (AudioViewHolder) convertView.getTag();
            }

            AudioInfo audioInfo = getAudioAt(position);
            holder.titleView.setText(""+ audioInfo.getName());
            // A null or empty description is shown as blank text.
            holder.descView.setText(TextUtils.isEmpty(audioInfo.getDesc())?"":audioInfo.getDesc());

            return convertView;
        }
    }
}
