/*
 * Builds the argument strings for two ffmpeg runs that turn one recorded stretch of a live room
 * into a TS segment. buildYuvToH264Command encodes the raw frames into a bare H.264 stream.
 * buildTsCommand then reads that stream from h264Path as its input, so the two commands must run
 * in that order. Every path is wrapped in double quotes inside the string.
 */
package com.zenvolio.core.video.live;

import java.util.Locale;

/**
 * The ffmpeg commands (without the leading "ffmpeg") that turn a recorded part of a live room
 * into a TS segment: the camera's frames (raw I420) into H.264, then H.264 and the microphone's
 * 16-bit mono PCM (44100 Hz) into an MPEG-TS with AAC sound.
 */
public class VideoCommands {

    /**
     * Only static builders live here, so the class is never instantiated.
     */
    private VideoCommands() {
    }

    /**
     * @param yuvPath   the frames, I420, width x height each
     * @param h264Path  the raw H.264 stream written
     * @param filter    a video filter (-vf), or null for none
     * @param highQuality a slower preset that gives better pictures
     * @param frameRate the frame rate the stream is written at
     * @param fast      tuned for low latency
     */
    public static String buildYuvToH264Command(String yuvPath, String h264Path, String filter,
                                               int width, int height, boolean highQuality,
                                               int frameRate, boolean fast) {
        StringBuilder cmd = new StringBuilder();
        // -y overwrites an existing output. Raw frames carry no header, so pixel format, size and
        // rate must come before -i; for example, 640, 480 and 15 give "-s 640x480 -r 15".
        cmd.append("-y -f rawvideo -pix_fmt yuv420p -s ").append(width).append("x").append(height)
                .append(" -r ").append(frameRate)
                .append(" -i \"").append(yuvPath).append("\"");
        // A null filter leaves out -vf entirely, so frames are encoded as read.
        if (filter != null) {
            cmd.append(" -vf \"").append(filter).append("\"");
        }
        // highQuality only chooses between the medium and ultrafast presets. The zerolatency tune
        // is added on its own, so both flags can be combined freely.
        cmd.append(" -c:v libx264 -preset ").append(highQuality ? "medium" : "ultrafast");
        if (fast) {
            cmd.append(" -tune zerolatency");
        }
        // -f h264 writes the stream with no container, which is why buildTsCommand has to state
        // the frame rate again.
        cmd.append(" -pix_fmt yuv420p -f h264 \"").append(h264Path).append("\"");
        return cmd.toString();
    }

    /**
     * @param audioPath the sound, 16-bit little-endian mono PCM at 44100 Hz
     * @param h264Path  the pictures
     * @param frameRate the rate the pictures were taken at, so that they last as long as the sound
     * @param tsPath    the segment written
     */
    public static String buildTsCommand(String audioPath, String h264Path, double frameRate, String tsPath) {
        // Input 0 is the sound and input 1 the pictures, and the -map options take one stream of
        // each. The video is copied without re-encoding, and the sound becomes 64 kbit/s AAC.
        // Locale.US keeps a dot as the decimal mark, so 15 becomes "15.000" in every device
        // locale.
        return "-y -f s16le -ar 44100 -ac 1 -i \"" + audioPath + "\""
                + " -r " + String.format(Locale.US, "%.3f", frameRate) + " -f h264 -i \"" + h264Path + "\""
                + " -map 1:v:0 -map 0:a:0 -c:v copy -c:a aac -b:a 64k -f mpegts \"" + tsPath + "\"";
    }
}
