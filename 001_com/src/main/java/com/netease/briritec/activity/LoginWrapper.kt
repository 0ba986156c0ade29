package com.netease.briritec.activity

import android.app.Activity
import android.content.Intent
import com.netease.filmlytv.core.FilmlyActivity
import com.ps.login.callback.LoginResult
import java.lang.ref.WeakReference
import kotlin.coroutines.Continuation

/**
 * One login attempt started from [host]: shows the login guide first when [loginInput] is given,
 * else the login page, and reports the outcome once to [callback]. The login screens find the
 * running wrapper through [instanceRef].
 */
class LoginWrapper(
    val host: FilmlyActivity,
    val source: String,
    val loginInput: LoginGuideActivity.Input?,
    callback: (Result, Activity, Boolean) -> Unit
) {
    /** fragment.LoginResultHandler tells results apart by ordinal: 1, 2 and 4 open no scanner. */
    enum class Result {
        LOGIN_SUCCESS,
        LOGIN_FAILED,
        BACK,
        CONTINUE_WITH_GUEST,
        VERIFY_SUCCESS,
        LOGIN_MERGING
    }

    /** Cleared when the result has been delivered. */
    var activeCallback: ((Result, Activity, Boolean) -> Unit)? = callback

    /** The login page's coroutine waiting for LoginMergeWrapperActivity's answer. */
    var continuation: Continuation<LoginResult>? = null

    var latestLoginResult: Result = Result.BACK

    /** True until a result has been delivered. */
    val isLoginPending: Boolean
        get() = activeCallback != null

    /** Handles the login guide's answer (LOGIN opens the login page, GUEST and back finish). */
    val resultHandler = ActivityResultHandler(2, this)

    fun start() {
        instanceRef = WeakReference(this)
        val page = if (loginInput != null) LoginWrapperGuideActivity::class.java else LoginWrapperActivity::class.java
        host.startActivity(Intent(host, page))
    }

    fun handleResult(result: Result, activity: Activity, backHome: Boolean) {
        latestLoginResult = result
        val callback = activeCallback ?: return
        activeCallback = null
        if (pending === this) pending = null
        callback.invoke(result, activity, backHome)
    }

    fun finishWith(result: Result, activity: Activity) {
        handleResult(result, activity, false)
    }

    companion object {
        /** The login pages reach the running wrapper through this reference. */
        var instanceRef: WeakReference<LoginWrapper>? = null
            set(value) {
                field = value
                pending = value?.get()
            }

        /** Keeps the wrapper alive until its result is delivered: the pages only hold it once created. */
        private var pending: LoginWrapper? = null
    }
}
