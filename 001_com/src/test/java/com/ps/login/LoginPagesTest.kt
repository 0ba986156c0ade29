/*
 * Opens LoginActivity with an option built through LoginUIClient.create and drives its pages with
 * clicks and typed text, using Host as the callback the pages call. Host answers each call with a
 * fixed result and records what it was asked: code requests, account and password pairs, one-tap
 * results and dialogs shown. The tests read the navigation route only after idling the main
 * looper, so posted work has run before a page is checked. They cover a rejected number, refused
 * and accepted codes, one tap with and without a carrier number, and a legal document link.
 */
package com.ps.login

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import androidx.navigation.fragment.NavHostFragment
import org.robolectric.RuntimeEnvironment
import com.ps.common.components.button.PSButton
import com.ps.common.components.checkbox.PSCheckBox
import com.ps.login.callback.LoginResult
import com.ps.login.callback.LoginUICallback
import com.ps.login.numberauth.Carrier
import com.ps.login.numberauth.CarrierInfo
import com.ps.login.options.LegalDocs
import com.ps.login.options.LoginFunction
import com.ps.login.ui.widget.TouchableSpan
import android.text.Spanned
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ps.login.ui.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.app.Application

/**
 * Login through the pages as a host drives them: the number page asks the host for a code and moves to the
 * code page; a code the host refuses keeps the code page open, an accepted one closes the login.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginPagesTest {
    /**
     * verifyResult answers both authenticate and awaitResult. carrier is what awaitCustomAction
     * returns, and null means there is no carrier number.
     */
    private class Host(
        private val verifyResult: LoginResult,
        private val carrier: CarrierInfo? = null
    ) : LoginUICallback {
        /**
         * Holds each handleAction argument; in these tests that is the entered phone number.
         */
        val requested = mutableListOf<String>()
        val verified = mutableListOf<Pair<String, String>>()
        var oneTaps = 0
        val shown = mutableListOf<Pair<String, String>>()

        override fun showDialog(activity: FragmentActivity, title: String, content: String) {
            shown += title to content
        }

        override suspend fun awaitCustomAction(): CarrierInfo? = carrier

        override suspend fun awaitResult(): LoginResult {
            oneTaps++
            return verifyResult
        }

        /**
         * Always succeeds, so a valid number moves on to the code page and the code check is left
         * to authenticate.
         */
        override suspend fun handleAction(action: String): LoginResult {
            requested += action
            return LoginResult.Success(null)
        }

        override suspend fun authenticate(account: String, password: String): LoginResult {
            verified += account to password
            return verifyResult
        }
    }

    /**
     * Builds the option with one legal document, the chosen login function and host as the
     * callback. It passes the option to the activity in the login_ui_option extra, and setup runs
     * the activity to resumed.
     */
    private fun open(host: Host, function: LoginFunction = LoginFunction.Default): LoginActivity {
        val option = LoginUIClient.create {
            it.optionBuilder.legalDocs = listOf(LegalDocs(text = "Terms", url = "https://docs.example/terms.html"))
            it.loginFunction = function
            it.optionBuilder.callback = host
        }.option
        val intent = Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java)
            .putExtra("login_ui_option", option)
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
    }

    /**
     * Runs everything queued on the main looper, including work the pages post after a click or a
     * text change.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns the current destination's route in the nav host, such as MobileNumberInput or
     * VerificationCode.
     */
    private fun route(activity: LoginActivity): String? =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment)
            .navController.currentDestination?.route

    /**
     * Ticks the agreement box before pressing next; the number is entered as typed text.
     */
    private fun enterNumber(activity: LoginActivity, number: String) {
        activity.findViewById<EditText>(R.id.mobileEt).setText(number)
        activity.findViewById<PSCheckBox>(R.id.checkBox).isChecked = true
        activity.findViewById<PSButton>(R.id.nextButton).performClick()
        idle()
    }

    @Test
    fun invalidNumberAsksForNoCode() {
        val host = Host(LoginResult.Success(null))
        val activity = open(host)
        // This number has ten digits, one fewer than the number the other tests accept, so no code
        // is requested and the number page stays.
        enterNumber(activity, "2380000000")
        assertTrue(host.requested.isEmpty())
        assertEquals("MobileNumberInput", route(activity))
    }

    @Test
    fun refusedCodeStaysAcceptedCodeFinishes() {
        val refusing = Host(LoginResult.Failure("wrong verification code"))
        val activity = open(refusing)
        enterNumber(activity, "13800000000")
        assertEquals(listOf("13800000000"), refusing.requested)
        assertEquals("VerificationCode", route(activity))

        // No button is pressed: the six-digit code in the field is enough to reach authenticate
        // once the looper idles.
        activity.findViewById<EditText>(R.id.codeEditText).setText("000000")
        idle()
        assertEquals(listOf("13800000000" to "000000"), refusing.verified)
        assertEquals("VerificationCode", route(activity))
        // A refused code keeps both the code page and the activity open.
        assertFalse(activity.isFinishing)

        // A new activity with a host that accepts; the same steps now finish the login.
        val accepting = Host(LoginResult.Success(null))
        val second = open(accepting)
        enterNumber(second, "13800000000")
        second.findViewById<EditText>(R.id.codeEditText).setText("123456")
        idle()
        assertTrue(second.isFinishing)
    }

    /** With a carrier number one tap logs in; without one the page falls back to the number page. */
    @Test
    fun oneTapWithCarrierElseNumberPage() {
        val withCarrier = Host(LoginResult.Success(null), CarrierInfo(Carrier.CHINA_MOBILE, "138****0000"))
        val activity = open(withCarrier, LoginFunction.MobileNumberAuth)
        idle()
        assertEquals("MobileNumberAuth", route(activity))
        activity.findViewById<PSCheckBox>(R.id.checkBox).isChecked = true
        // The box is ticked first, as on the number page. With a carrier number, the login button
        // calls awaitResult once and its success finishes the activity.
        activity.findViewById<PSButton>(R.id.loginButton).performClick()
        idle()
        assertEquals(1, withCarrier.oneTaps)
        assertTrue(activity.isFinishing)

        val noCarrier = Host(LoginResult.Success(null))
        val fallback = open(noCarrier, LoginFunction.MobileNumberAuth)
        idle()
        // awaitCustomAction gave null, so the page went to number input and awaitResult was never
        // called.
        assertEquals("MobileNumberInput", route(fallback))
        assertEquals(0, noCarrier.oneTaps)
    }

    /** A legal document link on the number page opens through the host. */
    @Test
    fun legalDocumentOpensThroughHost() {
        val host = Host(LoginResult.Success(null))
        val activity = open(host)
        val text = activity.findViewById<TextView>(R.id.agreementText)
        // The agreement text holds one clickable span, for the single legal document given in
        // open.
        val link = (text.text as Spanned).getSpans(0, text.text.length, TouchableSpan::class.java).single()
        link.onClick(text)
        // Clicking the span calls host.showDialog with the document's text as the title and its
        // url as the content.
        assertEquals(listOf("Terms" to "https://docs.example/terms.html"), host.shown)
    }
}
