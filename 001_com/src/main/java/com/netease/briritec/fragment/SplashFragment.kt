/*
 * Runs the splash step of launch: once the view exists it sends an auth request, stores the
 * returned session id in memory and in shared preferences, then continues straight to launch for a
 * logged-in user or first creates a guest account. Any other outcome ends by showing the loading
 * view's failed state instead of moving on: auth failure, network error, a guest error other than
 * code 10019, onFinished, or a merge request. The binding is set in onCreateView and must exist
 * before any callback touches it.
 */
package com.netease.briritec.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.volley.VolleyError
import com.netease.briritec.MediaFileManager
import com.netease.briritec.activity.LaunchActivity
import com.netease.briritec.base.UserManager
import com.netease.briritec.base.UserManager.ILoginCallback
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.databinding.FragmentSplashBinding
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.AccountMobileLoginResponse
import com.netease.briritec.network.request.AuthRequest
import com.netease.briritec.network.request.AuthResponse
import com.netease.briritec.network.request.MediaInfo
import com.netease.briritec.utils.SharedPref

class SplashFragment : BaseFragment() {
    private lateinit var binding: FragmentSplashBinding

    companion object {
        /**
         * Shared by the logged-in path, guest success and the ignored 10019 error. Media files are
         * synced first, then the hosting LaunchActivity fetches config and starts the main
         * activity; if the host is not a LaunchActivity, the as? casts yield null and both
         * activity calls are skipped while the sync still runs.
         */
        fun proceedToLaunch(fragment: SplashFragment) {
            MediaFileManager.registerAndSync()
            (fragment.activity as? LaunchActivity)?.fetchConfig()
            (fragment.activity as? LaunchActivity)?.startMainActivity()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned root to the
        // container itself.
        val inflate = FragmentSplashBinding.inflate(layoutInflater, viewGroup, false)
        binding = inflate
        return inflate.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The retry handler is installed before the first request goes out, so a failed state
        // shown by that request already has a handler.
        binding.loadingView.setPerformRetryRequest { FragmentDeferredAction(this, 3).invoke() }
        requestAuth()
    }

    /** Sends the auth request; the failure view's retry sends it again. */
    fun requestAuth() {
        enqueueRequest(AuthRequest(object : BaseNetworkListener<AuthResponse>() {
            override fun onSuccess(dataResponse: AuthResponse) {
                val authResponse = dataResponse

                // 优先保存session_id内存中
                BaseNetworkRequest.sessionId = authResponse.sid
                // 保存session_id到 SP 中
                // Both stores are written before either branch below runs, so the logged-in and
                // guest paths start with the sid already saved.
                SharedPref.saveSessionId(authResponse.sid)
                //如果是已登录
                if (UserManager.isLoggedIn()) {
                    proceedToLaunch(this@SplashFragment)
                } else {
                    //没有登录，创建游客态
                    UserManager.createGuestAccount(object : ILoginCallback {
                        override fun onLoginSuccess(isNewUser: Boolean, mediaInfo: MediaInfo?) {
                            proceedToLaunch(this@SplashFragment)
                        }

                        override fun onLoginError(code: Int, message: String?) {
                            //如果游客态创建失败，但返回code为10019
                            //这里把错误忽略，继续执行流程中剩余的操作
                            if (code == 10019) {
                                proceedToLaunch(this@SplashFragment)
                            } else {
                                binding.loadingView.showFailed()
                            }
                        }

                        // This shows the failed state whenever it is called, regardless of which
                        // result callback ran before it.
                        override fun onFinished() {
                            binding.loadingView.showFailed()
                        }

                        override fun onMergeRequired(
                            loginResponse: AccountMobileLoginResponse,
                            mergeCallback: (
                                AccountMobileLoginResponse,
                                String,
                                String,
                                String,
                                ILoginCallback
                            ) -> Unit
                        ) {
                            // No merge is carried out here: mergeCallback is never invoked, and
                            // the failed state is shown instead.
                            binding.loadingView.showFailed()
                        }
                    })

                }
            }

            // The failed state is shown and false is returned to the base listener.
            override fun onFailure(failureResponse: FailureResponse<AuthResponse>): Boolean {
                binding.loadingView.showFailed()
                return false
            }

            override fun onError(volleyError: VolleyError) {
                // The stack trace is printed before the failed state is shown, so the error stays
                // visible in the log.
                volleyError.printStackTrace()
                binding.loadingView.showFailed()
            }
        }))
    }
}
