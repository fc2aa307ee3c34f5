/*
 * Plays one file or URL in a VideoView with a thumbnail, an optional length label, and close and
 * share buttons. newInstance packs the settings into arguments, onCreate reads them back, and
 * onViewCreated sets up the views and sets the URI, which starts preparing. onPrepared sets the
 * prepared flag and looping and, with autoPlay, calls start. Otherwise a tap on the thumbnail
 * starts playback once the player is prepared. Taps on share, close and the thumbnail all reach
 * onClick.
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
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.card.share.CardDispatcher;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A full-screen player of one video file or URL (HttpVideoPlayActivity): the thumbnail and length
 * until it plays, the seek controls, and a share button unless hidden.
 */
public class VideoPlayFragment extends BaseFragment {

    private String path;
    private String thumbUrl;
    private boolean autoPlay;
    private boolean loop;
    private String title;
    private boolean showController;
    private long videoLength;
    private boolean hideShare;
    private VideoView videoView;
    private ImageView thumbView;
    private View loadingView;
    private boolean prepared;

    /**
     * @param path           the file or URL played
     * @param thumbUrl       shown until it plays
     * @param autoPlay       starts as soon as it can
     * @param loop           starts again at the end
     * @param title          the shared card's title, or null
     * @param showController shows the seek controls
     * @param fullScreen     the player fills the screen
     * @param videoLength    its length in seconds, shown before it plays (0: not shown)
     * @param hideShare      no share button
     */
    public static VideoPlayFragment newInstance(String path, String thumbUrl, boolean autoPlay, boolean loop,
                                                String title, boolean showController, boolean fullScreen,
                                                long videoLength, boolean hideShare) {
        VideoPlayFragment fragment = new VideoPlayFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putString("thumbUrl", thumbUrl);
        args.putBoolean("auto_play", autoPlay);
        args.putBoolean("loop", loop);
        args.putString("title", title);
        args.putBoolean("show_controller", showController);
        args.putBoolean("full_screen", fullScreen);
        args.putLong("video_length", videoLength);
        args.putBoolean("is_hidden_share", hideShare);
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
            title = args.getString("title");
            showController = args.getBoolean("show_controller");
            videoLength = args.getLong("video_length");
            hideShare = args.getBoolean("is_hidden_share");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_play, container, false);
        videoView = (VideoView) rootView.findViewById(R.id.video_view);
        thumbView = (ImageView) rootView.findViewById(R.id.iv_cover);
        loadingView = rootView.findViewById(R.id.pb_loading);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!TextUtils.isEmpty(thumbUrl)) {
            Glide.with(this).load(thumbUrl).placeholder(R.color.default_img).centerCrop().into(thumbView);
        }
        TextView lengthView = (TextView) view.findViewById(R.id.tv_video_length);
        // Only a positive length is shown; 0, the value when none was given, hides the label.
        if (videoLength > 0) {
            lengthView.setVisibility(View.VISIBLE);
            lengthView.setText(TimeUtil.formatDuration(videoLength));
        } else {
            lengthView.setVisibility(View.GONE);
        }
        View shareView = view.findViewById(R.id.iv_share);
        // The hidden share button still gets the listener, but a view that is GONE takes no taps,
        // so share runs only when the button shows.
        shareView.setVisibility(hideShare ? View.GONE : View.VISIBLE);
        shareView.setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        // Without showController no MediaController is attached, and the user has no seek
        // controls.
        if (showController) {
            videoView.setMediaController(new MediaController(getActivity()));
        }
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // Looping is set here because the MediaPlayer exists only once the video is
                // prepared.
                mp.setLooping(loop);
                loadingView.setVisibility(View.GONE);
                // Without autoPlay the player waits, with the thumbnail still shown, until a tap
                // on the thumbnail calls start.
                if (autoPlay) {
                    start();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                loadingView.setVisibility(View.GONE);
                AppUtils.showToast(getActivity(), "视频播放失败");
                // Returning true marks the error handled, so VideoView shows no dialog of its own;
                // the thumbnail stays in place.
                return true;
            }
        });
        thumbView.setOnClickListener(this);
        if (!TextUtils.isEmpty(path)) {
            videoView.setVideoURI(Uri.parse(path));
        }
    }

    private void start() {
        // The thumbnail is hidden only when playback starts, so it covers the view until then.
        thumbView.setVisibility(View.GONE);
        videoView.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_share) {
            share();
        } else if (v.getId() == R.id.iv_close) {
            // Close ends the whole activity, not just this fragment.
            getActivity().finish();
        } else if (v.getId() == R.id.iv_cover) {
            // A tap before the player is ready does nothing, so the user has to tap again once it
            // is prepared.
            if (prepared) {
                start();
            }
        }
    }

    /** Shares the video's link as a card. */
    private void share() {
        CommonCard card = new CommonCard();
        // An empty or null title falls back to a fixed default title, and the description is the
        // formatted length, or empty when the length is 0.
        card.setCardTitle(TextUtils.isEmpty(title) ? "视频" : title);
        card.setCardType(0);
        card.setCardImage(thumbUrl);
        card.setCardDescr(videoLength > 0 ? TimeUtil.formatDuration(videoLength) : "");
        // The card's click action is a JSON object carrying the played path under "p"; put throws
        // only for values such as NaN, so with an int and a String the catch is not expected to
        // run.
        JSONObject click = new JSONObject();
        try {
            click.put("aid", 2);
            click.put("p", path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        card.setCardClick(click.toString());
        CardDispatcher.getInstance().share(activity, card);
    }

    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused when the page leaves the screen, and this fragment has no onResume
        // that restarts it.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops and frees the player before the view goes.
        videoView.stopPlayback();
        super.onDestroyView();
    }
}
