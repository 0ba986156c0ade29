package com.velrezo.feedback

import android.webkit.JsPromptResult
import com.netease.briritec.activity.FeedbackActivity
import com.netease.briritec.feedback.FeedbackLogger
import com.netease.briritec.shell.PhoneTest
import com.netease.briritec.utils.ContextUtils
import com.tencent.mars.xlog.Xlog
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Feedback page: the page asks the app for a log slot through prompt(); the app uploads this
 * run's log files to the feedback service (the stand-in) and hands the page their URLs.
 */
@RunWith(RobolectricTestRunner::class)
class FeedbackPageTest : PhoneTest() {
    @Test
    fun aLogSlotThePageAsksForUploadsTheLogFiles() {
        signInNewGuest()
        // The logger is one per process, but each test gets new app folders: its appender opens in this test's, as at a start.
        Xlog.appenderOpen(0, Xlog.AppednerModeAsync, File(RuntimeEnvironment.getApplication().cacheDir, "xlog").path,
            FeedbackLogger.getFeedbackDir().path, "xlog_" + ContextUtils.getProcessName(), 0)
        FeedbackLogger.logInfo("FEEDBACK", "a line of this run")
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java).setup()
        val view = screen.get().webViewWrapper!!.webView
        await("page bound", 30_000) { shadowOf(view).webChromeClient != null && shadowOf(view).lastLoadedUrl != null }

        val ask = """{"domain":"feedback","api":"get_fp_urls","params":"{\"type\":\"log\",\"on_success\":\"onLogs\",\"on_error\":\"onError\"}"}"""
        shadowOf(view).webChromeClient.onJsPrompt(view, null, ask, "", JsPromptResult {})
        await("logs uploaded", 30_000) { shadowOf(view).lastLoadedUrl.contains("onLogs([") }
        assertTrue(shadowOf(view).lastLoadedUrl,
            shadowOf(view).lastLoadedUrl.contains("""{"show_name":"xlog_""") &&
                shadowOf(view).lastLoadedUrl.contains("""https:\/\/feedback.example\/fp\/files\/"""))
        screen.destroy()
    }
}
