// Stand-in for io.sentry.android.replay.ScreenshotRecorderConfig (Sentry's session-replay module, not served
// here): the recording size and video settings that the app's replay glue reads when it cuts a segment.
package io.sentry.android.replay;

public final class ScreenshotRecorderConfig {
    private final int recordingWidth;
    private final int recordingHeight;
    private final int frameRate;
    private final int bitRate;

    public ScreenshotRecorderConfig(int recordingWidth, int recordingHeight, int frameRate, int bitRate) {
        this.recordingWidth = recordingWidth;
        this.recordingHeight = recordingHeight;
        this.frameRate = frameRate;
        this.bitRate = bitRate;
    }

    public int getRecordingWidth() { return recordingWidth; }

    public int getRecordingHeight() { return recordingHeight; }

    public int getFrameRate() { return frameRate; }

    public int getBitRate() { return bitRate; }
}
