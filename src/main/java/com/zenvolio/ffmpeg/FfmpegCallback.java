package com.zenvolio.ffmpeg;

/**
 * Progress of one FfmpegManager.execute call, reported in this order: onStart, then onSuccess or
 * onFailure, then onFinish; on the main thread, or on the calling thread when execute was called
 * off the main thread. Every method does nothing by default, so a caller overrides only those it
 * needs.
 */
public abstract class FfmpegCallback {

    /**
     * The command is about to run (the commands before it in the queue have finished).
     */
    public void onStart() {
    }

    /**
     * ffmpeg exited with 0. The message is what it printed (stdout and stderr together).
     */
    public void onSuccess(String message) {
    }

    /**
     * ffmpeg exited with another code, or could not be started. The message is what it printed,
     * or the reason it could not start.
     */
    public void onFailure(String message) {
    }

    /**
     * Called after onSuccess or onFailure.
     */
    public void onFinish() {
    }
}
