package com.netease.gpdd.fcount

import android.app.Application
import com.netease.gpdd.fcount.db.EventTable
import com.netease.gpdd.fcount.repo.EventRepo
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Analytics: an event logged through FCount is stored in its event database with the SDK's fields. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FCountEventsTest {
    @Test
    fun loggedEventIsStoredWithItsParamsAndSystemFields() {
        // Events stay in the table: the uploader is stopped, so no analytics host is called.
        EventRepo.uploadStopped = true
        val count = FCount(RuntimeEnvironment.getApplication(), "AAAA", "AndroidTV")
        count.logEventRepo.startSending()
        count.logEventImpl("play_start", mapOf("media_type" to 2))

        var params: String? = null
        val deadline = System.currentTimeMillis() + 10_000
        while (params == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(100)
            EventTable.db!!.query("events", arrayOf("params"), "name = ? AND app_key = ?", arrayOf("play_start", "AAAA"),
                null, null, null).use { if (it.moveToFirst()) params = it.getString(0) }
        }
        val json = JSONObject(params ?: error("event not stored"))
        assertEquals(2, json.getInt("media_type"))
        assertEquals("play_start", json.getString("event"))
        assertEquals("AndroidTV", json.getString("__system_type"))
    }
}
