// Stand-in for io.sentry.android.core.SentryAndroidOptions (Sentry's Android module, not served here): the
// served core options plus the Android switches the app sets when it configures Sentry (ANR reporting and
// scope sync). Nothing here watches for ANRs: the switches are kept for whoever reads them.
package io.sentry.android.core;

import io.sentry.SentryOptions;

public class SentryAndroidOptions extends SentryOptions {
    private boolean anrEnabled = true;
    private boolean attachAnrThreadDump;
    private boolean anrReportInDebug;
    private boolean reportHistoricalAnrs;
    private boolean enableScopeSync;

    public boolean isAnrEnabled() { return anrEnabled; }

    public void setAnrEnabled(boolean anrEnabled) { this.anrEnabled = anrEnabled; }

    public boolean isAttachAnrThreadDump() { return attachAnrThreadDump; }

    public void setAttachAnrThreadDump(boolean attachAnrThreadDump) { this.attachAnrThreadDump = attachAnrThreadDump; }

    public boolean isAnrReportInDebug() { return anrReportInDebug; }

    public void setAnrReportInDebug(boolean anrReportInDebug) { this.anrReportInDebug = anrReportInDebug; }

    public boolean isReportHistoricalAnrs() { return reportHistoricalAnrs; }

    public void setReportHistoricalAnrs(boolean reportHistoricalAnrs) { this.reportHistoricalAnrs = reportHistoricalAnrs; }

    public boolean isEnableScopeSync() { return enableScopeSync; }

    public void setEnableScopeSync(boolean enableScopeSync) { this.enableScopeSync = enableScopeSync; }
}
