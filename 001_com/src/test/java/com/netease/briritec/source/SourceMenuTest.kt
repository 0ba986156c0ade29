package com.netease.briritec.source

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import com.netease.briritec.activity.FileTreeActivity
import com.netease.briritec.activity.MainActivity
import com.netease.briritec.base.UserManager
import com.netease.briritec.core.CoreConfig
import com.netease.briritec.shell.PhoneTest
import com.netease.briritec.fragment.ImportSourceFragment
import com.netease.briritec.source.SmbSourceTest.Companion.idleUntil
import com.netease.briritec.utils.KeyValue
import com.netease.libclouddisk.Consumer
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The source list: a source is saved to and removed from the account on the
 * backend stand-in, as the file tree and the source menu's "Remove" do; an import link fills the
 * import form, which adds the source and opens its file tree.
 */
@RunWith(RobolectricTestRunner::class)
class SourceMenuTest : PhoneTest() {

    @Before
    fun guestWithNoSources() {
        // The launcher's Agree: consent stored, the core set up (its request queue runs over OkHttp).
        KeyValue.get("briritec_app_ui_group").set(true)
        CoreConfig.init(CoreConfig.Config { })
        synchronized(SourceManager.sources) { SourceManager.sources.clear() }
        UserManager.createGuestAccount(null)
        idleUntil { UserManager.isGuest() }
    }

    private class Result : Consumer<Source> {
        var ok: Boolean? = null
        var error = ""
        override fun onSuccess(value: Source) { ok = true }
        override fun onError(code: Int, message: String) { ok = false; error = "$code $message" }
    }

    /** A saved source is in the list; removing it deletes it on the server and from the list. */
    @Test
    fun savedSourceIsRemovedFromTheAccount() {
        val source = SmbSource("menu1", "SMB storage", "smbuser", "smbpass", "127.0.0.1", 445, "/media", 1L, 1L)
        val saved = Result().also { SourceManager.addSource(source, it, "test") }
        idleUntil { saved.ok != null }
        assertEquals(saved.error, true, saved.ok)
        assertTrue(source in SourceManager.copySources())

        val removed = Result().also { SourceManager.removeSource(source, it) }
        idleUntil { removed.ok != null }
        assertEquals(removed.error, true, removed.ok)
        assertTrue(source !in SourceManager.copySources())
    }

    /** An import link opens the import form filled from the link; submitting it opens the file tree of the new source and closes the form. */
    @Test
    fun importLinkFillsTheFormAndAddsTheSource() {
        val app = RuntimeEnvironment.getApplication()
        val link = Uri.parse("filmly://import?import=webdav&scheme=http&host=127.0.0.1&port=8088&username=davuser&path=/dav&name=NAS")
        MainActivity.handleImportSource(app, link, false)
        val intent: Intent = shadowOf(app).nextStartedActivity
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idleUntil { main.supportFragmentManager.fragments.any { it is ImportSourceFragment } }
        val form = main.supportFragmentManager.fragments.single { it is ImportSourceFragment } as ImportSourceFragment
        assertEquals("127.0.0.1", form.binding.extraInput.text.toString())
        assertEquals("8088", form.binding.passwordInput.text.toString())
        assertEquals("davuser", form.binding.remarkInput.text.toString())
        (form.binding.addressInput as EditText).setText("davpass")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        form.binding.submitButton.performClick()
        idleUntil { shadowOf(main).peekNextStartedActivity() != null }
        val next = shadowOf(main).nextStartedActivity
        assertEquals(FileTreeActivity::class.java.name, next.component?.className)
        val tree = Robolectric.buildActivity(FileTreeActivity::class.java, next).setup().get()
        idleUntil { SourceManager.copySources().any { it is WebDAVSource } }
        assertEquals("NAS", (SourceManager.copySources().single { it is WebDAVSource } as WebDAVSource).nickName)
        // Once added, the form closes and the main screen under the file tree stays.
        idleUntil { main.supportFragmentManager.fragments.none { it is ImportSourceFragment } }
        assertFalse(main.isFinishing || main.supportFragmentManager.fragments.any { it is ImportSourceFragment })
        tree.finish()
    }
}
