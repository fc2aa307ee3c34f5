/*
 * Shows a voice entry as a compact row that plays its clip through a MediaPlayer the holder owns.
 * bind reads the duration and audio URL from the entry's JSON and wires the whole row as the play
 * and stop target. Playback and icon handling match VoiceContentHolder, without any expand state,
 * selection or count label. The player survives rebinds until release.
 */
package com.zenvolio.app.module.trip.holder;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.bean.TripSiteContent;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceThumbHolder extends RecyclerView.ViewHolder {

    private ImageView iconView;
    private TextView lengthText;

    /**
     * Null before the first bind and after release; it is shared by the prepared, completion and
     * click listeners.
     */
    private MediaPlayer player;

    public VoiceThumbHolder(View itemView) {
        super(itemView);
        lengthText = (TextView) itemView.findViewById(R.id.tvVoiceLength);
        iconView = (ImageView) itemView.findViewById(R.id.ivVoiceIcon);

    }

    public void bind(TripSiteContent content) {
        // Stays 0 when the JSON cannot be parsed, so the label then reads 0.
        int duration = 0;
        try {
            JSONObject object = new JSONObject(content.getContent());
            duration = object.optInt("duration");
            final String audioUrl = object.optString("audioUrl");

            // Created when the holder has none (first bind or after release); later binds replace
            // the listeners and the captured audioUrl.
            if (player == null)
                player = new MediaPlayer();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts only after the asynchronous prepare completes.
                    mp.start();
                    // No activity is passed to bind, so Glide is tied to the item view's context
                    // instead.
                    Glide.with(itemView.getContext())
                            .load(Integer.valueOf(R.drawable.editor_icon_voice_dynamic))
                            .into(iconView);
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    iconView.setImageResource(R.drawable.editor_icon_voice);
                    // Stopping after completion means the next tap takes the reset-and-prepare
                    // branch.
                    player.stop();
                }
            });
            // The whole row is the tap target, not just the icon.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iconView.setImageResource(R.drawable.editor_icon_voice);
                    try {
                        // isPlaying is also false while preparing, so a repeated tap then resets
                        // and prepares again.
                        if (player.isPlaying())
                            player.stop();
                        else {
                            // reset returns the player to idle, which setDataSource requires after
                            // a stop or an earlier prepare.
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
        // The duration is shown as stored, with no conversion.
        lengthText.setText("语音时长 " + duration + "\"");
    }

    /**
     * Releases the player; the next bind creates a new one.
     */
    public void release() {
        // Safe to call twice; a null field makes the next bind build a new player.
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
