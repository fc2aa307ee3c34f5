/*
 * A background Android service that owns one shared MediaPlayer and plays a queue of audio items,
 * driven entirely by broadcasts. ControlReceiver is registered with LocalBroadcastManager for
 * in-app commands and with the system so notification buttons reach it. Commands update playState
 * and call playAt, which resets the player, prepares the next URL asynchronously and starts a
 * Timer that broadcasts progress. onPrepared starts playback only if playState is still PLAY, and
 * the completion and error listeners advance or stop. While the app is in the background,
 * loadNotificationCover fetches a thumbnail off the main thread and posts a notification whose
 * buttons send commands back to the same receiver.
 */
package com.zenvolio.core.audio.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.audio.player.AudioPlayerActivity;
import com.zenvolio.core.audio.player2.AudioPlayerHelper;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.log.ScreenUtils;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

public class MusicService extends Service implements MediaPlayer.OnPreparedListener {
    /**
     * Carries one of the command codes under INTENT_EXTRA; notification buttons also send it, so
     * both receiver registrations include it.
     */
    public static final String ACTION = "com.zenvolio.core.audio.MUSICSERVICE_ACTION";
    /**
     * Carries a new queue as JSON plus the index to play; only the local registration includes it,
     * so it can only come from inside the app.
     */
    public static final String ACTION_CURRENT_AUDIO="com.zenvolio.core.audio.MUSICSERVICE_LIST_ACTION";
    public static final String INTENT_EXTRA = "control";
    public static final int PLAY = 291;
    private static final int PAUSE = 292;
    private static final int STOP = 293;
    private static final int SPIN = 294;
    private static final int NEXT = 295;
    /**
     * Index into audioList; callers may push it one past either end with ++ or --, and playAt
     * wraps it back into range.
     */
    private int currentIndex;// 当前正在播放的歌曲的编号
    /**
     * The starting value matches no command code, so the first PLAY falls through to playAt
     * instead of trying to resume.
     */
    private int playState = 290;

    private LocalBroadcastManager localBroadcastManager;
    private ControlReceiver controlReceiver;
    public static MediaPlayer mediaPlayer;
    private Timer progressTimer;
    private boolean timerRunning = false;
    private List<AudioInfo> audioList = new ArrayList<AudioInfo>();
    /**
     * Holds at most one entry: the buffering percentage of the current item, keyed by its id.
     */
    private Map<Long,Integer> cacheProgressMap=new HashMap<>();
    /**
     * When true the progress timer skips its broadcasts; nothing in this class sets it.
     */
    public static boolean suppressProgress = false;
    /**
     * Volatile because the timer thread reads it while the main thread writes it; true from
     * prepareAsync until onPrepared, and it guards start, pause and position queries.
     */
    public static volatile boolean preparing = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients talk to the service only through broadcasts.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        controlReceiver = new ControlReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenvolio.core.audio.music_notify");
        intentFilter.addAction(ACTION);
        intentFilter.addAction(ACTION_CURRENT_AUDIO);
        localBroadcastManager.registerReceiver(controlReceiver, intentFilter);
        IntentFilter notificationFilter = new IntentFilter();
        notificationFilter.addAction("com.zenvolio.core.audio.music_notify");
        notificationFilter.addAction(ACTION);
        // The same receiver instance is registered twice, so onDestroy has to unregister it from
        // both managers.
        registerReceiver(controlReceiver, notificationFilter);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // Clearing before each put keeps only the current item, so the timer reads 0 for
                // an item until its first buffering update arrives.
                if(audioList!=null&&audioList.get(currentIndex)!=null) {
                    cacheProgressMap.clear();
                    cacheProgressMap.put(audioList.get(currentIndex).getId(), percent);
                }
                Intent intent = new Intent();
                intent.putExtra("audio_cache_progress", percent);
                intent.setAction("com.zenvolio.core.audio.MUSICPLAYER_CACHE_ACTION");
                localBroadcastManager.sendBroadcast(intent);
            }
        });
        // 歌曲播放完毕后
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On the last item playback stops instead of wrapping to the first; otherwise the
                // next item is prepared.
                if (currentIndex == audioList.size() - 1) {// 已经是最后一首歌，则停止播放
                    if (timerRunning) {
                        if (progressTimer != null)
                            progressTimer.cancel();
                        timerRunning = false;
                    }
                    mediaPlayer.stop();
                    playState = STOP;
                    broadcastPlayState(STOP);
                    loadNotificationCover(PAUSE);
                } else {
                    // playState is set after playAt, but prepare is asynchronous, so onPrepared
                    // already sees PLAY when it runs.
                    playAt(++currentIndex);
                    playState = PLAY;
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (timerRunning) {
                    if (progressTimer != null)
                        progressTimer.cancel();
                    timerRunning = false;
                }
                playState = STOP;
                broadcastPlayState(STOP);
                loadNotificationCover(PAUSE);
                // Returning false makes MediaPlayer also call the completion listener after this
                // one.
                return false;
            }
        });

    }

    @Override
    public void onDestroy() {
        // The timer is cancelled before release so its thread stops reading the player; the static
        // field is nulled so other readers can see the player is gone.
        playState = STOP;
        if (timerRunning) {
            if (progressTimer != null)
                progressTimer.cancel();
            timerRunning = false;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (localBroadcastManager != null && controlReceiver != null)
            localBroadcastManager.unregisterReceiver(controlReceiver);
        if (controlReceiver != null)
            unregisterReceiver(controlReceiver);
        // Listeners receive STOP, and the notification switches to the play button if the app is
        // in the background.
        broadcastPlayState(playState);
        loadNotificationCover(PAUSE);
        super.onDestroy();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Cleared first so the progress timer starts reporting again.
        preparing = false;
        // If a PAUSE arrived during preparation, playState is PAUSE and the player stays prepared
        // but idle; a later PLAY resumes it with start().
        if (playState == PLAY) {
            mp.start();
        }
        broadcastPlayState(playState);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Sends the state code under "play_state" to local listeners.
     */
    private void broadcastPlayState(int playState) {
        Intent i = new Intent("action_music_play_state");
        i.putExtra("play_state", playState);
        localBroadcastManager.sendBroadcast(i);
    }

    class ControlReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            /*应用在后台时显示通知，否则取消所有通知*/
            if ("com.zenvolio.core.audio.music_notify".equals(intent.getAction())) {
                // In the foreground every notification of the app is cancelled; in the background
                // the notification is refreshed with the pause button shown.
                if (BaseApplication.inBackground) {
                    loadNotificationCover(PLAY);
                } else {
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                }
            } else if(ACTION_CURRENT_AUDIO.equals(intent.getAction())){
                currentIndex = intent.getIntExtra("current_audio_position", 0);
                audioList = JsonUtils.gson.fromJson(intent.getStringExtra("audio_list"),
                        new TypeToken<List<AudioInfo>>() {}.getType());
                AudioPlayerHelper.saveQueue(audioList, currentIndex);
                int from=intent.getIntExtra("from",0);
                // With any other "from" value, including the default 0, playback restarts at the
                // given index; with 1 or 3 only the queue and the notification change.
                if(from!=1&&from!=3){
                    playCurrent();
                }
                loadNotificationCover(PLAY);
            }else {
                // The default -1 matches no case, so an unknown command only triggers the state
                // broadcast below.
                switch (intent.getIntExtra(INTENT_EXTRA, -1)) {
                    case PLAY:
                        // From PAUSE the player resumes in place; if it is still preparing, start
                        // is skipped and onPrepared starts it because playState becomes PLAY. From
                        // STOP or the initial state, playAt prepares the current item again.
                        if (playState == PAUSE) {
                            if (!preparing)
                                mediaPlayer.start();
                        } else if (playState != PLAY) {
                            playAt(currentIndex);
                        }
                        playState = PLAY;
                        loadNotificationCover(PLAY);
                        break;
                    case PAUSE:
                        // 暂停时
                        if (playState == PLAY) {
                            if (!preparing)
                                mediaPlayer.pause();
                            playState = PAUSE;
                            loadNotificationCover(PAUSE);
                        }
                        break;
                    case STOP:
                        // 当处于播放或者暂停时，才可以停止
                        if (playState == PLAY || playState == PAUSE) {
                            mediaPlayer.stop();
                            playState = STOP;
                            loadNotificationCover(PAUSE);
                        }
                        break;
                    case SPIN:
                        // Moves back one item; at index 0 this becomes -1 and playAt wraps it, so
                        // in a 3-item queue it plays index 2.
                        playAt(--currentIndex);
                        playState = PLAY;
                        break;
                    case NEXT:
                        playAt(++currentIndex);
                        playState = PLAY;
                        break;
                }
                // Every command on this path, even an unknown one, ends with a state broadcast.
                broadcastPlayState(playState);
            }
        }
    }

    /**
     * 加载通知界面的专辑封面
     */
    private void loadNotificationCover(final int mode) {
        // Nothing is posted in the foreground or when the index is out of range.
        if (BaseApplication.inBackground && audioList != null && currentIndex >= 0 && currentIndex < audioList.size() && audioList.get(currentIndex) != null) {
            final AudioInfo audioInfo=audioList.get(currentIndex);
            new AsyncTask<String, Void, Bitmap>() {

                @Override
                protected Bitmap doInBackground(String... params) {

                    Bitmap bm = null;
                    try {
                        // The cover is a 70dp square; the URL is resized to that pixel size, and
                        // Glide's blocking get() is why the load runs in doInBackground.
                        int widthPx = ScreenUtils.dpToPx(70.0F);
                        bm = Glide.with(MusicService.this).load(AppUtils.resizeImageUrl(params[0], widthPx, widthPx)).asBitmap().into(widthPx, widthPx).get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                    // Stays null if loading failed or was interrupted, and then onPostExecute
                    // posts nothing.
                    return bm;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    // Runs on the main thread; audioInfo and mode were captured at call time, so a
                    // track change during the load does not change this notification.
                    super.onPostExecute(bitmap);
                    if (bitmap != null)
                        showNotification(audioInfo, bitmap, mode);
                }
            }.execute(audioInfo.getThumb());
        }
    }

    /**
     * 显示通知
     */
    private void showNotification(AudioInfo audioInfo, Bitmap bitmap, int mode) {

        // The same RemoteViews serves as both the normal and the expanded layout.
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notification_music);
        remoteViews.setImageViewBitmap(R.id.ivImage, bitmap);
        remoteViews.setTextViewText(R.id.tvTitle, audioInfo.getName());
        remoteViews.setTextViewText(R.id.tvArtist, audioInfo.getNickname());

        // 上一首图片
        remoteViews.setImageViewResource(R.id.prev, R.drawable.broadcast_screen_icon_prev);
        // 播放或暂停图片
        if (mode == PLAY) {
            remoteViews.setImageViewResource(R.id.pauseOrResume, R.drawable.broadcast_screen_icon_pause);
            remoteViews.setOnClickPendingIntent(R.id.pauseOrResume, createPauseIntent());
        } else {
            remoteViews.setImageViewResource(R.id.pauseOrResume, R.drawable.broadcast_screen_icon_play);
            remoteViews.setOnClickPendingIntent(R.id.pauseOrResume, createPlayIntent());
        }
        // 下一首图片
        remoteViews.setImageViewResource(R.id.next, R.drawable.broadcast_screen_icon_next);

        // 按钮事件
        remoteViews.setOnClickPendingIntent(R.id.prev, createPrevIntent());
        remoteViews.setOnClickPendingIntent(R.id.next, createNextIntent());

        Notification notification = new Notification.Builder(this).build();
        notification.bigContentView = remoteViews;
        notification.contentView = remoteViews;
        // Tapping the notification body opens AudioPlayerActivity with argument 3; CLEAR_TOP
        // closes activities above an existing instance in the task.
        notification.contentIntent = PendingIntent.getActivity(this, 0,
                AudioPlayerActivity.createIntentFrom(this, 3)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 0);
        notification.defaults = 16;
        // The notification is removed when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // 设置小图标，必须设置，不然无法显示
        notification.icon = R.drawable.ic_notify;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //发出通知
        notificationManager.notify(100, notification);
    }

    /**
     * 点击上一首按钮后发出的通知
     */
    private PendingIntent createPrevIntent() {
        Intent intent = new Intent(ACTION);
        intent.putExtra(INTENT_EXTRA, SPIN);
        // Each button uses its own request code (0 to 3) because PendingIntents that differ only
        // in extras would otherwise be treated as one, and FLAG_UPDATE_CURRENT would overwrite its
        // extras.
        return PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 点击下一首按钮后发出的通知
     */
    private PendingIntent createNextIntent() {
        Intent intent = new Intent(ACTION);
        intent.putExtra(INTENT_EXTRA, NEXT);
        return PendingIntent.getBroadcast(this, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 点击播放按钮后发出的通知
     */
    private PendingIntent createPlayIntent() {
        Intent intent = new Intent(ACTION);
        intent.putExtra(INTENT_EXTRA, PLAY);
        return PendingIntent.getBroadcast(this, 2, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 点击暂停按钮后发出的通知
     */
    private PendingIntent createPauseIntent() {
        Intent intent = new Intent(ACTION);
        intent.putExtra(INTENT_EXTRA, PAUSE);
        return PendingIntent.getBroadcast(this, 3, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Normalises the position, announces it, saves the queue, prepares the item asynchronously and
     * restarts the progress timer. An index past the end wraps to 0 and a negative index wraps to
     * the last item; both cases also rewrite currentIndex. For example, with 3 items, position 3
     * becomes 0. An empty queue does nothing.
     */
    protected synchronized void playAt(int position) {
        if (audioList.size() > 0) {
            // 先停止计时器
            if (timerRunning) {
                // Only one progress task may broadcast at a time, so the previous timer is
                // cancelled first.
                progressTimer.cancel();
                timerRunning = false;
            }
            if (position > audioList.size() - 1)
                position = currentIndex = 0;
            if (position < 0)
                position = currentIndex = audioList.size() - 1;
            // 发送广播通知当前歌曲的位置
            Intent intent = new Intent();
            intent.putExtra("current", position);
            intent.setAction("com.zenvolio.core.audio.MUSICPLAYER_ACTION");
            localBroadcastManager.sendBroadcast(intent);
            // Every caller passes currentIndex or its wrapped value, so this is the same item as
            // position.
            final AudioInfo audio = audioList.get(currentIndex);
            AudioPlayerHelper.saveQueue(audioList, currentIndex);
            // 准备和播放
            try {
                // reset puts the player back into the idle state so it accepts a new data source
                // whatever its previous state was.
                mediaPlayer.reset();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(audio.getUrl());
                // Set before prepareAsync so the timer does not query position or duration during
                // preparation.
                preparing = true;
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // 开启计时器，更新播放器的进度
            progressTimer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    timerRunning = true;
                    if (!suppressProgress && !preparing) {
                        //广播播放进度和缓存进度
                        int cacheProgress=cacheProgressMap.get(audio.getId())==null?0:cacheProgressMap.get(audio.getId());
                        Intent intent = new Intent();
                        intent.putExtra("audio_progress", mediaPlayer.getCurrentPosition());
                        intent.putExtra("audio_duration", mediaPlayer.getDuration());
                        intent.putExtra("audio_cache_progress", cacheProgress);
                        intent.setAction("com.zenvolio.core.audio.MUSICPLAYER_PARAM_ACTION");
                        localBroadcastManager.sendBroadcast(intent);
                    }
                }
            };
            progressTimer.schedule(task, 0, 10);
            // Refreshes the background notification with the pause button showing.
            loadNotificationCover(PLAY);
        }
    }

    /**
     * Restarts the item at currentIndex and marks the state PLAY so onPrepared starts it.
     */
    private void playCurrent() {
        playAt(currentIndex);
        playState = PLAY;
    }
}
