/*
 * Checked exception that pairs a message with the underlying cause when the binary cannot be
 * started.
 */
package com.zenvolio.ffmpeg.exception;

/**
 * Thrown by FfmpegManager.loadBinary when the ffmpeg binary is there but cannot be started on this
 * device.
 */
public class FfmpegLoadException extends Exception {

    public FfmpegLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
