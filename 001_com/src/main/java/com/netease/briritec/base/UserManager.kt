/*
 * UserManager keeps the signed-in user as a memory cache guarded by userLock, backed by a
 * Base64-encoded JSON string in shared preferences. Login, logout, guest creation and one-click
 * responses are launched on IO coroutines and passed on to flow helpers. Settings are fetched and
 * committed with Volley requests. saveUserInfo is the single write path: it updates analytics
 * identity, prefs and cache, then posts LoginStateChangedEvent when the user changed. A restored
 * or loaded user starts the merge-status polling task through TaskExecutor.
 */
package com.netease.briritec.base

import android.util.Base64
import com.android.volley.Request
import com.android.volley.VolleyError
import com.netease.briritec.TaskRunnable
import com.netease.briritec.activity.AboutUsClickHandler
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.event.LoginStateChangedEvent
import com.netease.briritec.feedback.FeedbackHelper
import com.netease.briritec.feedback.FeedbackLogger
import com.netease.briritec.log.Ln
import com.netease.briritec.logger.FCountManager
import com.netease.briritec.logger.SensorsManager
import com.netease.briritec.model.UserInfo
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.AccountMobileLoginResponse
import com.netease.briritec.network.request.AccountVisitorLoginRequest
import com.netease.briritec.network.request.AccountVisitorLoginResponse
import com.netease.briritec.network.request.MediaInfo
import com.netease.briritec.network.request.SettingsCommitRequest
import com.netease.briritec.network.request.SettingsCommitResponse
import com.netease.briritec.network.request.SettingsGetRequest
import com.netease.briritec.network.request.UserSettings
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.KeyValue
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.withMain
import app.dispatch.ActionDispatcher
import kotlinx.coroutines.GlobalScope
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.Semaphore

/**
 * User management class, responsible for user login, logout and information management
 */
object UserManager {
    /**
     * Null means either no user or not yet read; loadUserInfo rereads preferences every time this
     * is still null.
     */
    private var currentUser: UserInfo? = null
    var merging = false
    /**
     * One permit: createGuestAccount blocks on it before sending its request, so a second
     * concurrent call waits until the permit is released.
     */
    internal val loginSemaphore = Semaphore(1)
    private const val TAG = "UserManager"

    /**
     * Callback for login results
     */
    interface ILoginCallback {
        fun onLoginSuccess(isNewUser: Boolean, userMediaInfo: MediaInfo?)
        fun onLoginError(code: Int, message: String?)
        /**
         * The UI receives the response plus mergeCallback; invoking that lambda with a type string
         * runs the merge on an IO coroutine.
         */
        fun onMergeRequired(
            response: AccountMobileLoginResponse,
            mergeCallback: (
                response: AccountMobileLoginResponse,
                type: String,
                actionFrom: String,
                actionFunc: String,
                callback: ILoginCallback
            ) -> Unit,
        )

        fun onFinished()
    }

    private object MergeCallbackImpl {
        /**
         * Built lazily once, so every caller of mergeCallback gets the same lambda; each
         * invocation launches its own IO coroutine.
         */
        val mergeCallback: (AccountMobileLoginResponse, String, String, String, ILoginCallback) -> Unit by lazy {
            { response: AccountMobileLoginResponse, type: String, actionFrom: String, actionFunc: String, callback: ILoginCallback ->
                GlobalScope.launchIO {
                    mergeDataToUid(
                        type,
                        response,
                        actionFunc,
                        actionFrom,
                        callback,
                    )
                }
            }
        }
    }

    /** The one merge lambda handed to ILoginCallback.onMergeRequired (UserManagerLoginListener). */
    val mergeCallback: (AccountMobileLoginResponse, String, String, String, ILoginCallback) -> Unit
        get() = MergeCallbackImpl.mergeCallback

    /**
     * Missing counts count as 0 and a null isNewUser counts as not new. Example: isNewUser false,
     * device count 0, user count 3 gives "data_empty"; device 2, user 0 gives "empty_data".
     */
    fun classifyLoginData(response: AccountMobileLoginResponse): String {
        val mergeData = response.userMediaInfo
        return if (response.isNewUser == true) {
            //声明创造了新账号，不管以前有没有mergeData
            "new"
        } else if ((response.deviceMediaInfo?.credentialCount ?: 0) < 1) {
            if ((mergeData?.credentialCount ?: 0) < 1) {
                "empty_empty"//匿名和已登录都为空
            } else {
                "data_empty"//匿名为空而已登录有数据
            }
        } else if ((mergeData?.credentialCount ?: 0) < 1) {
            "empty_data"//有匿名数据,已登录为空
        } else {
            "data_data"//匿名和已登录都有数据
        }
    }

    fun cancelMergeStatusLoop() {
        // Uses the object's own monitor, the same one updateUserInfoDelayed holds, not userLock.
        synchronized(this) {
            TaskExecutor.cancel(mergeStatusTask)
        }
    }

    private fun loginFlow(
        loginCheckToken: String,
        loginName: String,
        loginType: String,
        actionFrom: String,
        callback: ILoginCallback?
    ) {
        loginUser(loginCheckToken, loginName, loginType, actionFrom, callback)
    }

    private suspend fun logoutFlow(
        deleteMergeStatus: Boolean = true,
        actionFrom: ActionDispatcher? = null,
    ) {
        // Wraps the dispatcher into a Boolean callback that forwards the logout result; a null
        // dispatcher gives a null callback.
        logoutUser(callLogoutApi = true, callback = actionFrom?.let { a -> { ok: Boolean -> a(ok); Unit } })
    }

    private fun mergeDataToUid(
        loginType: String,
        response: AccountMobileLoginResponse,
        loginCheckToken: String,
        actionFrom: String,
        callback: ILoginCallback,
    ) {
        // Builds the task and invokes it at once on the calling thread, which is the IO coroutine
        // started by the merge lambda.
        MergeDataToUidTask(loginType, response, loginCheckToken, actionFrom, callback)()
    }

    private suspend fun handleLoginResponseFlow(
        response: AccountMobileLoginResponse,
        type: String,
        actionFrom: String,
        callback: ILoginCallback?
    ) {
        processLoginResponse(response, type, actionFrom, callback)
    }

    private fun unregisterFlow(user: UserInfo?, clickListener: AboutUsClickHandler?) {
        throw IllegalAccessException("powered by Example.")
    }


    // 合并状态轮询任务
    val mergeStatusTask: TaskRunnable = TaskRunnable(6)
    /**
     * Guards reads and writes of currentUser; JVM monitors are reentrant, so saveUserInfo can call
     * loadUserInfo while holding it.
     */
    private val userLock: Any = Any()

    /**
     * 创建并获取游客账户
     */
    fun createGuestAccount(callback: ILoginCallback?) {
        /**
         * 仅第一次允许创建新账户
         */
        GlobalScope.launchIO {
            // Semaphore.acquire blocks the IO worker thread rather than suspending the coroutine.
            loginSemaphore.acquire()
            Ln.logError(TAG, "createGuestAccount")
            // new_visitor is true until the "guest_account_created" flag is stored as true; with
            // no stored flag the default false gives true.
            addRequest(
                AccountVisitorLoginRequest(
                    Request.Method.POST,
                    ApiConfig.Url.visitorLoginUrl,
                    null,
                    JsonHelper.toJsonWithType(
                        mapOf("new_visitor" to !SharedPref.pref
                            .getBoolean("guest_account_created", false)),
                        Map::class.java
                    ),
                    CreateGuestAccountListener(callback)
                )
            )
        }
    }

    fun startMergeStatusLoop(delay: Long) {
        // Cancelling first keeps a single pending post of the task, rescheduled with the new
        // delay.
        TaskExecutor.cancel(mergeStatusTask)
        TaskExecutor.postDelayed(mergeStatusTask, delay)
    }

    // 定时更新用户信息的任务
    private val updateUserInfoTask: TaskRunnable = TaskRunnable(5)

    fun fetchUserSettings(callback: (() -> Unit)?) {
        // The uid is captured at call time so the response can be matched against whoever is
        // signed in when it arrives.
        val uid: String? = getCurrentUser()?.id
        Ln.logError(TAG, "fetchUserSettings(uid=$uid)")

        addRequest(
            SettingsGetRequest(
                Request.Method.GET,
                ApiConfig.Url.userConfigUrl,
                null,
                null,
                object : BaseNetworkListener<UserSettings>() {
                    override fun onSuccess(response: UserSettings) {
                        // A response for a user who has since changed is dropped and the callback
                        // is not invoked, unlike the error and failure paths, which always invoke
                        // it.
                        if (getCurrentUser()?.id == uid) {
                            SharedPref.setUserSettings(response)
                            Ln.logError(TAG, "fetchUserSettings(uid=$uid) success.")
                            callback?.invoke()
                        }
                    }

                    override fun onError(error: VolleyError) {
                        Ln.logInfo(TAG, "fetchUserSettings(uid=$uid) failed: ${error.stackTraceToString()}")
                        callback?.invoke()
                    }

                    override fun onFailure(response: FailureResponse<UserSettings>): Boolean {
                        Ln.logInfo(
                            TAG,
                            "fetchUserSettings(uid=$uid) failed: ${response.message}(${response.code})"
                        )
                        callback?.invoke()
                        return false
                    }
                }))
    }

    fun getCurrentUser(): UserInfo? {
        synchronized(userLock) {
            // Going through loadUserInfo means the first read may decode preferences and start the
            // merge loop as a side effect.
            return loadUserInfo()
        }
    }

    private fun loadUserInfo(): UserInfo? {
        if (currentUser == null) {
            // Decoding goes Base64 (NO_WRAP), then UTF-8 bytes to string, then JSON to UserInfo; a
            // missing key or an empty string yields null.
            val userInfoStr = SharedPref.pref.getString("userinfo_obfs", null)?.let {
                if (it.isNotEmpty()) {
                    UserInfo.fromJSONString(
                        String(
                            Base64.decode(it, Base64.NO_WRAP),
                            Charsets.UTF_8
                        )
                    ) as UserInfo?
                } else {
                    null
                }
            }
            // Nested lock on the same monitor when called from getCurrentUser or saveUserInfo;
            // harmless because it is reentrant.
            synchronized(userLock) {
                currentUser = userInfoStr
                Ln.logError(TAG, "load saved user=$currentUser")
            }
            // The merge loop starts one second later only when a saved user was actually restored.
            if (userInfoStr != null) {
                Ln.logError(TAG, "startMergeStatusLoop delay=1000")
                startMergeStatusLoop(delay = 1000)
            }
        }
        return currentUser
    }

    fun login(
        phoneNumber: String,
        code: String,
        actionFunc: String,
        callback: ILoginCallback?
    ) {
        GlobalScope.launchIO {
            // Runs on an IO coroutine with login type "mobile".
            loginFlow(phoneNumber, code, "mobile", actionFunc, callback)
        }
    }

    fun logout(deleteMergeStatus: Boolean = true, actionFrom: ActionDispatcher? = null) {
        /**
         * 登出
         */
        GlobalScope.launchIO {
            logoutFlow(deleteMergeStatus, actionFrom)
        }
    }

    fun updateUserInfoDelayed(delay: Long) {
        synchronized(this) {
            Ln.logError(TAG, "updateUserInfo in $delay ms")
            // The pending update is cancelled before reposting, so the latest delay replaces the
            // earlier one.
            TaskExecutor.cancel(updateUserInfoTask)
            TaskExecutor.postDelayed(updateUserInfoTask, delay)
        }
    }

    fun startMergeStatusLoopNow() {
        Ln.logError(TAG, "startMergeStatusLoop delay=0")
        startMergeStatusLoop(delay = 0);
    }

    fun commitUserSettings() {
        // The stored settings are written back unchanged, and the same object is serialized as the
        // request body.
        val userSettings = SharedPref.getUserSettings()
        SharedPref.setUserSettings(userSettings)
        addRequest(
            SettingsCommitRequest(
                Request.Method.POST,
                ApiConfig.Url.userConfigCommitUrl,
                null,
                JsonHelper.toJson2(userSettings),
                object : BaseNetworkListener<SettingsCommitResponse>() {
                    override fun onSuccess(response: SettingsCommitResponse) {
                        Ln.logError(TAG, "commit user settings success")
                    }

                    override fun onError(error: VolleyError) {
                        Ln.logInfo(TAG, "commit user settings failed: ${error.stackTraceToString()}")
                    }

                    override fun onFailure(response: FailureResponse<SettingsCommitResponse>): Boolean {
                        Ln.logInfo(
                            TAG,
                            "commit user settings failed: ${response.message}(${response.code})"
                        )
                        return false
                    }
                }
            )
        )
    }

    fun handleLoginResponse(
        response: AccountMobileLoginResponse,
        actionFunc: String,
        callback: ILoginCallback?
    ) {
        GlobalScope.launchIO {
            // Handles a login response obtained elsewhere, tagged with type "oneclick".
            handleLoginResponseFlow(response, "oneclick", actionFunc, callback)
        }
    }

    fun isLoggedIn(): Boolean {
        val user = getCurrentUser()
        Ln.logError(TAG, "check login: user=$user")
        // Guest users also count as logged in here; needLogin and isGuest tell them apart.
        return user != null
    }

    fun isGuestLogin(): Boolean = isGuest()

    /** An action that needs an account (media edit) asks for a login when there is no user or only the guest one. */
    fun needLogin(): Boolean = !isLoggedIn() || isGuest()

    fun isGuest(): Boolean {
        val user = getCurrentUser()
        return user != null && user.isGuest
    }

    fun saveUserInfo(userInfo: UserInfo?, notify: Boolean = true) {
        synchronized(userLock) {
            // Reading through loadUserInfo may first restore the user from preferences, so oldUser
            // reflects the persisted user even on a cold cache.
            val oldUser = loadUserInfo()
            // When the same user is saved again, isEqual is true: preferences are rewritten and
            // settings refetched, but lastSyncTime and the event are left alone.
            val isEqual = loadUserInfo() == userInfo
            Ln.logError(TAG, "saveUserInfo ${loadUserInfo()} > $userInfo notify=${!isEqual}")
            if (userInfo != null) {
                // Analytics identity follows the saved value: the user id on save, logout on null.
                SensorsManager.login(userInfo.id)
                FCountManager.login(userInfo.id)
            } else {
                SensorsManager.logout()
                FCountManager.logout()
            }
            val editor = SharedPref.editor()
            if (userInfo == null) {
                // commit() writes synchronously while userLock is held, so preferences match the
                // cache before the lock is released.
                editor.remove("userinfo_obfs").commit()
            } else {
                editor.putString(
                    "userinfo_obfs",
                    Base64.encodeToString(userInfo.toJSONString().encodeToByteArray(), Base64.NO_WRAP),
                ).commit()
            }
            SharedPref.setLoggedOut(notify)
            currentUser = userInfo
            if (userInfo != null) {
                // The fetch captures the id of the user just cached, so its response applies to
                // this user.
                fetchUserSettings(null)
            }
            if (!isEqual) {
                FeedbackLogger.logInfo("LOGIN", "login state changed ${loadUserInfo()}")
                // Resetting the last sync time to 0 marks sync state as stale for the new account.
                SharedPref.lastSyncTime = 0L
                // Subscribers get both the previous and the new user; either may be null.
                EventBus.getDefault().post(
                    LoginStateChangedEvent(
                        oldUser,
                        userInfo
                    )
                )
            }
        }
    }

    fun unregister(clickListener: AboutUsClickHandler?) {
        GlobalScope.launchIO {
            unregisterFlow(null, clickListener)
        }
    }

    /**
     * 清除user信息、用户配置、请求token、feedback登录状态和数据库中的用户数据
     */
    fun clearUserInfo() {
        Ln.logError(TAG, "clear user info")
        // Tokens are cleared before saveUserInfo(null) so nothing issued afterwards carries the
        // old token.
        SharedPref.saveToken(null)
        BaseNetworkRequest.token = null
        // notify=false is passed through to setLoggedOut; the change event is still posted if a
        // user existed.
        UserManager.saveUserInfo(null, notify = false)
        // Only on Android TV builds is this UI group flag reset to false.
        if (APPBuildConfig.isAndroidTv()) {
            KeyValue.of("briritec_app_ui_group")
                .putBoolean(false)
        }
        // 清空 feedback 登录状态
        FeedbackHelper.token = ""
        // Resets the feedback client's token and sets its expiry time to 0 along with the helper's
        // token.
        FeedbackHelper.feedbackClient.value.also {
            it.config.tokenExpireTime = 0
            it.config.token = ""
        }
        // Database and preference clearing run asynchronously, so they may still be in progress
        // when clearUserInfo returns.
        GlobalScope.launchIO {
            AppDatabase.getInstance().clearUserRelatedData()
            SharedPref.clearSuspend()
        }
    }
}
