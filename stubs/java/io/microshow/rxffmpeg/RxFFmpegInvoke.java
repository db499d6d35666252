// Stand-in for the RxFFmpeg library (io.microshow.rxffmpeg), which is not served.
// Runs the app's ffmpeg command arrays with Debian's /usr/bin/ffmpeg in a child process on a
// background thread, reads its log for progress, and posts the subscriber's callbacks to the
// main looper until the subscriber is disposed. Only the members the app calls are here.
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Entry point: {@code RxFFmpegInvoke.getInstance().runCommandRxJava(cmd).subscribe(subscriber)}.
 */
public class RxFFmpegInvoke {

    /** Debian's ffmpeg; "ffmpeg" from the PATH when it is not there. */
    static final String FFMPEG_PATH = "/usr/bin/ffmpeg";

    private static final int ERROR_LINES = 5;
    private static final Pattern DURATION = Pattern.compile("Duration:\\s*(\\d+):(\\d{1,2}):(\\d{1,2}(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=\\s*(-?)(\\d+):(\\d{1,2}):(\\d{1,2}(?:\\.\\d+)?)");

    private static volatile RxFFmpegInvoke instance;

    public static RxFFmpegInvoke getInstance() {
        if (instance == null) {
            synchronized (RxFFmpegInvoke.class) {
                if (instance == null) {
                    instance = new RxFFmpegInvoke();
                }
            }
        }
        return instance;
    }

    /**
     * Prepares a run of {@code command} (a full ffmpeg argument array beginning with "ffmpeg");
     * nothing runs until {@link Command#subscribe(RxFFmpegSubscriber)}.
     */
    public Command runCommandRxJava(String[] command) {
        // The library returns an RxJava Flowable of progress events here, while this stub's
        // Command offers nothing but subscribe.
        return new Command(command == null ? new String[0] : command.clone());
    }

    /** One prepared ffmpeg run; each subscribe starts the process once. */
    public static final class Command {
        private final String[] command;

        Command(String[] command) {
            this.command = command;
        }

        /** Starts the process on a background thread; the callbacks are posted to the main looper. */
        public void subscribe(final RxFFmpegSubscriber subscriber) {
            final Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    // Once the subscriber is disposed, no callback reaches it.
                    if (!subscriber.disposed) {
                        super.dispatchMessage(msg);
                    }
                }
            };
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    runProcess(command, subscriber, handler);
                }
            }, "RxFFmpeg");
            thread.setDaemon(true);
            thread.start();
        }
    }

    /**
     * The argument list given to the process: element 0 becomes the ffmpeg path, and "-nostdin",
     * "-hide_banner" and "-y" (unless the command says "-y" or "-n" itself) are put before the
     * other options, so ffmpeg never waits for an answer on stdin (outputs are always overwritten)
     * and an error message is not buried under the version banner.
     */
    static List<String> buildArgs(String[] command) {
        List<String> args = new ArrayList<String>(Arrays.asList(command));
        if (!args.isEmpty() && isFfmpegName(args.get(0))) {
            args.remove(0);
        }
        List<String> result = new ArrayList<String>();
        // The library runs its own ffmpeg build inside the app through native code, with no
        // separate process. This stub needs an ffmpeg program on the host, and if none can be
        // started, the subscriber gets onError.
        result.add(new File(FFMPEG_PATH).canExecute() ? FFMPEG_PATH : "ffmpeg");
        if (!args.contains("-nostdin")) {
            result.add("-nostdin");
        }
        if (!args.contains("-hide_banner")) {
            result.add("-hide_banner");
        }
        // The library hands the command array to ffmpeg as given, so adding "-y" and the other
        // flags is this stub's own change to the command.
        if (!args.contains("-y") && !args.contains("-n")) {
            result.add("-y");
        }
        result.addAll(args);
        return result;
    }

    private static boolean isFfmpegName(String first) {
        return first != null && (first.equals("ffmpeg") || first.endsWith("/ffmpeg"));
    }

    private static void runProcess(String[] command, final RxFFmpegSubscriber subscriber, Handler handler) {
        Process process;
        try {
            ProcessBuilder builder = new ProcessBuilder(buildArgs(command));
            // ffmpeg logs (and reports progress) on stderr; stdout is read along with it.
            builder.redirectErrorStream(true);
            process = builder.start();
            process.getOutputStream().close();
        } catch (IOException e) {
            final String message = "ffmpeg could not start: " + e.getMessage();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    subscriber.onError(message);
                }
            });
            return;
        }

        LinkedList<String> lastLines = new LinkedList<String>();
        long durationMs = -1;
        try {
            Reader reader = new InputStreamReader(process.getInputStream(), Charset.forName("UTF-8"));
            StringBuilder line = new StringBuilder();
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) != -1) {
                for (int i = 0; i < n; i++) {
                    char c = buf[i];
                    // Progress lines end with '\r', the others with '\n'.
                    if (c == '\r' || c == '\n') {
                        durationMs = handleLine(line.toString(), durationMs, lastLines, subscriber, handler);
                        line.setLength(0);
                    } else {
                        line.append(c);
                    }
                }
            }
            handleLine(line.toString(), durationMs, lastLines, subscriber, handler);
            reader.close();
        } catch (IOException e) {
            addLine(lastLines, "read error: " + e.getMessage());
        }

        int exitCode;
        try {
            exitCode = process.waitFor();
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            exitCode = -1;
        }

        if (exitCode == 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    subscriber.onFinish();
                }
            });
        } else {
            StringBuilder message = new StringBuilder();
            for (String l : lastLines) {
                if (message.length() > 0) {
                    message.append('\n');
                }
                message.append(l);
            }
            if (message.length() == 0) {
                message.append("ffmpeg exited with code ").append(exitCode);
            }
            final String text = message.toString();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    subscriber.onError(text);
                }
            });
        }
    }

    /** Reads one log line; returns the (possibly newly found) duration of the first input. */
    private static long handleLine(String line, long durationMs, LinkedList<String> lastLines,
                                   final RxFFmpegSubscriber subscriber, Handler handler) {
        String text = line.trim();
        if (text.isEmpty()) {
            return durationMs;
        }
        if (durationMs < 0) {
            Matcher d = DURATION.matcher(text);
            if (d.find()) {
                durationMs = toMillis(d.group(1), d.group(2), d.group(3));
            }
        }
        Matcher t = TIME.matcher(text);
        if (t.find()) {
            final long timeMs = "-".equals(t.group(1)) ? 0 : toMillis(t.group(2), t.group(3), t.group(4));
            int percent = 0;
            if (durationMs > 0) {
                percent = (int) Math.min(100, timeMs * 100 / durationMs);
            }
            final int progress = percent;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    subscriber.onProgress(progress, timeMs);
                }
            });
        } else {
            addLine(lastLines, text);
        }
        return durationMs;
    }

    private static void addLine(LinkedList<String> lastLines, String text) {
        lastLines.add(text);
        while (lastLines.size() > ERROR_LINES) {
            lastLines.removeFirst();
        }
    }

    private static long toMillis(String h, String m, String s) {
        return Long.parseLong(h) * 3600000L + Long.parseLong(m) * 60000L
                + Math.round(Double.parseDouble(s) * 1000);
    }
}
