/*
 * Runs an audio playback screen that mostly drives MusicService through local broadcasts; only
 * seeking calls MusicService.mediaPlayer directly. It starts from a list of AudioInfo items taken
 * either from AudioPlayerHelper's saved queue (when "from" is 1 or 3) or from intent extras. It
 * pushes that list and the current index to the service, and sends control codes when buttons are
 * tapped. AudioReceiver takes the service's progress, buffering, track-change and play-state
 * broadcasts and updates the seek bar, times and detail. The fields audioList, currentPosition,
 * audioId, audioType and from are shared by all these paths and are kept in step: whenever
 * currentPosition changes, audioId and audioType are re-read from that list entry.
 */
package com.zenvolio.core.audio.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.audio.activity.AudioDocumentActivity;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.audio.bean.response.AudioDetailResponse;
import com.zenvolio.core.audio.fragment.AudioPlayerListFragment;
import com.zenvolio.core.audio.player2.AudioPlayerHelper;
import com.zenvolio.core.audio.service.MusicService;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.card.share.CardDispatcher;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.log.TimeUtil;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广播播放器
 */
public class AudioPlayerActivity extends BaseActivity{

    /**
     * Sent as "id" in the detail request and the share parameters; copied from the list entry at
     * currentPosition whenever the list is non-empty or the position changes.
     */
    private long audioId;//广播id
    private int audioType;//广播类型
    private int currentPosition;
    /**
     * onCreate replaces this with the saved queue or the decoded extra, and falls back to a new
     * empty list when that yields null.
     */
    private List<AudioInfo> audioList=new ArrayList<>();
    /**
     * Only "from" is set. With 1 or 3, onCreate resumes AudioPlayerHelper's queue and requests
     * detail; any other value makes onCreate look for id and list extras, which this intent does
     * not carry.
     */
    public static Intent createIntentFrom(Context context, int from) {
        Intent intent = new Intent(context, AudioPlayerActivity.class);
        intent.putExtra("from", from);
        return intent;
    }

    /**
     * @param audioId 音频id
     * @param type    音频类型
     */
    public static Intent createIntentById(Context context, long audioId, long type) {
        Intent intent = new Intent(context, AudioPlayerActivity.class);
        intent.putExtra("audio_id", audioId);
        intent.putExtra("audio_type", (int) type);
        return intent;
    }

    /**
     * The list travels as a JSON string made by JsonUtils.codec and is decoded in onCreate with a
     * TypeToken. pos must index into the list, because onCreate reads audioList.get(pos) without a
     * check.
     */
    public static Intent createIntentWithList(Context context, List<AudioInfo> audioList, int pos) {
        Intent intent = new Intent(context, AudioPlayerActivity.class);
        intent.putExtra("current_audio_position", pos);
        intent.putExtra("audio_list", JsonUtils.codec.encode(audioList));
        return intent;
    }

    /**
     * Requests detail for audioId and audioType, along with the current interest id and that
     * interest's user role id. On success, the matching list entry is replaced first, and the list
     * is seeded only if it is still empty; then the view is refreshed. Failures are passed to the
     * base error listener only.
     */
    private void loadAudioDetail() {
        ApiParam apiParam = new ApiParam(ApiUrls.radioGetUrl, AudioDetailResponse.class);
        apiParam.putParam("iid", BaseApplication.getInterestId());
        apiParam.putParam("rid", BaseApplication.findUserRole(BaseApplication.getInterestId()).getId());
        apiParam.putParam("id", audioId);
        apiParam.putParam("type", audioType);
        sendVolleyRequest(new ApiRequest(apiParam, new MyResponseListener<AudioDetailResponse>(this) {
            @Override
            public void onResponse(AudioDetailResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    AudioInfo audioDetail = response.getData();
                    updateAudioItem(audioDetail);
                    // 下发
                    if (audioList.size() == 0) {
                        audioList.add(audioDetail);
                        sendAudioList(audioList);
                    }
                    if(audioDetail!=null){
                        //更新音频信息
                        showAudioInfo(audioDetail);
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }
    /**
     * Replaces the first entry whose id matches at the same index, so later positions do not
     * shift. Example: [A(5), B(7)] with a detail of id 7 replaces index 1. On an empty list
     * nothing happens.
     */
    private void updateAudioItem(AudioInfo audioDetail) {
        if (audioDetail != null && audioList != null && audioList.size() > 0) {
            for (int i = 0; i < audioList.size(); i++) {
                if (audioList.get(i).getId() == audioDetail.getId()) {
                    audioList.remove(i);
                    audioList.add(i, audioDetail);
                    break;
                }
            }
        }
    }
    /**
     * Carries the whole list as JSON together with currentPosition and from, so the service gets
     * the items, the selected index and the entry route in one broadcast. Sent on the delayed
     * startup, on a list click that changes the item, and when a detail seeds an empty list.
     */
    private void sendAudioList(List<AudioInfo> audioInfos) {
        Intent intent = new Intent();
        intent.setAction("com.zenvolio.core.audio.MUSICSERVICE_LIST_ACTION");
        intent.putExtra("audio_list", JsonUtils.toJson(audioInfos));//页面进来得广播
        intent.putExtra("current_audio_position", currentPosition);//当前播放得位置
        intent.putExtra("from", from);//哪里进来得
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Shows the play icon and clears playing, so the next ivPlay tap sends PLAY. It also zeroes
     * the seek bar and elapsed time, and leaves the total time as it was.
     */
    private void resetPlayControls() {
        playView.setImageResource(R.drawable.skin_broadcast_icon_play);//停止
        playing = false;
        seekBar.setProgress(0);
        pastTimeView.setText("00:00");
    }
    /**
     * Entry route from the "from" extra, defaulting to 0. Values 1 and 3 resume the shared queue;
     * a list click sets 2, which makes later showAudioInfo calls start playback.
     */
    private int from;
    /**
     * The document button is enabled only when the item has content. The thumbnail URL is built
     * for 179x179 and circle-cropped by Glide. For from 1 or 3, the icon switches to pause only if
     * the service's player is already playing, and no command is sent. Any other value marks
     * playing and sends PLAY after a 600 ms delay.
     */
    private void showAudioInfo(final AudioInfo data) {
        documentView.setEnabled(data.isHasContent());
        titleView.setText(data.getName());
        anchorView.setText(data.getNickname()+"");
        totalTimeView.setText(TimeUtil.formatDuration(data.getDur()));
        Glide.with(this).load(AppUtils.getImageUrl(data.getThumb(), 179.0F, 179.0F))
                .placeholder(R.drawable.default_circle_img).centerCrop()
                .bitmapTransform(new Transformation[]{new CircleTransformation(this)})
                .into(pictureView);
        //是否是当前播放
        if(from==1||from==3){
            //需要和服务对比一下
            if(MusicService.mediaPlayer!=null&& MusicService.mediaPlayer.isPlaying()){
                playing = true;
                playView.setImageResource(R.drawable.skin_broadcast_icon_pause);//播放中
            }
        }else{
            //直接播放
            playing = true;
            playView.setImageResource(R.drawable.skin_broadcast_icon_pause);//播放中
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendControlBroadcast(MusicService.PLAY);
                }
            }, 600);
        }
    }

    /**
     * The activity itself is the click listener for every button, and onClick dispatches on the
     * view id.
     */
    private void initViews() {
        pictureView = (ImageView) findViewById(R.id.ivAudioPicture);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivShare).setOnClickListener(this);
        findViewById(R.id.ivAudioList).setOnClickListener(this);
        documentView = (ImageView) findViewById(R.id.ivDocument);
        documentView.setOnClickListener(this);
        playView = (ImageView) findViewById(R.id.ivPlay);
        playView.setOnClickListener(this);
        findViewById(R.id.ivPrev).setOnClickListener(this);
        findViewById(R.id.ivNext).setOnClickListener(this);
        findViewById(R.id.layoutTypeBlank).setOnClickListener(this);
        findViewById(R.id.ivClose).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tvTitle);
        anchorView = (TextView) findViewById(R.id.tvAnchor);
        pastTimeView = (TextView) findViewById(R.id.tvPastTime);
        totalTimeView = (TextView) findViewById(R.id.tvTotalTime);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Sets the static MusicService.suppressProgress flag while the thumb is dragged.
                MusicService.suppressProgress = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek bar's max comes from audio_duration, so its progress is passed to
                // seekTo in the same units. The seek is skipped while the player is missing or
                // preparing, but the flag is cleared either way.
                if (MusicService.mediaPlayer != null && !MusicService.preparing) {
                    MusicService.mediaPlayer.seekTo(seekBar.getProgress());
                }
                MusicService.suppressProgress = false;
            }
        });
    }

    private ImageView pictureView;
    private ImageView documentView;
    private TextView titleView, anchorView;
    private ImageView playView;
    private SeekBar seekBar;
    private TextView pastTimeView, totalTimeView;
    /**
     * Panel holding the list fragment. ivAudioList shows it; the blank area, the close button or
     * an item click hide it.
     */
    private View audioListLayout;
    /**
     * Local mirror of play state that decides whether ivPlay sends PLAY or 292. Changed by taps,
     * showAudioInfo and resetPlayControls, but not by progress broadcasts.
     */
    private boolean playing;

    /**
     * Puts the integer code in the "control" extra of a MUSICSERVICE_ACTION broadcast.
     */
    protected void sendControlBroadcast(int action) {
        Intent intent = new Intent();
        intent.setAction("com.zenvolio.core.audio.MUSICSERVICE_ACTION");
        intent.putExtra("control", action);
        localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onClick(View view) {
        // The icon and flag change as soon as the tap happens, before any reply from the service.
        if (view.getId() == R.id.ivPlay) {
            if (!playing) {
                playView.setImageResource(R.drawable.skin_broadcast_icon_pause);//播放
                sendControlBroadcast(MusicService.PLAY);
                playing = true;
            } else {
                playView.setImageResource(R.drawable.skin_broadcast_icon_play);
                sendControlBroadcast(292);
                playing = false;
            }
        } else if (view.getId() == R.id.ivPrev) {
            //前一个,继续播放
            playView.setImageResource(R.drawable.skin_broadcast_icon_pause);//播放
            // currentPosition is not changed here; in this class it moves only on a list click or
            // a MUSICPLAYER_ACTION broadcast.
            sendControlBroadcast(294);
            playing = true;
        } else if (view.getId() == R.id.ivNext) {
            //后一个，继续播放
            playView.setImageResource(R.drawable.skin_broadcast_icon_pause);//播放
            sendControlBroadcast(295);
            playing = true;
        } else if (view.getId() == R.id.ivAudioList) {
            audioListLayout.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.ivDocument) {
            // Uses the entry at currentPosition; the button is clickable only when showAudioInfo
            // found content.
            startActivity(AudioDocumentActivity.createIntent(this, audioList.get(currentPosition).getContent(), audioList.get(currentPosition).getName()));
        } else if (view.getId() == R.id.ivBack) {
            finish();
        } else if (view.getId() == R.id.ivShare) {
            // Share is the one path that checks currentPosition against the list size; with no
            // entry it shows a toast instead.
            AudioInfo currentAudioInfo = currentPosition < audioList.size() ? audioList.get(currentPosition) : null;
            if(currentAudioInfo!=null){
                //需要分享
                CommonCard commonCard = new CommonCard();
                commonCard.setCardTitle(currentAudioInfo.getName());
                commonCard.setCardDescr(currentAudioInfo.getDesc());
                commonCard.setCardImage(currentAudioInfo.getThumb());
                commonCard.setCardType(0);
                JSONObject cardClick = new JSONObject();
                JSONObject param = new JSONObject();
                try {
                    param.put("id", audioId);
                    param.put("iid", BaseApplication.getInterestId());
                    param.put("type", audioType);
                    param.put("url", currentAudioInfo.getUrl());
                    // "p" holds the parameters as a nested JSON string rather than an object, next
                    // to an "aid" of 50.
                    cardClick.put("p", param.toString());
                    cardClick.put("aid", 50);
                } catch (JSONException e) {
                    // If a put fails, the card is still shared with whatever keys were added
                    // before the failure.
                    e.printStackTrace();
                }
                commonCard.setCardClick(cardClick.toString());
                CardDispatcher.getInstance().share(AudioPlayerActivity.this, commonCard);
            }else{
                AppUtils.showToast(AudioPlayerActivity.this,"音频对象为空");

            }
        } else if (view.getId() == R.id.layoutTypeBlank) {
            audioListLayout.setVisibility(View.GONE);
        } else if (view.getId() == R.id.ivClose) {
            audioListLayout.setVisibility(View.GONE);
        } else {
            super.onClick(view);
        }
    }

    private AudioReceiver audioReceiver;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // localBroadcastManager is assigned before anything else, because sendAudioList and
        // sendControlBroadcast both use it.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent(this, MusicService.class);
        startService(intent);
        // The service is started before super.onCreate, so it is already requested when the layout
        // and receiver are set up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);
        audioReceiver = new AudioReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenvolio.core.audio.MUSICPLAYER_ACTION");
        filter.addAction("com.zenvolio.core.audio.MUSICPLAYER_PARAM_ACTION");
        filter.addAction("com.zenvolio.core.audio.MUSICPLAYER_CACHE_ACTION");
        filter.addAction("action_music_play_state");
        // Registers for the four actions AudioReceiver handles; onDestroy unregisters the same
        // receiver.
        localBroadcastManager.registerReceiver(audioReceiver, filter);
        audioListLayout = findViewById(R.id.llAudiosLayout);
        final AudioPlayerListFragment fragment = (AudioPlayerListFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentAudioList);
        from = getIntent().getIntExtra("from",0);
        if (from == 1 || from == 3) {
            //播放列表
            currentPosition = AudioPlayerHelper.getCurrentPosition();
            audioList = AudioPlayerHelper.loadQueue();
        } else {
            audioId = getIntent().getLongExtra("audio_id", 0);
            audioType = getIntent().getIntExtra("audio_type", 1);
            currentPosition = getIntent().getIntExtra("current_audio_position", 0);
            audioList = (List<AudioInfo>) JsonUtils.codec.decode(getIntent().getStringExtra("audio_list"),new TypeToken<List<AudioInfo>>(){}.getType());
        }
        if (audioList == null) {
            audioList = new ArrayList<>();
        }
        // currentPosition must be below the list size here, because get is called without a check.
        if (audioList.size() > 0) {
            AudioInfo audioInfo = audioList.get(currentPosition);
            audioId = audioInfo.getId();
            audioType = audioInfo.getType();
        }
        fragment.setAudioList(audioList);
        fragment.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                audioListLayout.setVisibility(View.GONE);
                // Tapping the item already selected only closes the panel.
                if (currentPosition != position) {
                    // Setting from to 2 makes showAudioInfo send PLAY once the new detail arrives.
                    from = 2;
                    currentPosition = position;//刷新数据
                    sendAudioList(audioList);
                    AudioInfo audioInfo=audioList.get(currentPosition);
                    audioId = audioInfo.getId();
                    audioType = audioInfo.getType();
                    loadAudioDetail();
                }
            }
        });
        initViews();
        //页面进来直接下发一波歌单
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The list is sent after 500 ms and only if it is non-empty; an empty list is sent
                // later by loadAudioDetail once it is seeded.
                if (audioList.size() > 0) {
                    sendAudioList(audioList);
                }
            }
        }, 500);

        // Detail is loaded when resuming, or when only an id was given. For a list extra with from
        // 0, no request is made here, so the title and artwork stay blank until a list click or a
        // MUSICPLAYER_ACTION broadcast calls loadAudioDetail.
        if (from == 1||
                from == 3||(audioList.size() == 0 && audioId != 0)) {
            loadAudioDetail();
        }
    }

    @Override
    protected void onDestroy() {
        if (localBroadcastManager != null && audioReceiver != null) {
            localBroadcastManager.unregisterReceiver(audioReceiver);
        }
        super.onDestroy();
    }

    /**
     * Receives on the main thread, as LocalBroadcastManager delivers, so it can update views
     * directly.
     */
    class AudioReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zenvolio.core.audio.MUSICPLAYER_CACHE_ACTION".equals(intent.getAction())) {
                //播放器的缓冲比例
                int cacheProgress = intent.getIntExtra("audio_cache_progress", 0);
                if (null != seekBar) {
                    // Turns a percentage into the seek bar's scale. Example: max 200000 and cache
                    // 50 give 200000 × 50 × 0.01 = 100000.
                    seekBar.setSecondaryProgress((int) (cacheProgress * seekBar.getMax() * 0.01));
                }
            } else if ("com.zenvolio.core.audio.MUSICPLAYER_PARAM_ACTION".equals(intent.getAction())) {
                //播放器的进度
                int duration = intent.getIntExtra("audio_duration", 0);
                int progress = intent.getIntExtra("audio_progress", 0);
                int cacheProgress = intent.getIntExtra("audio_cache_progress", 0);
                if (null != seekBar){
                    // The max is reset from every progress broadcast. Times arrive in milliseconds
                    // and are divided by 1000 for display; for example, 125000 is formatted as 125
                    // seconds.
                    seekBar.setMax(duration);
                    seekBar.setProgress(progress);
                    seekBar.setSecondaryProgress((int) (cacheProgress * seekBar.getMax() * 0.01));
                }
                pastTimeView.setText(TimeUtil.formatDuration(progress/1000));
                totalTimeView.setText(TimeUtil.formatDuration(duration/1000));
            } else if ("com.zenvolio.core.audio.MUSICPLAYER_ACTION".equals(intent.getAction())) {
                //音频信息
                currentPosition = intent.getIntExtra("current", 0);
                AudioInfo audioInfo=audioList.get(currentPosition);
                audioId = audioInfo.getId();
                audioType = audioInfo.getType();
                loadAudioDetail();
            } else if ("action_music_play_state".equals(intent.getAction())) {
                int playState = intent.getIntExtra("play_state", 0);
                // Only play_state 293 is handled: it resets the controls through resetPlayControls. Other
                // states are ignored.
                if (playState == 293) {
                    resetPlayControls();
                }
            }
        }

    }
}
