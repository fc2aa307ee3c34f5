/*
 * Static helpers that keep the play queue in preferences and talk to MusicService through local
 * broadcasts. The queue is stored as JSON under current_audio_list, with the index under
 * current_audio_position. saveQueue writes both, and getCurrentAudio reads them back through
 * loadQueue to find the current item. startPlayback starts the service and, 500 ms later,
 * broadcasts the list and index to it, while isCurrentPlaying combines the stored current item
 * with the service's static player.
 */
package com.zenvolio.core.audio.player2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.audio.service.MusicService;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.log.PrefsUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AudioPlayerHelper {

    /**
     * 获取当前广播正在播放的位置
     */
    public static int getCurrentPosition() {
        // Defaults to 0 when no index was saved.
        return PrefsUtil.getInt("current_audio_position", 0);
    }

    /**
     * 发送通知广播,让通知更新
     */
    public static void sendNotifyBroadcast(Context context) {
        Intent intent = new Intent();
        // Only receivers registered with LocalBroadcastManager in this process see it.
        intent.setAction("com.zenvolio.core.audio.music_notify");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 发送控制广播（播放 暂停 停止等）
     */
    public static void sendControlBroadcast(Context context,int control) {
        Intent intent = new Intent();
        intent.setAction("com.zenvolio.core.audio.MUSICSERVICE_ACTION");
        intent.putExtra("control", control);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * 启动服务，延迟发送音频列表，开始播放
     * @param audioList 音频列表
     * @param position 当前播放歌曲位置
     */
    public static void startPlayback(final Context context , final List<AudioInfo> audioList, final int position){
        Intent serviceIntent = new Intent(context,MusicService.class);
        context.startService(serviceIntent);
        // new Handler() binds to the calling thread's Looper, so the caller must be on a thread
        // that has one, such as the main thread. Local broadcasts are not kept, so the list
        // reaches the service only if its receiver is registered when the delayed send runs.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent();
                intent.setAction("com.zenvolio.core.audio.MUSICSERVICE_LIST_ACTION");
                // The list is turned into JSON when the delayed task runs, not when startPlayback
                // is called, so changes made within the 500 ms are sent.
                intent.putExtra("audio_list", JsonUtils.toJson(audioList));
                intent.putExtra("current_audio_position", position);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }, 500);
    }


    /**
     * Only stores the queue; nothing is sent to the service.
     */
    public static void saveQueue(List<AudioInfo> list,int position) {
        PrefsUtil.putString("current_audio_list", JsonUtils.toJson(list));
        PrefsUtil.putInt("current_audio_position", position);
    }

    public static boolean isCurrentPlaying(long id, int type) {
        // Each getCurrentAudio call reads and parses the stored queue again. The result is true
        // only when id and type match the stored current item and the service's static player
        // exists and is playing.
        return AudioPlayerHelper.getCurrentAudio() != null &&
                id == AudioPlayerHelper.getCurrentAudio().getId() &&
                type == AudioPlayerHelper.getCurrentAudio().getType() && MusicService.mediaPlayer!=null && MusicService.mediaPlayer.isPlaying();
    }

    public static AudioInfo getCurrentAudio(){
        List<AudioInfo> datas = AudioPlayerHelper.loadQueue();
        // An empty queue or a stored index outside 0 to size - 1 gives null; with 3 items, index 3
        // returns null.
        if (datas != null && datas.size() > 0 && AudioPlayerHelper.getCurrentPosition()>=0 && AudioPlayerHelper.getCurrentPosition() < datas.size())
            return datas.get(AudioPlayerHelper.getCurrentPosition());
        return null;
    }

    public static List<AudioInfo> loadQueue() {
        String audioListJson = PrefsUtil.getString("current_audio_list", "");
        List<AudioInfo> audioInfoList = null;
        // An empty or missing stored string skips parsing, and a null parse result also falls back
        // to a new empty list, so callers never get null.
        if (!TextUtils.isEmpty(audioListJson)) {
            audioInfoList = JsonUtils.codec.fromJson(audioListJson, new TypeToken<List<AudioInfo>>() {
            }.getType());
        }

        if (audioInfoList == null) {
            audioInfoList = new ArrayList<>();
        }
        return audioInfoList;
    }
}
