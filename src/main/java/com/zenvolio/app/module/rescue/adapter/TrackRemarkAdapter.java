/*
 * Binds a list of MediaContent remarks to rows, each showing a time, optional text and one media
 * part chosen by the content's data type. getView parses each item's dataDetail as JSON and hides
 * every part of the recycled row. It then shows an image grid (type 2, built by renderImages), a
 * video cover (type 3) or a voice clip (type 4). All voice rows share one lazily created
 * MediaPlayer, with playingView and playingPosition marking the current row, so a tap can tell a
 * stop from a switch. releasePlayer frees that player, and a later voice tap creates a new one.
 */
package com.zenvolio.app.module.rescue.adapter;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.util.common.ToastUtil;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.log.TimeUtil;
import com.zenvolio.core.media.bean.MediaContent;
import com.zenvolio.core.view.VoiceImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackRemarkAdapter extends BaseAdapter{

    /**
     * Kept by reference, not copied; null gives zero rows.
     */
    private List<MediaContent> contents;
    private Activity activity;
    /**
     * Shared by every voice row. It is null until the first voice tap, and again after
     * releasePlayer.
     */
    private MediaPlayer player;
    /**
     * Animation and position of the voice row last started, so another row's tap can stop it.
     */
    private VoiceImageView playingView;
    /**
     * Stays -1 until a clip is started, so no row's first tap is taken as a stop.
     */
    private int playingPosition = -1;

    public TrackRemarkAdapter(Activity activity, List<MediaContent> contents) {
        this.contents = contents;
        this.activity = activity;

    }

    public MediaContent getContent(int position){
        return contents.get(position);
    }

    /**
     * 释放播放器
     */
    public void releasePlayer(){
        // Release, then null, so the next voice tap builds a fresh player. Calling this again
        // does nothing.
        if (player != null){
            player.release();
            player = null;
        }
    }

    @Override
    public int getCount() {
        return contents == null ? 0 : contents.size();
    }

    @Override
    public Object getItem(int position) {
        return getContent(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // New rows get a ViewHolder that stores itself as the view's tag; recycled rows read it
        // back.
        if (convertView == null){
            convertView = activity.getLayoutInflater().inflate(R.layout.item_track_remark_list,parent,false);
            holder = new ViewHolder(convertView);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }
        MediaContent content = getContent(position);
        try {
            // A detail that doesn't parse jumps to the catch and skips all binding below, so the
            // row keeps whatever its views last held.
            JSONObject contentJson = new JSONObject(content.getDataDetail());
            // optString gives an empty string for a missing key, which keeps the text hidden
            // below.
            final String contentText = contentJson.optString("text");
            // Recycled rows still hold the previous item's parts, so each part is hidden and the
            // photo rows are removed before the type shows its own. This matters because
            // renderImages only appends.
            holder.contentText.setText("");
            holder.contentText.setVisibility(View.GONE);
            holder.voiceLayout.setVisibility(View.GONE);
            holder.photosLayout.removeAllViews();
            holder.photosLayout.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.GONE);
            switch (content.getDataType()){
                // 图文类型
                case 2:
                    holder.photosLayout.setVisibility(View.GONE);
                    final JSONArray images = contentJson.optJSONArray("images");
                    // An absent or empty images array leaves the grid hidden, so such a remark
                    // shows only its text.
                    if (images != null && images.length() > 0){
                        holder.photosLayout.setVisibility(View.VISIBLE);
                        renderImages(images,holder.photosLayout);
                    }
                    break;
                // 视频
                case 3:
                    holder.videoLayout.setVisibility(View.VISIBLE);
                    final String videoImage = contentJson.optString("videoImage");
                    final String videoUrl = contentJson.optString("videoUrl");
                    final int duration = contentJson.optInt("duration");
                    // The cover thumbnail is requested at 300 by 150 dp, converted to pixels.
                    Glide.with(activity)
                            .load( ToastUtil.getThumbnailUrl(videoImage, ScreenUtils.dpToPx(300.0F),ScreenUtils.dpToPx(150.0F)))
                            .placeholder(R.color.default_img)
                            .centerCrop()
                            .into(holder.pictureView);
                    holder.videoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtil.playVideo(activity,videoUrl,videoImage,duration,false);
                        }
                    });
                    break;
                // 语音
                case 4:
                    holder.voiceLayout.setVisibility(View.VISIBLE);
                    final String audioUrl = contentJson.optString("audioUrl");
                    final int voiceTime = contentJson.optInt("duration");
                    // A duration of 12 shows as 12"; a missing duration shows 0".
                    holder.voiceLengthText.setText(voiceTime+"\"");
                    holder.voiceLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (player == null){
                                player = new MediaPlayer();
                            }
                            try {
                                // Tapping the playing row stops it. Tapping another row stops the
                                // earlier row's animation and plays this row's clip instead.
                                if (player.isPlaying() && playingPosition == position){
                                    // stop() leaves the player stopped. The else branch's reset()
                                    // is what lets it play again on a later tap.
                                    holder.voiceImageView.stopPlaying();
                                    player.stop();
                                } else{
                                    // Only the earlier row's animation needs stopping here;
                                    // reset() below halts its clip.
                                    if (playingView != null){
                                        playingView.stopPlaying();
                                    }
                                    // Recorded before playback, so a later tap on this row, while
                                    // its clip plays, takes the stop branch.
                                    playingView = holder.voiceImageView;
                                    playingPosition = position;
                                    holder.voiceImageView.startPlaying();
                                    // reset() puts the player back to idle so a new source can be
                                    // set after an earlier clip. prepareAsync() runs off the UI
                                    // thread, and start() runs once the source is ready.
                                    player.reset();
                                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    player.setDataSource(audioUrl);
                                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            mp.start();
                                        }
                                    });
                                    player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                        @Override
                                        public boolean onError(MediaPlayer mp, int what, int extra) {
                                            // Returning true marks the error as handled, so the
                                            // player does not also call the completion listener;
                                            // only the animation is stopped.
                                            holder.voiceImageView.stopPlaying();
                                            return true;
                                        }
                                    });
                                    player.prepareAsync();
                                }
                            } catch (IOException e) {
                                // If the source can't be set, the animation is stopped so the row
                                // doesn't look as if it were playing.
                                holder.voiceImageView.stopPlaying();
                                e.printStackTrace();
                            }
                            // Set after either branch on each tap, so completion stops the player
                            // and the animation of the row tapped last.
                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    player.stop();
                                    holder.voiceImageView.stopPlaying();
                                }
                            });
                        }
                    });
                    break;
            }
            // The location field is hidden for every row.
            holder.locationText.setVisibility(View.GONE);
            // createTime is formatted with the shared dateTimeFormat.
            holder.timeText.setText(TimeUtil.dateTimeFormat.format(content.getCreateTime()));
            // Text shows under any data type whenever the detail has non-empty text.
            if (!TextUtils.isEmpty(contentText)){
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setText(""+contentText);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder{
        TextView locationText;
        TextView timeText;
        TextView contentText;
        LinearLayout voiceLayout;
        TextView voiceLengthText;
        RelativeLayout videoLayout;
        ImageView pictureView;
        LinearLayout photosLayout;
        VoiceImageView voiceImageView;
        public ViewHolder(View parent) {
            locationText = (TextView) parent.findViewById(R.id.tvLocation);
            timeText = (TextView) parent.findViewById(R.id.tvTime);
            contentText = (TextView) parent.findViewById(R.id.tvText);
            voiceLayout = (LinearLayout) parent.findViewById(R.id.llVoice);
            voiceLengthText = (TextView) parent.findViewById(R.id.tvVoiceLength);
            videoLayout = (RelativeLayout) parent.findViewById(R.id.rlVideo);
            pictureView = (ImageView) parent.findViewById(R.id.ivPicture);
            photosLayout = (LinearLayout) parent.findViewById(R.id.llPhotos);
            voiceImageView = (VoiceImageView) parent.findViewById(R.id.voiceImageView);
            parent.setTag(this);
        }
    }

    /**
     * Lays the URLs out three to a row. A new row layout is inflated at indexes 0, 3, 6 and so on,
     * and i % 3 picks the first, second or third slot. With 5 images, row one fills all three
     * slots, and row two fills slots one and two, 10 dp below the first row.
     */
    private void renderImages(JSONArray jsonArray, LinearLayout photosLayout) {
        // Filled as the loop runs. Each click listener reads it later, so the viewer gets every
        // URL of the remark and opens at that image's index.
        final List<String> images = new ArrayList<>();
        View singleLayout = null;
        for (int i = 0; i < jsonArray.length(); i ++){
            final String imageUrl = jsonArray.optString(i);
            images.add(imageUrl);
            // 每行三张图片
            if (i % 3 == 0){
                // Inflated without a parent, so its layout params exist only after addView; this
                // is why the top margin is set after the row is added.
                singleLayout = activity.getLayoutInflater().inflate(R.layout.item_track_image_layout,null);
                photosLayout.addView(singleLayout);
                if (i > 0){
                    ((LinearLayout.LayoutParams)singleLayout.getLayoutParams()).topMargin = ScreenUtils.dpToPx(10.0F);
                }
            }
            // singleLayout is never null here, since index 0 always creates the first row.
            ImageView imageView1,imageView2,imageView3;
            imageView1 = (ImageView) singleLayout.findViewById(R.id.ivImage);
            imageView2 = (ImageView) singleLayout.findViewById(R.id.ivImage2);
            imageView3 = (ImageView) singleLayout.findViewById(R.id.ivImage3);
            if (i % 3 == 0){
                // Thumbnails are requested at 100 by 100, passed as they are, while the video
                // cover goes through dpToPx.
                Glide.with(activity)
                        .load(ToastUtil.getThumbnailUrl(jsonArray.optString(i),100.0F,100.0F))
                        .placeholder(R.color.default_img)
                        .centerCrop()
                        .into(imageView1);
                // Copying i into a final per slot lets each slot open the viewer at its own index.
                final int position = i;
                imageView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.openImageViewer(activity,images,images,position,false);
                    }
                });
            }
            if (i % 3 == 1){
                Glide.with(activity)
                        .load(ToastUtil.getThumbnailUrl(jsonArray.optString(i),100.0F,100.0F))
                        .placeholder(R.color.default_img)
                        .centerCrop()
                        .into(imageView2);
                final int position = i;
                imageView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.openImageViewer(activity,images,images,position,false);
                    }
                });
            }

            if (i % 3 == 2){
                Glide.with(activity)
                        .load(ToastUtil.getThumbnailUrl(jsonArray.optString(i),100.0F,100.0F))
                        .placeholder(R.color.default_img)
                        .centerCrop()
                        .into(imageView3);
                final int position = i;
                imageView3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.openImageViewer(activity,images,images,position,false);
                    }
                });
            }
        }
    }
}
