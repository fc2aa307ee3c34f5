/*
 * Wraps a system ffmpeg binary in one shared instance. loadBinary runs it once with -version and
 * sets the volatile loaded flag that execute checks before doing anything. execute splits the
 * command string into arguments and puts the binary path in front. It then runs the command at
 * once on the calling thread, or hands it to a single-thread executor whose results are posted
 * back to the main thread through a Handler. Both paths use run and readAll, which start the
 * process with stderr merged into stdout, read the output to its end and then wait for the exit
 * code.
 */
package com.zenvolio.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenvolio.ffmpeg.exception.FfmpegCommandException;
import com.zenvolio.ffmpeg.exception.FfmpegLoadException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs ffmpeg commands with the system's ffmpeg binary (Debian's package puts it at
 * /usr/bin/ffmpeg). loadBinary must have succeeded before execute is called.
 *
 * Commands given on the main thread run one at a time, in the order they were given, on one
 * background thread; commands given on another thread run on that thread. Either way a command
 * that reads the output of the one before it (YUV to H.264, then H.264 to TS) finds it written.
 */
public class FfmpegManager {

    /**
     * Used both for the check in loadBinary and as the first argument execute puts in front of
     * every command.
     */
    private static final String BINARY_PATH = "/usr/bin/ffmpeg";

    private static FfmpegManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so main-thread commands run in the order they were given, each starting
     * only after the process before it has exited.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Written by loadBinary on whatever thread calls it and read by execute on another; volatile
     * makes the write visible without a lock.
     */
    private volatile boolean loaded;

    private FfmpegManager() {
    }

    /**
     * The context is not kept: the binary is the system's, not one unpacked from the app.
     */
    public static synchronized FfmpegManager getInstance(Context context) {
        // The method is synchronized, so two threads calling it first at the same time still get
        // one instance and one worker thread.
        if (instance == null) {
            instance = new FfmpegManager();
        }
        return instance;
    }

    /**
     * Checks that the binary is there and starts ("ffmpeg -version"), and tells the listener before
     * returning, on the calling thread: LiveRecorderActivity calls this on a background thread and
     * reads the result right after. A missing binary, or one that exits with an error, is reported
     * as onFailure; one that cannot be started at all throws.
     */
    public void loadBinary(FfmpegLoadListener listener) throws FfmpegLoadException {
        File binary = new File(BINARY_PATH);
        // A missing file is reported without starting a process; loaded is set false here as well,
        // so execute also refuses after a later failed check.
        if (!binary.isFile()) {
            loaded = false;
            listener.onFailure();
            return;
        }
        try {
            Process process = new ProcessBuilder(BINARY_PATH, "-version").redirectErrorStream(true).start();
            process.getOutputStream().close();
            // The merged output is drained to its end before waitFor, so the process cannot block
            // on a full pipe; the version text itself is dropped.
            readAll(process.getInputStream());
            loaded = process.waitFor() == 0;
        } catch (IOException e) {
            loaded = false;
            throw new FfmpegLoadException("cannot start " + BINARY_PATH, e);
        } catch (InterruptedException e) {
            // An interruption restores the thread's interrupt flag and reaches the listener as
            // onFailure rather than as an exception.
            Thread.currentThread().interrupt();
            loaded = false;
        }
        if (loaded) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }

    /**
     * Queues the command, given without the leading "ffmpeg" (one given with it is accepted too).
     * It is split into arguments at white space; a part in double quotes stays one argument.
     * ffmpeg's standard input is closed, so a command without -y fails rather than waiting for an
     * answer.
     *
     * Called off the main thread (LiveRecorderActivity's part processor, which reads a command's
     * output right after it and closes the upload queue after its last segment), the command runs
     * on the calling thread instead, and the callbacks come on that thread before execute returns.
     */
    public void execute(String cmd, final FfmpegCallback callback) throws FfmpegCommandException {
        if (!loaded) {
            throw new FfmpegCommandException("ffmpeg binary not loaded");
        }
        final List<String> args = splitArguments(cmd);
        // A leading "ffmpeg" is dropped so it is not passed twice: "ffmpeg -y -i a.yuv b.h264" and
        // "-y -i a.yuv b.h264" both give [-y, -i, a.yuv, b.h264].
        if (!args.isEmpty() && "ffmpeg".equals(args.get(0))) {
            args.remove(0);
        }
        // A null command, a blank one or a bare "ffmpeg" throws here, before any callback is
        // called.
        if (args.isEmpty()) {
            throw new FfmpegCommandException("empty ffmpeg command");
        }
        args.add(0, BINARY_PATH);
        // Looper.myLooper() is null on a plain thread, and that also counts as off the main
        // thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            callback.onStart();
            // A one-slot array lets run return the exit result and also hand back the printed
            // text.
            String[] output = new String[1];
            if (run(args, output)) {
                callback.onSuccess(output[0]);
            } else {
                callback.onFailure(output[0]);
            }
            callback.onFinish();
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // onStart is posted rather than called, so it runs on the main thread; the Handler
                // keeps posts in order, so it comes before the result posted below.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStart();
                    }
                });
                String[] output = new String[1];
                // Named in full because inside this Runnable a bare run would mean the Runnable's
                // own method.
                final boolean succeeded = FfmpegManager.run(args, output);
                // Copied into finals so the posted Runnable can read them after this worker has
                // moved on to the next command.
                final String message = output[0];
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (succeeded) {
                            callback.onSuccess(message);
                        } else {
                            callback.onFailure(message);
                        }
                        callback.onFinish();
                    }
                });
            }
        });
    }

    /** Runs ffmpeg with args; true when it exits with 0. output[0] gets what it printed. */
    private static boolean run(List<String> args, String[] output) {
        try {
            // ProcessBuilder passes the list as the argument vector with no shell in between, so
            // the quotes removed by splitArguments are never needed again.
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
            process.getOutputStream().close();
            output[0] = readAll(process.getInputStream());
            return process.waitFor() == 0;
        } catch (IOException e) {
            // String.valueOf turns a null exception message into the text "null", so onFailure
            // never receives null.
            output[0] = String.valueOf(e.getMessage());
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            // The interrupt flag is restored, and the command is reported as failed with the text
            // "interrupted".
            output[0] = "interrupted";
            return false;
        }
    }

    /**
     * For -i "my clip.mp4" out.ts this gives [-i, my clip.mp4, out.ts]. Quotes toggle a mode and
     * are not kept; there is no escape for a quote inside one, and an unclosed quote runs to the
     * end of the string.
     */
    private static List<String> splitArguments(String cmd) {
        List<String> args = new ArrayList<>();
        if (cmd == null) {
            return args;
        }
        StringBuilder current = new StringBuilder();
        boolean inQuotes = false;
        boolean inArgument = false;
        for (int i = 0; i < cmd.length(); i++) {
            char c = cmd.charAt(i);
            if (c == '"') {
                inQuotes = !inQuotes;
                // Setting inArgument here makes "" yield an empty argument rather than nothing.
                inArgument = true;
            } else if (Character.isWhitespace(c) && !inQuotes) {
                if (inArgument) {
                    args.add(current.toString());
                    current.setLength(0);
                    inArgument = false;
                }
            } else {
                current.append(c);
                inArgument = true;
            }
        }
        // The last argument has no white space after it, so it is added here.
        if (inArgument) {
            args.add(current.toString());
        }
        return args;
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // The bytes are decoded only once, at the end, so a UTF-8 character split across two
            // 4096-byte reads stays whole; the finally block closes the stream even when a read
            // throws.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
