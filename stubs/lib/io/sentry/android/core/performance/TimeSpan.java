// Stand-in for Sentry Android's TimeSpan (see AppStartMetrics): a start and stop in uptime ms.
package io.sentry.android.core.performance;

public class TimeSpan {
    private long startUptimeMs;
    private long stopUptimeMs;

    public void setStartedAt(long uptimeMs) {
        startUptimeMs = uptimeMs;
    }

    public void setStoppedAt(long uptimeMs) {
        stopUptimeMs = uptimeMs;
    }

    public long getStartUptimeMs() {
        return startUptimeMs;
    }

    public boolean hasStarted() {
        return startUptimeMs != 0;
    }

    public boolean hasStopped() {
        return stopUptimeMs != 0;
    }

    public long getDurationMs() {
        return hasStopped() ? stopUptimeMs - startUptimeMs : 0;
    }
}
