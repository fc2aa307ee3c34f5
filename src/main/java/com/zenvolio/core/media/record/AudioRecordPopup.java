/*
 * Shows a full-screen popup that records microphone audio into an AMR file and reports its path
 * and length. show() builds the popup and wires its views: tapping the time view starts recording,
 * and cancel, complete or any other dismissal ends it through stopRecording(). A Timer counts
 * whole seconds on its own thread and messages the handler, which rewrites the elapsed time on
 * screen. Only the complete button hands the file path and the seconds count to the
 * RecordCallback; cancel stops recording but leaves the file on disk unreported.
 */
package com.zenvolio.core.media.record;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.config.StoragePaths;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.TimeUtil;
import com.zenvolio.core.view.dialog.TextButtonsDialog;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class AudioRecordPopup {

    private Activity activity;
    private Timer timer;
    private File recordDir;
    private File audioFile;

    private MediaRecorder recorder;
    private RecordCallback callback;
    /**
     * Incremented by the timer thread and read by the handler and the complete button; it starts
     * at 0 because create() always builds a new instance.
     */
    private int seconds; //record time in seconds
    private final String extension = ".amr";

    private PopupWindow popup;
    private TextView timeView;

    private AudioRecordPopup() {} //prohibit direct constructor call.

    public static AudioRecordPopup create() {
        return new AudioRecordPopup();
    }

    /**
     * Stop recording.
     */
    private void stopRecording() {
        try {
            if (recorder != null) {
                // stop() has its own try so release() still runs when stopping throws, as
                // MediaRecorder does when stopped before it captured data; nulling the field makes
                // a second call, such as the one from the dismiss listener, skip the recorder.
                try {
                    recorder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                recorder.release();
                recorder = null;
            }
            // The timer runs until here, so this is what halts the seconds count.
            if (timer != null) {
                timer.cancel();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Start recording.
     */
    private void startRecording() {
        // The first tick comes one second after start and then once a second, so after about 3 s
        // seconds is 3; each tick sends message 1 because the TextView must be changed on the
        // handler's thread.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                seconds++;
                handler.sendEmptyMessage(1);
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 1000, 1000);

        try {
            //Check SD card.
            if (!AppUtils.isSdCardAvailable()) {
                AppUtils.showToast(activity, "SD卡不可用");
                return;
            }

            // Each recording gets its own file in recordDir, named by the current epoch
            // milliseconds plus .amr.
            audioFile = new File(recordDir, System.currentTimeMillis() + extension);
            recorder = new MediaRecorder();
            // The setters follow MediaRecorder's required order: source, then output format, then
            // encoder, then output file, and prepare() must succeed before start().
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioSamplingRate(8000);
            recorder.setOutputFile(audioFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();

            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mediaRecorder, int i, int i2) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

            // Any setup failure lands here; the dialog cannot be cancelled, so its single button
            // is the only way out, and it also closes the popup and stops the timer and any
            // recorder.
            final TextButtonsDialog dialog = new TextButtonsDialog().show(activity);
            dialog.setCancelOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setTitle("录音初始化失败，可能是没有权限，请到系统权限管理或360手机卫士等安全类应用中开启“本地/通话语音”权限。");
            dialog.addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (popup != null && popup.isShowing()) {
                        popup.dismiss();
                        popup = null;

                        stopRecording();
                    }
                }
            });

        }
    }

    /**
     * Handler, to update UI controls.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Seconds are turned into milliseconds for the formatter, e.g. 65 becomes 65000.
            timeView.setText(TimeUtil.formatMillis(seconds * 1000));
        }
    };

    public PopupWindow show(Activity activity, final RecordCallback callback) {
        this.activity = activity;
        this.callback = callback;

        // recordDir is set only when storage is available; startRecording() checks again before
        // creating a file there.
        if (AppUtils.isSdCardAvailable()) {
            recordDir = new File(StoragePaths.radioDir);
            if (!recordDir.exists()) {
                recordDir.mkdirs();
            }
        }

        View view = activity.getLayoutInflater().inflate(R.layout.layout_audio_record, null, false);
        timeView = (TextView) view.findViewById(R.id.tvRecord);
        TextView cancelView = (TextView) view.findViewById(R.id.tvCancel);
        final TextView completeView = (TextView) view.findViewById(R.id.tvComplete);
        final View divider = view.findViewById(R.id.divider);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                    popup = null;

                    stopRecording();
                }
            }
        });

        completeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                    popup = null;

                    stopRecording();

                    // audioFile stays null if recording never started, in which case complete
                    // reports nothing.
                    if (callback != null && audioFile != null) {
                        callback.onRecordComplete(audioFile.getAbsolutePath(), seconds);
                    }
                }
            }
        });

        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the time view keeps a second tap from starting another recorder and
                // timer.
                timeView.setEnabled(false); //disable "Start Record" button.
                completeView.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);

                startRecording();
            }
        });

        // -1 is MATCH_PARENT for both sizes, and true makes the popup focusable so it takes input
        // from the activity.
        popup = new PopupWindow(view, -1, -1, true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(false);
        // Runs for every dismissal, so after the buttons' own stopRecording() calls it runs a
        // second time; that pass finds recorder null and only cancels the timer again.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                stopRecording();
            }
        });
        return popup;
    }

    public interface RecordCallback {
        void onRecordComplete(String filePath, int duration);
    }

}
