/*
 * Base for the login screens: shares the activity's LoginViewModel, takes over back presses,
 * manages a single loading dialog by tag, and forwards lifecycle events to the analytics
 * FragmentTrackHelper. Subclasses react to the keyboard by overriding onVisibilityChanged, which
 * the view's insets listener calls with IME visibility each time insets are applied.
 */
package com.ps.login

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.annotation.EmptySuper
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.ps.login.callback.LoginUICallbackHolder
import com.ps.login.ext.finishActivity
import com.ps.login.ext.popOrExit
import com.ps.login.ui.widget.LoadingDialog
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

abstract class LoginFragment : Fragment() {

    val loginViewModel by activityViewModels<LoginViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this fragment as lifecycle owner, so the callback only intercepts back
        // while this screen is started.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            val controller = findNavController()
            val list = controller.currentBackStack.value
            // With no carrier info and a three-entry back stack whose middle entry is
            // MobileNumberAuth, the callback's onExit runs and the activity finishes instead of
            // popping back to that screen; every other case goes through popOrExit.
            if (loginViewModel.carrierInfo == null && list.size == 3 &&
                list[1].destination.route == "MobileNumberAuth"
            ) {
                LoginUICallbackHolder.callback?.onExit()
                this@LoginFragment.finishActivity()
            } else {
                popOrExit()
            }
        }
    }

    protected fun isWideScreen(): Boolean {
        val metrics = resources.displayMetrics
        // Wide means width at least 1.8 times height: 2400x1080 gives 2400 >= 1944, true; a
        // portrait 1080x2400 is false.
        return metrics.widthPixels >= metrics.heightPixels * 1.8f
    }

    @EmptySuper
    open fun onVisibilityChanged(visible: Boolean) {}

    protected fun showLoadingDialog(callback: LoadingDialog.CancelCallback?) {
        val childFragmentManager = childFragmentManager
        val tag = LoadingDialog.TAG
        val loadingDialog = childFragmentManager.findFragmentByTag(tag)
        // Skips creating a second dialog when one with this tag is already attached; the cancel
        // callback travels in the arguments as a Parcelable so it is kept with them.
        if (loadingDialog !is LoadingDialog) {
            val tips = getString(R.string.getting_auth_status)
            LoadingDialog().apply {
                arguments = Bundle().apply {
                    putCharSequence("arg_tips", tips)
                    putParcelable("arg_cancel_callback", callback)
                }
            }.show(childFragmentManager, tag)
        }
    }

    fun dismissLoadingDialog() {
        val loadingDialog =
            childFragmentManager.findFragmentByTag(LoadingDialog.TAG) as? LoadingDialog
        // Only dismisses while resumed, since committing the dismiss after state is saved would
        // throw; a dialog left open then stays until a later call.
        if (isResumed) {
            loadingDialog?.dismiss()
        }
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            onVisibilityChanged(insets.isVisible(WindowInsetsCompat.Type.ime()))
            insets
        }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
