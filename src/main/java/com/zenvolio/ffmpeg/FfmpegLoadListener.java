package com.zenvolio.ffmpeg;

/**
 * Result of FfmpegManager.loadBinary. It is called on the thread that called loadBinary, before
 * loadBinary returns. Both methods do nothing by default.
 */
public abstract class FfmpegLoadListener {

    /**
     * The binary is there and runs.
     */
    public void onSuccess() {
    }

    /**
     * No ffmpeg binary on this device, or it does not run.
     */
    public void onFailure() {
    }
}
