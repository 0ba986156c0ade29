// Stand-in for io.sentry.android.replay.capture.BufferCaptureStrategy (Sentry's session-replay module, not served
// here): the buffer mode of a replay; all the app's replay glue reads is in BaseCaptureStrategy.
package io.sentry.android.replay.capture;

import io.sentry.IScopes;
import io.sentry.SentryOptions;
import io.sentry.transport.ICurrentDateProvider;
import java.util.concurrent.ScheduledExecutorService;

public class BufferCaptureStrategy extends BaseCaptureStrategy {
    public BufferCaptureStrategy(SentryOptions options, IScopes scopes, ICurrentDateProvider dateProvider,
                               ScheduledExecutorService replayExecutor) {
        super(options, scopes, dateProvider, replayExecutor);
    }
}
