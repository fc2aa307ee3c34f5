/*
 * Shows an album description in a text view inflated from its own layout, and the text can be set
 * only once that view exists.
 */
package com.zenvolio.core.audio.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.fragment.BaseFragment;

public class AlbumDescFragment extends BaseFragment {
    private TextView descView;

    /**
     * Before onCreateView has run, or when desc is null, the call does nothing and the text is not
     * kept for later, so callers must set it after the view is built.
     */
    public void setDesc(String desc){
        if(descView != null && desc != null){
            descView.setText(desc);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_album_detail_desc,container,false);
        descView = (TextView) rootView.findViewById(R.id.tvDesc);
        return rootView;
    }
}
