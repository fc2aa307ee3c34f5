/*
 * Binds a voice entry in the trip edit list and plays its clip through a MediaPlayer owned by the
 * holder. The expanded flag shows or hides the voice area. The duration and audio URL are read
 * from the entry's JSON. A tap on the voice area stops the clip if it is playing; otherwise it
 * resets the player to the URL and prepares it asynchronously. The prepared callback then starts
 * playback and shows the playing icon, and completion restores the static icon. The player
 * survives rebinds until release, and ivShow taps change the adapter's selection the same way the
 * video holder does.
 */
package com.zenvolio.app.module.trip.holder;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.activity.LocationTripEditActivity;
import com.zenvolio.app.module.trip.bean.TripSiteContent;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceContentHolder extends TripContentBaseHolder {

    private View voiceLayout;
    private ImageView iconView;
    private TextView lengthText;

    private LocationTripEditActivity activity;
    private int position;

    /**
     * Null before the first bind and after release; the listeners set in bind all act on this one
     * instance.
     */
    private MediaPlayer player;

    public VoiceContentHolder(View itemView) {
        super(itemView);
        typeText.setText("语音类型");
        voiceLayout = itemView.findViewById(R.id.llContentVoice);
        lengthText = (TextView) itemView.findViewById(R.id.tvVoiceLength);
        iconView = (ImageView) itemView.findViewById(R.id.ivVoiceIcon);

    }

    public void bind(final LocationTripEditActivity activity, TripSiteContent content, final int position) {
        this.activity = activity;
        this.position = position;
        if (expanded) {
            toggleButton.setImageResource(R.drawable.editor_icon_unfold_pressed);
            voiceLayout.setVisibility(View.VISIBLE);
        } else {
            toggleButton.setImageResource(R.drawable.editor_icon_unfold_normal);
            voiceLayout.setVisibility(View.GONE);
        }

        // Starts at 0 so the labels still read 0 seconds if the JSON cannot be parsed.
        int duration = 0;
        try {
            JSONObject object = new JSONObject(content.getContent());
            duration = object.optInt("duration");
            final String audioUrl = object.optString("audioUrl");

            // Created when the holder has none (first bind or after release); each bind only
            // replaces the listeners and the audioUrl the click handler captures.
            if (player == null)
                player = new MediaPlayer();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback can begin only here, once prepareAsync has finished, and the
                    // playing icon is swapped in at the same moment.
                    mp.start();
                    Glide.with(activity)
                            .load(Integer.valueOf(R.drawable.editor_icon_voice_dynamic))
                            .into(iconView);
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    iconView.setImageResource(R.drawable.editor_icon_voice);
                    // Leaves the player stopped, so isPlaying is false and the next tap goes
                    // through reset and prepares again.
                    player.stop();
                }
            });

            voiceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The static icon is set first on every tap; the playing icon comes back only
                    // from onPrepared.
                    iconView.setImageResource(R.drawable.editor_icon_voice);
                    try {
                        // isPlaying is also false while preparation is still running, so a second
                        // tap during that time resets and prepares again.
                        if (player.isPlaying())
                            player.stop();
                        else {
                            // MediaPlayer accepts setDataSource only in its idle state, and reset
                            // brings it there after a stop, a completion or an earlier prepare.
                            player.reset();
                            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            player.setDataSource(audioUrl);
                            player.prepareAsync();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the video holder, the duration is shown as stored with no division, so 15 reads
        // as "语音时长 15\"" and "(15秒)".
        lengthText.setText("语音时长 " + duration + "\"");
        countText.setText("(" + duration + "秒)");
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Same selection toggle as the video holder: an expanded row clears the selection and a
        // collapsed one selects itself.
        if (v.getId() == R.id.ivShow) {
            if (expanded)
                activity.getAdapter().setSelectedPosition(-1);
            else
                activity.getAdapter().setSelectedPosition(position);
            activity.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Releases the player; the next bind creates a new one.
     */
    public void release() {
        // The null check makes repeated calls harmless, and clearing the field lets the next bind
        // create a new player.
        if (player != null) {
            player.release();
            player = null;
        }
    }

}
