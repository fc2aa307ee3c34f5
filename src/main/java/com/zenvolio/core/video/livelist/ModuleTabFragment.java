/*
 * Plays one room's video in a VideoView. newInstance stores the Video's URL, cover and live flag
 * as arguments, and onCreate reads them back. onViewCreated loads the cover, wires the callbacks
 * and sets the URI, which starts preparing. The prepared flag, set once the player is ready,
 * decides whether onResume may start playback again. Clear mode only detaches the seek controller,
 * which exists for recordings alone.
 */
package com.zenvolio.core.video.livelist;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.video.bean.Video;

/**
 * The player of a video room (VideoPlayNewVersionActivity): plays the room's playlist in a
 * VideoView, its cover shown until the first picture; a recording (not live) gets the seek
 * controls. In clear mode the controls are hidden.
 */
public class ModuleTabFragment extends BaseFragment {

    private String playUrl;
    private String cover;
    private boolean live;
    private VideoView videoView;
    private ImageView coverView;
    private View loadingView;
    private MediaController mediaController;
    private boolean clearMode;
    private boolean prepared;

    public static ModuleTabFragment newInstance(Video video) {
        ModuleTabFragment fragment = new ModuleTabFragment();
        Bundle args = new Bundle();
        args.putString("play_url", video.getPlayUrl());
        args.putString("cover", video.getCover());
        args.putBoolean("is_live", video.isLive());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            playUrl = getArguments().getString("play_url");
            cover = getArguments().getString("cover");
            live = getArguments().getBoolean("is_live");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_player, container, false);
        videoView = (VideoView) rootView.findViewById(R.id.video_view);
        coverView = (ImageView) rootView.findViewById(R.id.iv_cover);
        loadingView = rootView.findViewById(R.id.pb_loading);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!TextUtils.isEmpty(cover)) {
            Glide.with(this).load(cover).placeholder(R.color.default_img).centerCrop().into(coverView);
        }
        // A live stream gets no MediaController, so mediaController stays null and the clear-mode
        // methods change no controls for it.
        if (!live) {
            mediaController = new MediaController(getActivity());
            videoView.setMediaController(mediaController);
        }
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts by itself as soon as the player is ready; the cover and spinner
                // go away only then, so they fill the wait.
                prepared = true;
                coverView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                loadingView.setVisibility(View.GONE);
                AppUtils.showToast(getActivity(), "视频播放失败");
                // Returning true marks the error handled, so VideoView shows no error dialog of
                // its own; the cover stays and only the spinner is hidden.
                return true;
            }
        });
        // With no URL nothing is prepared, so the spinner and cover stay and prepared stays false.
        if (!TextUtils.isEmpty(playUrl)) {
            videoView.setVideoURI(Uri.parse(playUrl));
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isClearMode() {
        return clearMode;
    }

    public void enterClearMode() {
        clearMode = true;
        if (mediaController != null) {
            // The controller is hidden and also detached, since one still attached would appear
            // again at the next tap.
            mediaController.hide();
            videoView.setMediaController(null);
        }
    }

    public void exitClearMode() {
        clearMode = false;
        if (mediaController != null) {
            // Reattaching lets taps show the controls again; they are not shown right away.
            videoView.setMediaController(mediaController);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts again only once the player was ready; before that, onPrepared starts playback
        // itself.
        if (prepared && !videoView.isPlaying()) {
            videoView.start();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops and frees the player before the view goes, so nothing keeps playing after the page
        // closes.
        videoView.stopPlayback();
        super.onDestroyView();
    }
}
