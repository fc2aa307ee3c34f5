/*
 * Passes PCM buffers on without encoding them here. encode copies each buffer, so the caller can
 * reuse its own array at once. After stop or release, later calls do nothing. The stopped flag is
 * volatile, so a stop on one thread is seen by the thread that calls encode.
 */
package com.zenvolio.core.video.live;

/**
 * The sound stage of the live recorder: takes the microphone's buffers (16-bit mono PCM) and hands
 * each on, as a copy of its own, to the listener, which queues it into the room's current part.
 * The part is encoded to AAC when its TS segment is made (VideoCommands.buildTsCommand).
 */
public class AudioEncoder {

    public interface Listener {
        void onAudioEncoded(byte[] audioData, AudioEncoder encoder);
    }

    /**
     * bufferSize is only stored and reported back; encode accepts a buffer of any length.
     */
    private final int bufferSize;
    private Listener listener;
    private volatile boolean stopped;

    public AudioEncoder(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void encode(byte[] pcm) {
        // The listener is read once into a local, so a release on another thread between the check
        // and the call cannot leave it null.
        Listener l = listener;
        if (stopped || l == null || pcm == null) {
            return;
        }
        byte[] copy = new byte[pcm.length];
        System.arraycopy(pcm, 0, copy, 0, pcm.length);
        l.onAudioEncoded(copy, this);
    }

    public void stop() {
        stopped = true;
    }

    public void release() {
        stopped = true;
        listener = null;
    }
}
