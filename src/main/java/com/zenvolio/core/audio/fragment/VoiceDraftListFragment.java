/*
 * Shows locally stored voice drafts from AudioInfoHandler in a list through VoiceListAdapter. Each
 * view creation builds the list and adapter and then loads the drafts once; nothing reloads them
 * while the view stays up.
 */
package com.zenvolio.core.audio.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenvolio.core.R;
import com.zenvolio.core.audio.adapter.VoiceListAdapter;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.database.handler.AudioInfoHandler;
import com.zenvolio.core.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class VoiceDraftListFragment extends BaseFragment {

    private ListView listView;
    private VoiceListAdapter adapter;

    /**
     * Only cleared and refilled, never replaced, so the instance given to the adapter is the one
     * that gets updated.
     */
    private List<AudioInfo> voiceDrafts = new ArrayList<>();

    /**
     * Replaces the contents of voiceDrafts with the stored drafts. A null result leaves the
     * list unchanged.
     */
    private void loadDrafts(){
        List<AudioInfo> drafts = AudioInfoHandler.getAudioInfos();
        if(drafts != null){
            voiceDrafts.clear();
            voiceDrafts.addAll(drafts);
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews(){
        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new VoiceListAdapter(activity,voiceDrafts,1);
        listView.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_voice_draft_list,container,false);

        initViews();
        // Must follow initViews, because loadDrafts calls notifyDataSetChanged on the adapter.
        loadDrafts();

        return rootView;
    }
}
