/*
 * Records microphone audio in AMR segments, merges them into one file after each stop, and lets
 * the user play back, delete or hand on the result for publishing. Pressing start creates a
 * MediaRecorder, a one-second counter and an AmplitudeRenderer, which a 5 ms timer feeds with the
 * recorder's maximum amplitude. Pressing it again stops the recorder and merges recordedFiles, so
 * after a stop that captured audio the list holds one merged path. Playback and recording exclude
 * each other through which buttons are enabled, and the recording, playing and recorder fields
 * carry that state between the click handlers.
 */
package com.zenvolio.core.audio.recorder;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cleveroad.audiovisualization.DbmHandler;
import com.cleveroad.audiovisualization.GLAudioVisualizationView;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.audio.activity.AudioPublishActivity;
import com.zenvolio.core.audio.player2.AudioPlayerHelper;
import com.zenvolio.core.config.StoragePaths;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.TimeUtil;
import com.zenvolio.core.view.dialog.TextButtonsDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AudioRecordActivity extends TitleBarActivity {

    /**
     * Runs every 5 ms from onCreate until onDestroy on its own thread, pushing the current
     * amplitude into amplitudeRenderer.
     */
    private Timer amplitudeTimer;
    /**
     * Null until the first recording start, which keeps the amplitude task idle; each start
     * replaces it with a new instance.
     */
    private AmplitudeRenderer amplitudeRenderer;

    private FrameLayout visualizerContainer;
    /**
     * Non-null only between startRecording and stopRecorder, which nulls it after release;
     * finishRecording and the amplitude task test it for that.
     */
    private MediaRecorder recorder;
    private GLAudioVisualizationView visualizer;
    /**
     * Built once in onCreate and reset before every playback; released and nulled in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    // 录音 计时器
    private Timer recordTimer;

    public static Intent createIntent(Context context) {
        return new Intent(context, AudioRecordActivity.class);
    }

    private TextView startButton,resumeOrPauseButton,confirmButton;
    private TextView timeText;
    // 录制文件夹
    private File recordDir;
    // 录制的时间长度   单位秒
    private int recordedSeconds;
    // 自定义计时器 定时更新时间
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the main thread for each message from the record timer; 75 counted seconds,
            // for example, become 75000 ms for formatMillis.
            timeText.setText(TimeUtil.formatMillis(recordedSeconds *1000));
        }
    };
    // 是否正在录制
    private boolean recording;
    /**
     * True from the first play press until stopPlayback, and while true the play button pauses and
     * resumes instead of restarting.
     */
    private boolean playing;

    /**
     * The segment being recorded or last recorded; finishRecording adds its path and stopRecorder
     * deletes it if nothing was captured.
     */
    private File recordFile;
    private boolean recordPaused;
    private boolean recorderStopped;
    // 录音结束
    private boolean recordFinished;
    /**
     * Used for both segment and merged file names, each built from the current millisecond plus
     * this suffix.
     */
    private final String fileExtension=".amr";
    /**
     * Holds segment paths while recording; after a successful merge it holds only the merged file,
     * whose entry 0 is used for play, save and delete.
     */
    private List<String> recordedFiles = new ArrayList();
    /**
     * 删除录制的原始文件
     */
    private void deleteRecordedFiles(boolean deleteCompositeFile) {
        // Deletes each listed path that still exists; with deleteCompositeFile it also deletes
        // recordFile, which is the latest segment, not the merged output.
        for (int i=0;i<recordedFiles.size();i++) {
            File file = new File(recordedFiles.get(i));
            if (file.exists()){
                file.delete();
            }
        }
        if (deleteCompositeFile) {
            recordFile.delete();
        }
    }

    private void playRecording() {
        try {
            // Reset lets setDataSource be called on a player that was used before, and the merged
            // file at index 0 is then prepared synchronously and started.
            mediaPlayer.reset();
            // 录音完成后 将第一个录音地址赋值给播放器
            mediaPlayer.setDataSource(recordedFiles.get(0));
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void togglePlayback() {
        // Recording stays blocked while sound plays, because the start button is disabled on
        // resume and enabled again on pause.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            startButton.setEnabled(true);
            resumeOrPauseButton.setText("开始播放");
            resumeOrPauseButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.broadcast_icon_play_selector,0,0);
        } else {
            mediaPlayer.start();
            startButton.setEnabled(false);
            resumeOrPauseButton.setText("暂停播放");
            resumeOrPauseButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.broadcast_icon_pause_selector,0,0);
        }
    }
    private void stopPlayback() {
        // Returns early when playback never started, so calls from completion or from a recording
        // start are harmless.
        if(!playing) {
            return;
        }
        playing = false;
        mediaPlayer.stop();
        startButton.setEnabled(true);
    }
    /**
     * 录制结束
     */
    private void finishRecording(){
        // Marks the segment for merging; stopRecorder then stops and releases the recorder and cancels
        // the second counter.
        recordFinished = true;
        // recorder is null when startRecording skipped or failed, and then no segment path is
        // added.
        if (recorder != null) {
            recordedFiles.add(recordFile.getPath());
        }
        recordPaused = true;
        stopRecorder();
        // 停止计时器
        recordTimer.cancel();
    }

    /**
     * 开始录制  启动计时器 并用MediaRecorder录制到录制文件夹中的新文件
     */
    private void startRecording(){
        recordPaused = false;
        // The counter starts even when no recorder gets created and continues from the current
        // recordedSeconds, so time adds up over several segments until delete resets it.
        TimerTask recordTimerTask = new TimerTask() {
            @Override
            public void run() {
                    recordedSeconds ++;
                    uiHandler.sendEmptyMessage(1);
            }
        };
        recordTimer = new Timer();
        // The first tick comes one second after start, then one each second, each on the timer's
        // own thread.
        recordTimer.schedule(recordTimerTask,1000,1000);
        try {
            if (!AppUtils.isSdCardAvailable()){
                AppUtils.showToast(this,"SD卡不可用");
            }else {
                // Each start writes a new segment file; recordDir was set in onCreate only if the
                // SD card was available then.
                recordFile = new File(recordDir,System.currentTimeMillis()+fileExtension);
                recorder = new MediaRecorder();
                // The audio source must be set before the output format, and the format before the
                // encoder and output file, all before prepare; 8000 Hz is the AMR-NB sampling
                // rate.
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setAudioSamplingRate(8000);
                recorder.setOutputFile(recordFile.getAbsolutePath());
                recorder.prepare();
                recorder.start();
                recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                    @Override
                    public void onInfo(MediaRecorder mr, int what, int extra) {
                    }
                });
                // Tells stopRecorder and onDestroy that this recorder must still be stopped.
                recorderStopped = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    protected void stopRecorder() {
        // stop throws a RuntimeException when no audio was captured, for example when recording is
        // stopped right after it starts.
        if (recorder != null && !recorderStopped) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // No audio was captured, so the segment file is dropped.
                recordedFiles.remove(recordFile.getPath());
                recordFile.delete();
            }
            // Release runs on both paths so the microphone is freed, and nulling the field makes
            // later calls skip this block.
            recorder.release();
            recorder = null;
        }
        // The second counter is cancelled even when no recorder existed, so the displayed time
        // stops with the recording.
        recordTimer.cancel();
    }
    public void mergeRecordings(List<String> paths,boolean delResource) {
        // An empty list, for example after a failed stop removed the only segment, leaves nothing
        // to merge and no file is created.
        if (paths.isEmpty()) {
            return;
        }
        try {
            File file = new File(recordDir, System.currentTimeMillis() + fileExtension);
            if (!file.exists()) {
                file.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(file);// 建立一个可存取字节的文件

            for (int i = 0; i< paths.size(); i++) {
                File f = new File(paths.get(i));
                Log.d("list的长度", paths.size() + "");
                FileInputStream fis = new FileInputStream(f);// 打开待合成的录音文件
                // Each input is read into a buffer sized from available(), so one read normally
                // takes in the whole segment.
                byte[] buffer = new byte[fis.available()];
                int n = buffer.length;
                // The first file is copied whole, and every later file loses its first 6 bytes, so
                // only the first file's leading bytes reach the output; a 1006-byte merged file
                // plus a 506-byte segment gives 1006 + 500 = 1506 bytes.
                if (i == 0) {
                    // 读取文件内容到buffer 数组中
                    while ((fis.read(buffer)) != -1) {
                        // 将buffer 中的内容写到文件中
                        fos.write(buffer, 0, n);
                    }
                } else {
                    while (fis.read(buffer) != -1) {
                        // 将buffer 中除去前6个字节的内容写到文件中
                        fos.write(buffer, 6, n - 6);
                    }
                }
                fos.flush();
                fis.close();
                System.out.println("合成文件长度：" + file.length());
            }
            fos.close();
            // Deletion works on the recordedFiles field rather than on paths, so the sources are
            // removed only when the caller passes that field, as onClick does.
            deleteRecordedFiles(delResource);
            // The list is rewritten in place: [A, B] becomes [C], where C is the new merged file.
            paths.clear();
            paths.add(file.getPath());
        } catch (Exception e) {
            // A failure before the deletion step leaves both the list and its segment files as
            // they were.
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        // Confirmation is asked only when something was recorded, and leaving through the dialog
        // finishes without deleting any files.
        if (recordedFiles.size()>0){
            final TextButtonsDialog dialog = new TextButtonsDialog().show(this);
            dialog.setTitle("确定退出？");
            dialog.addButton("继续录制", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.addColoredButton("退出", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            },getResources().getColor(R.color.red));
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The start button toggles: a second press ends the segment, merges it, and enables
        // confirm and play.
        if (v.getId()==R.id.tvStart){
            if (recording){
                recording = false;
                startButton.setText("开始录制");
                startButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.skin_broadcast_icon_record_selector,0,0);
                confirmButton.setEnabled(true);
                resumeOrPauseButton.setEnabled(true);
                // 结束录制
                finishRecording();
                // The visualizer is released once the segment is finished, and the next start
                // links a new renderer to it.
                visualizer.release();
                if (amplitudeRenderer!=null){
                    amplitudeRenderer.stop();
                }
                // Merging after each stop means the next start appends to this merged file rather
                // than piling up segments.
                mergeRecordings(recordedFiles,false);
                // An empty list here means nothing was captured, so confirm and play are disabled
                // again.
                if (recordedFiles.isEmpty()) {
                    confirmButton.setEnabled(false);
                    resumeOrPauseButton.setEnabled(false);
                }
            } else {
                recording = true;
                startButton.setText("暂停录制");
                startButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.skin_broadcast_icon_stop,0,0);
                // 停止播放控制  录音和播放暂不能同时进行
                stopPlayback();
                // 录音和播放功能不能同时进行
                confirmButton.setEnabled(false);
                resumeOrPauseButton.setEnabled(false);

                // 开始录制文件操作
                    startRecording();
                // A new renderer on each start; the amplitude task begins feeding it as soon as
                // both it and recorder are set.
                amplitudeRenderer = new AmplitudeRenderer();
                visualizer.linkTo(amplitudeRenderer);

            }
        }else if (v.getId()==R.id.tvConfirm){
            // The dialog offers to delete the recording at index 0 or to save it.
            final TextButtonsDialog dialog = new TextButtonsDialog().show(this);
            dialog.setTitle("确定保存？");
            dialog.addButton("删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Delete removes only entry 0, which after a merge is the single merged file,
                    // and then resets the counter and its display.
                    if (recordedFiles.size()>0){
                        File delFile = new File(recordedFiles.get(0));
                        if (delFile.exists()){
                            delFile.delete();
                        }
                        recordedFiles.clear();
                        // 重置录制状态
                        recordedSeconds = 0;
                        timeText.setText("00:00:00");
                        confirmButton.setEnabled(false);
                        resumeOrPauseButton.setEnabled(false);
                        // The stop already cancelled this timer, and calling Timer.cancel again
                        // has no effect.
                        recordTimer.cancel();
                    }
                }
            });
            dialog.addColoredButton("保存", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Expects the list to have an entry; confirm is enabled only after a stop that
                    // left one.
                    File saveFile = new File(recordedFiles.get(0));
                    if (saveFile.exists()){
                        // 传递录制的语音文件 文件大小和时长
                        Intent intent = AudioPublishActivity.createIntent(AudioRecordActivity.this,saveFile.getAbsolutePath(),saveFile.length(),recordedSeconds);
                        startActivity(intent);
                        finish();
                    }
                }
            },getResources().getColor(R.color.red));
        }else if (v.getId()==R.id.tvResumeOrPause){
            // The first press starts playback from the beginning, and later presses while playing
            // only pause or resume.
            if (playing) {
                togglePlayback();
            } else {
                playing = true;
                startButton.setEnabled(false);
                resumeOrPauseButton.setText("暂停播放");
                resumeOrPauseButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.broadcast_icon_pause_selector,0,0);
                playRecording();
                // During playback the visualizer is driven by a handler that the library factory
                // builds from the player, in place of the recording renderer.
                visualizer.linkTo(DbmHandler.Factory.newVisualizerHandler(this, mediaPlayer));
                // The completion listener is set again after the view's queued work runs, with the
                // same behaviour as the one from onCreate.
                visualizer.post(new Runnable() {
                    @Override
                    public void run() {
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                resumeOrPauseButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.broadcast_icon_play_selector,0,0);
                                stopPlayback();
                            }
                        });
                    }
                });
            }
        }else {
            // Clicks on any other view are passed to the superclass.
            super.onClick(v);
        }
    }
    /**
     * 录制语音
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AudioPlayerHelper.sendControlBroadcast(this, 292);
        setContentView(R.layout.activity_audio_record);
        setTitle("录制声音");
        amplitudeTimer = new Timer();
        // The amplitude task starts here but sends nothing until a recording start sets both
        // amplitudeRenderer and recorder, and it sends 0 when recording is false.
        TimerTask showTimerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    if (amplitudeRenderer != null && recorder != null) {
                        Float amplitude = 0f;
                        if (recording) {
                            amplitude = (float) recorder.getMaxAmplitude();
                        }
                        amplitudeRenderer.onDataReceived(amplitude);
                    }
                } catch (Exception e) {

                }

            }
        };
        amplitudeTimer.schedule(showTimerTask, 5, 5);
        visualizerContainer = (FrameLayout)findViewById(R.id.visualizer_view);
        visualizer = ((GLAudioVisualizationView.Builder) ((GLAudioVisualizationView.Builder) new GLAudioVisualizationView.Builder(this)
                .setLayersCount(1)
                .setWavesCount(10)
                .setWavesHeight(300.0f)
                .setWavesFooterHeight(80.0f)
                .setBubblesPerLayer(40)
                .setBubblesSize(60.0f)
                .setBubblesRandomizeSize(true)
                .setBackgroundColor(getResources().getColor(R.color.blue)))
                .setLayerColors(new int[]{R.color.red}))
                .build();
        visualizerContainer.addView(visualizer);

        // 查看文件夹是否存在 不存在创建
        if (AppUtils.isSdCardAvailable()){
            String radioPath = StoragePaths.radioDir;
            recordDir = new File(radioPath);
            // 创建目录
            if (!recordDir.exists()) {
                recordDir.mkdirs();
            }
        }
        mediaPlayer = new MediaPlayer();
        // 播放结束后
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // 设置界面播放按钮图片
                resumeOrPauseButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.broadcast_icon_play_selector,0,0);
                stopPlayback();
            }
        });

        startButton = (TextView) findViewById(R.id.tvStart);
        startButton.setOnClickListener(this);

        timeText = (TextView) findViewById(R.id.tvRecordedTime);
        timeText.setText("00:00:00");

        resumeOrPauseButton =(TextView) findViewById(R.id.tvResumeOrPause);
        resumeOrPauseButton.setOnClickListener(this);

        confirmButton =(TextView) findViewById(R.id.tvConfirm);

        confirmButton.setOnClickListener(this);
    }


    @Override
	protected void onDestroy() {
		try {
            // Each resource is checked for null because the user may leave before ever recording
            // or playing.
            if (visualizer!=null){
                visualizer.release();
            }
            if (mediaPlayer != null) {
                // stop throws IllegalStateException on a player that was never prepared, so it is
                // caught here to still reach release.
                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (recordTimer!=null){
                recordTimer.cancel();
            }
            // Stops a recorder left running when the screen closes during a recording.
            if (recorder != null && !recorderStopped) {
                recorder.stop();
                recorder = null;
            }
			if (amplitudeTimer != null) {
				amplitudeTimer.cancel();
			}
		} catch (Exception e) {
			// One catch covers every step, so an exception skips the rest of the cleanup, but
			// super.onDestroy still runs.
			e.printStackTrace();
		}
		super.onDestroy();
	}
    @Override
    public void onPause() {
        // The GL view is paused before the activity and resumed after it, so it draws only while
        // the activity is in the foreground.
        visualizer.onPause();
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        visualizer.onResume();
    }
}
