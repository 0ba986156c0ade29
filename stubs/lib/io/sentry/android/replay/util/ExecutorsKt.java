// Stand-in for io.sentry.android.replay.util.ExecutorsKt (Sentry's session-replay module, not served here):
// runs a replay task on the replay executor, logging instead of throwing when the task or the submit fails.
package io.sentry.android.replay.util;

import io.sentry.SentryLevel;
import io.sentry.SentryOptions;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public final class ExecutorsKt {
    private ExecutorsKt() {}

    public static Future<?> submitSafely(ExecutorService executor, SentryOptions options, String taskName, Runnable task) {
        try {
            return executor.submit(() -> {
                try {
                    task.run();
                } catch (Throwable e) {
                    options.getLogger().log(SentryLevel.ERROR, "Failed to execute task " + taskName, e);
                }
            });
        } catch (Throwable e) {
            options.getLogger().log(SentryLevel.ERROR, "Failed to submit task " + taskName + " to executor", e);
            return null;
        }
    }
}
