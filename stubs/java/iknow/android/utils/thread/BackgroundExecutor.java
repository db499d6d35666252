// Stand-in for BackgroundExecutor of the iknow android utils library (iknow.android.utils.thread),
// which is not served. Runs tasks on background threads after their delay; tasks that share a
// non-empty serial run one after another. Only the members the app calls are here.
package iknow.android.utils.thread;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs {@link Task}s off the calling thread.
 */
public final class BackgroundExecutor {

    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();
    private static final ThreadFactory FACTORY = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "BackgroundExecutor-" + THREAD_COUNT.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    };
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(FACTORY);
    /** Only waits out the delays, then hands the task to a worker. */
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(FACTORY);

    /** Tasks waiting for the running task of the same serial, per serial. */
    private static final Map<String, ArrayDeque<Task>> SERIAL_QUEUES = new HashMap<String, ArrayDeque<Task>>();

    private BackgroundExecutor() {
    }

    /**
     * Runs {@code task} on a background thread once its delay has passed. When its serial is not
     * empty and another task of that serial is waiting or running, it runs after that one ends.
     */
    public static void execute(Task task) {
        if (task.isSerial()) {
            synchronized (SERIAL_QUEUES) {
                ArrayDeque<Task> queue = SERIAL_QUEUES.get(task.serial);
                if (queue != null) {
                    queue.add(task);
                    return;
                }
                SERIAL_QUEUES.put(task.serial, new ArrayDeque<Task>());
            }
        }
        schedule(task);
    }

    private static void schedule(final Task task) {
        final Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    task.execute();
                } finally {
                    next(task);
                }
            }
        };
        if (task.delayMillis > 0) {
            TIMER.schedule(new Runnable() {
                @Override
                public void run() {
                    WORKERS.execute(run);
                }
            }, task.delayMillis, TimeUnit.MILLISECONDS);
        } else {
            WORKERS.execute(run);
        }
    }

    /** After a serial task ends, starts the next one of its serial. */
    private static void next(Task done) {
        if (!done.isSerial()) {
            return;
        }
        Task following;
        synchronized (SERIAL_QUEUES) {
            ArrayDeque<Task> queue = SERIAL_QUEUES.get(done.serial);
            following = queue == null ? null : queue.poll();
            if (following == null) {
                SERIAL_QUEUES.remove(done.serial);
            }
        }
        if (following != null) {
            schedule(following);
        }
    }

    /**
     * A piece of background work; subclasses put it in {@link #execute()}.
     */
    public abstract static class Task {
        private final String id;
        private final long delayMillis;
        private final String serial;

        /**
         * @param id          a name for the task (may be empty)
         * @param delayMillis how long to wait before running it
         * @param serial      tasks with the same non-empty serial run one after another; empty or
         *                    null runs alongside the others
         */
        public Task(String id, long delayMillis, String serial) {
            // Nothing in this stub reads the id. In the library the id is what cancelAll matches
            // when it cancels tasks, and this stub has no way to cancel a task at all.
            this.id = id;
            this.delayMillis = Math.max(0L, delayMillis);
            this.serial = serial;
        }

        /** The work itself, run on a background thread. */
        public abstract void execute();

        private boolean isSerial() {
            return serial != null && serial.length() > 0;
        }
    }
}
