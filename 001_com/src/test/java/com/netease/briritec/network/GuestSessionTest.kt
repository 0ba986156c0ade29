package com.netease.briritec.network

import android.os.Looper
import com.android.volley.Request
import com.android.volley.VolleyError
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.base.UserManager
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.AccountDevicesResponse
import com.netease.briritec.network.request.AccountMobileLoginResponse
import com.netease.briritec.network.request.GetAccountDevicesRequest
import com.netease.briritec.network.request.MediaInfo
import com.netease.briritec.shell.PhoneTest
import com.netease.briritec.utils.SharedPref
import com.ps.framework.network.RequestManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job 1: the guest login against the backend stand-in stores the session (token); later requests carry it
 * (the backend names the user from it), and a session the backend no longer knows (10010) reaches
 * onFailure and is restored by the base listener's re-auth.
 */
@RunWith(RobolectricTestRunner::class)
class GuestSessionTest : PhoneTest() {
    private class Devices : BaseNetworkListener<AccountDevicesResponse>() {
        @Volatile var ok: AccountDevicesResponse? = null
        @Volatile var code: Int? = null
        override fun onSuccess(data: AccountDevicesResponse) { ok = data }
        override fun onFailure(response: FailureResponse<AccountDevicesResponse>): Boolean { code = response.code; return true }
        override fun onError(error: VolleyError) { code = -2 }
    }

    private fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(what, done())
    }

    private fun devices(): Devices = Devices().also { l ->
        RequestManager.getInstance(RuntimeEnvironment.getApplication()).add(
            GetAccountDevicesRequest(Request.Method.GET, ApiConfig.Url.accountDevicesUrl, null, null, l))
        await("devices answered") { l.ok != null || l.code != null }
    }

    @Test
    fun guestSessionIsStoredCarriedAndRestoredWhenExpired() {
        var loggedIn = false
        UserManager.createGuestAccount(object : UserManager.ILoginCallback {
            override fun onLoginSuccess(isNewUser: Boolean, userMediaInfo: MediaInfo?) { loggedIn = true }
            override fun onLoginError(code: Int, message: String?) {}
            override fun onMergeRequired(response: AccountMobileLoginResponse,
                mergeCallback: (AccountMobileLoginResponse, String, String, String, UserManager.ILoginCallback) -> Unit) {}
            override fun onFinished() {}
        })
        await("guest login") { loggedIn }
        assertNotNull(SharedPref.pref.getString("token", null))
        assertEquals("the stored token names the guest", true, devices().ok?.isValid())

        // One re-auth at a time: a permit an earlier test's re-auth took is never given back in this process.
        val reauth = Class.forName("com.netease.briritec.network.request.RequestHelperKt").getMethod("getSemaphore")
            .invoke(null) as kotlinx.coroutines.sync.Semaphore
        if (reauth.availablePermits == 0) reauth.release()
        val sid = BaseNetworkRequest.sessionId
        BaseNetworkRequest.sessionId = "expired"
        try {
            assertEquals(10010, devices().code)
            await("session restored") { BaseNetworkRequest.sessionId != "expired" }
            assertEquals(BaseNetworkRequest.sessionId, SharedPref.pref.getString("session_id", null))
            assertNotNull(devices().ok)
        } finally {
            if (BaseNetworkRequest.sessionId == "expired") BaseNetworkRequest.sessionId = sid
        }
    }
}
