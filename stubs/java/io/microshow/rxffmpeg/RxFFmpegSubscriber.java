// Stand-in for the RxFFmpeg library (io.microshow.rxffmpeg), which is not served.
// The callback interface of a command run by RxFFmpegInvoke: written from the app's anonymous
// subclasses, not from the library. All four callbacks come on the main thread.
package io.microshow.rxffmpeg;

/**
 * Receives the outcome of one ffmpeg command started with
 * {@code RxFFmpegInvoke.getInstance().runCommandRxJava(cmd).subscribe(subscriber)}.
 */
public abstract class RxFFmpegSubscriber {

    /**
     * In this stub disposal is only this flag, unlike the library's subscriber, which is an RxJava
     * ResourceSubscriber.
     */
    volatile boolean disposed;

    /** No callback is called after this; the command itself runs on to its end. */
    public void dispose() {
        disposed = true;
    }

    /** The command exited with code 0. */
    public abstract void onFinish();

    /**
     * @param progress     0-100, the output time reached against the first input's duration
     *                     (0 while the duration is unknown)
     * @param progressTime the output time reached, in milliseconds
     */
    public abstract void onProgress(int progress, long progressTime);

    /** Never called by this stand-in: it has no cancel. */
    public abstract void onCancel();

    /** The command could not start or exited with a non-zero code; the message holds ffmpeg's last lines. */
    public abstract void onError(String message);
}
