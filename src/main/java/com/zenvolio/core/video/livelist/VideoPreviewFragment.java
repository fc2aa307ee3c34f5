/*
 * Previews a local video file that the user plays and pauses with taps. newInstance stores the
 * path, thumbnail, autoPlay and loop settings. onViewCreated loads the thumbnail or hides it,
 * wires the prepared and completion callbacks and the tap area, then sets a file URI, which starts
 * preparing. Playing always goes through play, which hides the thumbnail and the play button. A
 * pause, the end of the video or leaving the page shows the play button again.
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
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.fragment.BaseFragment;

import java.io.File;

/**
 * A preview of a video file before it is chosen (VideoPreviewActivity): a tap plays it or pauses
 * it; the play button shows while it does not play.
 */
public class VideoPreviewFragment extends BaseFragment {

    private String path;
    private String thumbUrl;
    private boolean autoPlay;
    private boolean loop;
    private VideoView videoView;
    private ImageView playView;
    private ImageView thumbView;
    private boolean prepared;

    /**
     * @param path     the video file
     * @param thumbUrl shown until it plays, or null
     * @param autoPlay starts as soon as it can
     * @param loop     starts again at the end
     */
    public static VideoPreviewFragment newInstance(String path, String thumbUrl, boolean autoPlay, boolean loop) {
        VideoPreviewFragment fragment = new VideoPreviewFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putString("thumbUrl", thumbUrl);
        args.putBoolean("auto_play", autoPlay);
        args.putBoolean("loop", loop);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            path = args.getString("path");
            thumbUrl = args.getString("thumbUrl");
            autoPlay = args.getBoolean("auto_play");
            loop = args.getBoolean("loop");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_preview, container, false);
        videoView = (VideoView) rootView.findViewById(R.id.video_view);
        playView = (ImageView) rootView.findViewById(R.id.iv_play);
        thumbView = (ImageView) rootView.findViewById(R.id.iv_cover);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!TextUtils.isEmpty(thumbUrl)) {
            Glide.with(this).load(thumbUrl).centerCrop().into(thumbView);
        } else {
            // With no thumbnail URL the thumbnail view is hidden, so nothing covers the video
            // view.
            thumbView.setVisibility(View.GONE);
        }
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // Looping is set once the MediaPlayer exists; with loop on, playback does not
                // complete, so the completion listener does not fire.
                mp.setLooping(loop);
                if (autoPlay) {
                    play();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end only the play button comes back; the thumbnail stays hidden, and a
                // tap then plays again from the start.
                playView.setVisibility(View.VISIBLE);
            }
        });
        // The whole preview area takes the tap, not just the play button.
        view.findViewById(R.id.fl_preview).setOnClickListener(this);
        if (!TextUtils.isEmpty(path)) {
            // The path must be a local file path; it is turned into a file: URI, not parsed as a
            // URL.
            videoView.setVideoURI(Uri.fromFile(new File(path)));
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before the player is ready are ignored, so a tap cannot start a player that is
        // still preparing.
        if (v.getId() == R.id.fl_preview && prepared) {
            // One tap toggles: if the video is playing it pauses and shows the play button,
            // otherwise it goes through play.
            if (videoView.isPlaying()) {
                videoView.pause();
                playView.setVisibility(View.VISIBLE);
            } else {
                play();
            }
        }
    }

    private void play() {
        thumbView.setVisibility(View.GONE);
        playView.setVisibility(View.GONE);
        videoView.start();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView.isPlaying()) {
            videoView.pause();
            // The play button is shown so a page pause looks like a tap pause; nothing restarts
            // playback when the page comes back.
            playView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops and frees the player before the view goes.
        videoView.stopPlayback();
        super.onDestroyView();
    }
}
