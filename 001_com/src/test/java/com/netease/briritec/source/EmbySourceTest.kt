package com.netease.briritec.source

import android.content.Intent
import android.os.Looper
import com.android.volley.VolleyError
import com.netease.briritec.EmbyRequestManager
import com.netease.briritec.EmbyDataStorage
import com.netease.briritec.activity.MainActivity
import com.netease.briritec.activity.NewSourceConfigActivity
import com.netease.briritec.base.UserManager
import com.netease.briritec.shell.PhoneTest
import com.netease.briritec.source.SmbSourceTest.Companion.idleUntil
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.request.emby.EmbyItemsResponse
import com.netease.libclouddisk.request.emby.EmbyRequestListener
import com.netease.libclouddisk.request.emby.EmbyViewsRequest
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Emby family: the add form logs in to the Emby stand-in (stubs/server/emby,
 * emby.example on port 80, embyuser/embypass, libraries Movies and Shows), the source is saved and
 * its libraries and streams are read with the session token.
 */
@RunWith(RobolectricTestRunner::class)
class EmbySourceTest : PhoneTest() {

    /** SourceManager is a process-wide object: each test starts with no sources. */
    @Before
    fun noSources() = synchronized(SourceManager.sources) { SourceManager.sources.clear() }

    private fun login(password: String): NewSourceConfigActivity {
        val app = RuntimeEnvironment.getApplication()
        UserManager.createGuestAccount(null)
        idleUntil { UserManager.isGuest() }
        val form = Robolectric.buildActivity(NewSourceConfigActivity::class.java,
            Intent(app, NewSourceConfigActivity::class.java).putExtra("source_type", "emby")).setup().get()
        form.binding.etServer.setText("emby.example")
        form.binding.etPort.setText("80")
        form.binding.etAccount.setText("embyuser")
        form.binding.etPassword.setText(password)
        assertTrue(form.binding.btnConfirm.isEnabled)
        // A new server first asks whether to go on (the dialog's "continue to add" sets saving).
        form.saving = true
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        form.binding.btnConfirm.performClick()
        return form
    }

    /** The login is accepted, the source is saved and its libraries are stored for the home page it opens. */
    @Test
    fun loginSavesTheServerAndListsItsLibraries() {
        val form = login("embypass")
        idleUntil { shadowOf(form).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(form).nextStartedActivity.component?.className)
        val source = SourceManager.copySources().single { it is EmbySource } as EmbySource
        assertEquals("http://emby.example:80", source.serverUrl)
        val libraries = runBlocking { EmbyDataStorage.getDataList(source.userId + "_root") }
        assertEquals(listOf("Movies", "Shows"), libraries!!.map { it.name }.sorted())
    }

    /** Error path: a refused login saves nothing and leaves the form open. */
    @Test
    fun refusedLoginSavesNothing() {
        val form = login("wrong")
        idleUntil(5_000) { false }
        assertNull(shadowOf(form).nextStartedActivity?.toString())
        assertTrue(SourceManager.copySources().none { it is EmbySource })
    }

    /** The whole-file URL that downloads ask for streams the item's bytes. */
    @Test
    fun wholeFileUrlStreamsTheItem() {
        val form = login("embypass")
        idleUntil { SourceManager.copySources().any { it is EmbySource } }
        val source = SourceManager.copySources().single { it is EmbySource } as EmbySource
        var views: List<EmbyItem>? = null
        EmbyRequestManager.addRequest(EmbyViewsRequest(source, object : EmbyRequestListener<EmbyItemsResponse>() {
            override fun onSuccess(response: EmbyItemsResponse) { views = response.items }
            override fun onError(error: VolleyError) { throw AssertionError(error) }
        }))
        idleUntil { views != null }
        var items: List<EmbyItem>? = null
        EmbyRequestManager.addRequest(com.netease.libclouddisk.request.emby.EmbyItemsRequest(source,
            views!!.single { it.name == "Movies" }, null, null,
            listener = object : EmbyRequestListener<EmbyItemsResponse>() {
                override fun onSuccess(response: EmbyItemsResponse) { items = response.items }
                override fun onError(error: VolleyError) { throw AssertionError(error) }
            }))
        idleUntil { items != null }
        val video = items!!.first { it.name == "first" }
        var url: String? = null
        source.loadSubtitle(video, object : Consumer<ResolutionPlayResult> {
            override fun onSuccess(value: ResolutionPlayResult) { url = value.resolutionResult.url }
            override fun onError(code: Int, message: String) { url = "error" }
        }, null, false)
        idleUntil { url != null }
        val bytes = URL(url).openStream().use { it.readBytes() }
        assertTrue(bytes.isNotEmpty())
    }
}
