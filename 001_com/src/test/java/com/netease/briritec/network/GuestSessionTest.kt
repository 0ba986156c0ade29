package com.netease.briritec.network

import com.android.volley.Request
import com.android.volley.VolleyError
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.AccountDevicesResponse
import com.netease.briritec.network.request.GetAccountDevicesRequest
import com.netease.briritec.shell.PhoneTest
import com.netease.briritec.utils.SharedPref
import com.ps.framework.network.RequestManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The guest login against the backend stand-in stores the session (token); later requests carry it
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

    private fun devices(): Devices = Devices().also { l ->
        RequestManager.getInstance(RuntimeEnvironment.getApplication()).add(
            GetAccountDevicesRequest(Request.Method.GET, ApiConfig.Url.accountDevicesUrl, null, null, l))
        await("devices answered", 30_000) { l.ok != null || l.code != null }
    }

    @Test
    fun guestSessionIsStoredCarriedAndRestoredWhenExpired() {
        signInNewGuest()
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
            await("session restored", 30_000) { BaseNetworkRequest.sessionId != "expired" }
            assertEquals(BaseNetworkRequest.sessionId, SharedPref.pref.getString("session_id", null))
            assertNotNull(devices().ok)
        } finally {
            if (BaseNetworkRequest.sessionId == "expired") BaseNetworkRequest.sessionId = sid
        }
    }
}
