/*
 * Lazily creates one shared executor that runs submitted tasks one after another on a single
 * background thread.
 */
package app.cache;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AsyncExecutor {
    /**
     * volatile lets the double-checked lock see a fully built instance, and PendingRequests
     * repeats that same locking on this field.
     */
    public static volatile AsyncExecutor instance;

    /**
     * With zero core threads, a maximum of one and an unbounded queue, tasks wait in line; the
     * lone worker exits after 60 idle seconds.
     */
    public final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 60L,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public static AsyncExecutor getInstance() {
        if (instance == null) {
            synchronized (AsyncExecutor.class) {
                if (instance == null) {
                    instance = new AsyncExecutor();
                }
            }
        }
        return instance;
    }
}
