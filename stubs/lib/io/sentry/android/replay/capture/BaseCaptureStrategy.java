// Stand-in for io.sentry.android.replay.capture.BaseCaptureStrategy (Sentry's session-replay module, not
// served here): the state of one replay that the app's replay glue reads and advances (replay id, segment
// index and start, terminating flag, screen at the segment's start) and the cutting of a segment. No video
// is encoded here: a segment carries the replay event and a recording that describes the video's size,
// rate and duration.
package io.sentry.android.replay.capture;

import io.sentry.IScopes;
import io.sentry.ReplayRecording;
import io.sentry.SentryOptions;
import io.sentry.SentryReplayEvent;
import io.sentry.android.replay.ReplayCache;
import io.sentry.protocol.SentryId;
import io.sentry.rrweb.RRWebVideoEvent;
import io.sentry.transport.ICurrentDateProvider;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public abstract class BaseCaptureStrategy implements CaptureStrategy {
    /** A value of the replay that is persisted into the replay's cache folder whenever it changes. */
    public static final class PersistableAtomic {
        public final AtomicReference<String> value = new AtomicReference<>();
        public final BaseCaptureStrategy owner;
        public final String propertyName;

        PersistableAtomic(BaseCaptureStrategy owner, String propertyName) {
            this.owner = owner;
            this.propertyName = propertyName;
        }
    }

    private final SentryOptions options;
    private final IScopes scopes;
    private final ICurrentDateProvider dateProvider;
    private final ScheduledExecutorService replayExecutor;
    protected ReplayCache cache;
    private SentryId currentReplayId = SentryId.EMPTY_ID;
    private int currentSegment;
    private Date segmentTimestamp;
    public final AtomicBoolean isTerminating = new AtomicBoolean(false);
    public final AtomicLong replayStartTimestamp = new AtomicLong();
    public final PersistableAtomic screenAtStartDelegate = new PersistableAtomic(this, "replay.screen-at-start");

    protected BaseCaptureStrategy(SentryOptions options, IScopes scopes, ICurrentDateProvider dateProvider,
                                  ScheduledExecutorService replayExecutor) {
        this.options = options;
        this.scopes = scopes;
        this.dateProvider = dateProvider;
        this.replayExecutor = replayExecutor;
    }

    public SentryOptions getOptions() { return options; }

    public IScopes getScopes() { return scopes; }

    public ICurrentDateProvider getDateProvider() { return dateProvider; }

    public ScheduledExecutorService getReplayExecutor() { return replayExecutor; }

    public ReplayCache getCache() { return cache; }

    public SentryId getCurrentReplayId() { return currentReplayId; }

    public int getCurrentSegment() { return currentSegment; }

    public void setCurrentSegment(int currentSegment) { this.currentSegment = currentSegment; }

    public Date getSegmentTimestamp() { return segmentTimestamp; }

    public void setSegmentTimestamp(Date segmentTimestamp) { this.segmentTimestamp = segmentTimestamp; }

    /** Cuts the segment that started at currentSegmentTimestamp and lasted duration ms; fails without a cache. */
    public CaptureStrategy.ReplaySegment createSegmentInternal(long duration, Date currentSegmentTimestamp,
            SentryId replayId, int segmentId, int height, int width, int frameRate, int bitRate) {
        if (cache == null) return CaptureStrategy.ReplaySegment.Failed.INSTANCE;
        Date end = new Date(currentSegmentTimestamp.getTime() + duration);
        SentryReplayEvent replay = new SentryReplayEvent();
        replay.setEventId(replayId);
        replay.setReplayId(replayId);
        replay.setSegmentId(segmentId);
        replay.setReplayStartTimestamp(currentSegmentTimestamp);
        replay.setTimestamp(end);
        replay.setReplayType(this instanceof BufferCaptureStrategy
                ? SentryReplayEvent.ReplayType.BUFFER : SentryReplayEvent.ReplayType.SESSION);
        RRWebVideoEvent video = new RRWebVideoEvent();
        video.setTimestamp(currentSegmentTimestamp.getTime());
        video.setSegmentId(segmentId);
        video.setDurationMs(duration);
        video.setHeight(height);
        video.setWidth(width);
        video.setFrameRate(frameRate);
        video.setFrameCount((int) (duration * frameRate / 1000));
        video.setSize((long) bitRate * duration / 8000);
        ReplayRecording recording = new ReplayRecording();
        recording.setSegmentId(segmentId);
        recording.setPayload(Collections.singletonList(video));
        return new CaptureStrategy.ReplaySegment.Created(duration, replay, recording);
    }
}
