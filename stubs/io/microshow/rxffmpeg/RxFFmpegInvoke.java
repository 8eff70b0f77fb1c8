// Stand-in for RxFFmpeg (io.microshow.rxffmpeg), whose bundled native ffmpeg can't load on the JVM:
// runs the command with this machine's ffmpeg program when one is installed; without it, it can't
// transcode, and writes the input (-i) to the output (the last argument) unchanged.
package io.microshow.rxffmpeg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxFFmpegInvoke {

    /** Ends a command stopped by {@link #exit()}; subscribers get onCancel. */
    static class CancelledException extends Exception {
        CancelledException() {
            super("cancel");
        }
    }

    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    private volatile Process process;
    private volatile boolean exitRequested;

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /** Runs the command off the main thread; reports progress, then completes, on the main thread. */
    public Flowable<RxFFmpegProgress> runCommandRxJava(final String[] command) {
        return Flowable.<RxFFmpegProgress>create(emitter -> {
            exitRequested = false;
            long start = System.currentTimeMillis();
            try {
                run(command);
                if (exitRequested) {
                    emitter.onError(new CancelledException());
                    return;
                }
                emitter.onNext(new RxFFmpegProgress(100, System.currentTimeMillis() - start));
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(exitRequested ? new CancelledException() : e);
            }
        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** Stops the running command. */
    public void exit() {
        exitRequested = true;
        Process p = process;
        if (p != null) {
            p.destroy();
        }
    }

    private void run(String[] command) throws IOException, InterruptedException {
        if (ffmpegInstalled()) {
            Process p = new ProcessBuilder(Arrays.asList(command)).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            process = p;
            int code = p.waitFor();
            process = null;
            if (code != 0 && !exitRequested) {
                throw new IOException("ffmpeg exited with " + code);
            }
            return;
        }
        int in = Arrays.asList(command).indexOf("-i");
        if (in < 0 || in + 1 >= command.length) {
            throw new IOException("no input (-i) in the command");
        }
        File source = new File(command[in + 1]);
        File target = new File(command[command.length - 1]);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (InputStream is = new FileInputStream(source); OutputStream os = new FileOutputStream(target)) {
            byte[] buf = new byte[64 * 1024];
            for (int n; (n = is.read(buf)) > 0; ) {
                if (exitRequested) {
                    return;
                }
                os.write(buf, 0, n);
            }
        }
    }

    private static boolean ffmpegInstalled() {
        String path = System.getenv("PATH");
        if (path == null) {
            return false;
        }
        for (String dir : path.split(File.pathSeparator)) {
            if (new File(dir, "ffmpeg").canExecute()) {
                return true;
            }
        }
        return false;
    }
}
