/*
 * Checked exception that carries only a message, for a command that could not be run at all.
 */
package com.zenvolio.ffmpeg.exception;

/**
 * Thrown by FfmpegManager.execute when a command cannot be run: the binary was not loaded, or the
 * command is empty.
 */
public class FfmpegCommandException extends Exception {

    public FfmpegCommandException(String message) {
        super(message);
    }
}
