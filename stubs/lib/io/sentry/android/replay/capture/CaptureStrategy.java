// Stand-in for io.sentry.android.replay.capture.CaptureStrategy (Sentry's session-replay module, not served
// here): the result of cutting a replay segment, which the app's replay glue captures through the scopes.
package io.sentry.android.replay.capture;

import io.sentry.Hint;
import io.sentry.IScopes;
import io.sentry.ReplayRecording;
import io.sentry.SentryReplayEvent;

public interface CaptureStrategy {

    abstract class ReplaySegment {
        private ReplaySegment() {}

        /** No segment could be cut (e.g. the replay has no cache folder). */
        public static final class Failed extends ReplaySegment {
            public static final Failed INSTANCE = new Failed();

            private Failed() {}
        }

        public static final class Created extends ReplaySegment {
            private final long videoDuration;
            private final SentryReplayEvent replay;
            private final ReplayRecording recording;

            public Created(long videoDuration, SentryReplayEvent replay, ReplayRecording recording) {
                this.videoDuration = videoDuration;
                this.replay = replay;
                this.recording = recording;
            }

            public long getVideoDuration() { return videoDuration; }

            public SentryReplayEvent getReplay() { return replay; }

            public ReplayRecording getRecording() { return recording; }

            /** Sends the segment as a replay event with its recording attached. */
            public void capture(IScopes scopes) {
                if (scopes == null) return;
                Hint hint = new Hint();
                hint.setReplayRecording(recording);
                scopes.captureReplay(replay, hint);
            }
        }
    }
}
