/*
 * Shows a screen for entering a one-time code sent to the phone number held in the shared
 * loginViewModel. onCreateView inflates either the landscape or the normal layout, chosen by
 * isWideScreen(), and onViewCreated wires that same layout: toolbar, hint text, number of code
 * boxes, resend button, and collectors for the countdown, loading state and code-request results.
 * A complete code goes through verify to the screen's own VerificationCodeViewModel. Its
 * verifyResults then either finish the activity, pop back, or only dismiss the loading dialog.
 * startVerification asks for a new code, and both requests run behind a cancellable loading
 * dialog.
 */
package com.ps.login.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.ps.login.LoginFragment
import com.ps.login.callback.LoginResult
import com.ps.login.callback.LoginUICallbackHolder
import com.ps.login.callback.showMessage
import com.ps.login.ext.applyStroke
import com.ps.login.ext.finishActivity
import com.ps.login.ext.popOrExit
import com.ps.login.options.LoginFunction
import com.ps.login.ui.databinding.PsLoginFragmentVerificationCodeBinding
import com.ps.login.ui.databinding.PsLoginFragmentVerificationCodeLandscapeBinding
import com.ps.login.ui.widget.LoadingDialog
import com.ps.login.util.UIOptionHelper
import com.ps.login.vm.VerificationCodeViewModel

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class VerificationCodeFragment : LoginFragment() {

    /**
     * Screen-local view model, separate from the shared loginViewModel; because it is scoped to
     * the fragment, its verifying flag and requestJob outlive a configuration change.
     */
    private val viewModel: VerificationCodeViewModel by viewModels()

    /**
     * Used only on the normal layout; lazy yields one instance per fragment, so the object removed
     * in onDestroyView is the one added in onViewCreated.
     */
    private val normalKeyboardHandler: ViewTreeObserver.OnGlobalLayoutListener by lazy { KeyboardLayoutListener(this) }
    /**
     * Only one of the two bindings is set in a given view lifecycle, depending on isWideScreen();
     * reading the other throws UninitializedPropertyAccessException.
     */
    lateinit var bindingNormal: PsLoginFragmentVerificationCodeBinding
    private lateinit var bindingLandscape: PsLoginFragmentVerificationCodeLandscapeBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // onViewCreated and onDestroyView call isWideScreen() again and use the matching binding,
        // so all three calls must give the same answer for one view.
        return if (isWideScreen()) {
            val binding =
                PsLoginFragmentVerificationCodeLandscapeBinding.inflate(inflater, container, false)
            bindingLandscape = binding
            binding.root
        } else {
            val binding =
                PsLoginFragmentVerificationCodeBinding.inflate(inflater, container, false)
            bindingNormal = binding
            binding.root
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the normal layout registered the keyboard listener, and only bindingNormal is
        // initialised in that case.
        if (!isWideScreen()) {
            bindingNormal.root.viewTreeObserver.removeOnGlobalLayoutListener(
                normalKeyboardHandler
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (isWideScreen()) {
            val binding = bindingLandscape
            val resendButton = binding.resendButton
            val codeInput = binding.codeEditText
            val viewToolbar = binding.toolbar
            lifecycleScope.launch {
                delay(300L)
                binding.codeEditText.moveCursorToEnd()
            }
            UIOptionHelper.applyToolbarMargins(
                viewToolbar,
                loginViewModel.loginUIOption.uiOption
            )
            viewToolbar.setOnActionClick { popOrExit() }
            binding.titleText.applyStroke()
            // The first format argument is "+" followed by the area code, or an empty string when
            // the area code is blank; for example area code "86" gives "+86", and the phone number
            // is the second argument.
            binding.hintText.text =
                getString(
                    2131886950,
                    if (loginViewModel.areaCode.isNotBlank()) "+" + loginViewModel.areaCode else "",
                    loginViewModel.phoneNumber
                )

            // verify reads the same codeLength to decide when a code is complete, so the box count
            // and the submit check always agree.
            codeInput.setCodeCount(loginViewModel.loginUIOption.verificationCodePage.codeLength)

            // Called on every text change; verify drops anything shorter or longer than
            // codeLength, so only a full entry starts a request.
            codeInput.textChangeCallback = { submitCode -> verify(submitCode) }
            val seconds = binding.regainText
            viewLifecycleOwner.lifecycleScope.launch {
                // Values are milliseconds. For example, 45500 shows 45 seconds and hides resend,
                // and any value of 1000 or less hides the countdown and shows resend again. This
                // collector runs until the view is destroyed rather than being restarted with
                // STARTED.
                loginViewModel.countdownSecondsFlow.collect { value ->
                    if (value > 1000L) {
                        seconds.visibility = View.VISIBLE
                        resendButton.visibility = View.GONE
                        seconds.text = getString(2131886967, value / 1000L)
                    } else {
                        seconds.visibility = View.GONE
                        resendButton.visibility = View.VISIBLE
                    }
                }
            }
            resendButton.setOnClickListener {
                startVerification()
            }

            viewLifecycleOwner.lifecycleScope.launch {
                // While a request is loading, both the code input and resend are disabled, so no
                // second request can start from this screen.
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.loading.collect { value ->
                        val enabled = !value
                        codeInput.isEnabled = enabled
                        resendButton.isEnabled = enabled
                    }
                }
            }

            viewLifecycleOwner.lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // Results of a code request: any non-null result shows its message. On success
                    // the dialog closes, the shared countdown starts, the entered code is cleared
                    // and the cursor returns to the input.
                    viewModel.requestResults.collect { value ->
                        value?.let { requestResult ->
                            requestResult.showMessage(this@VerificationCodeFragment)
                        }
                        if (value is LoginResult.Success) {
                            dismissLoadingDialog()
                            loginViewModel.startVerityCodeCountdown()
                            binding.codeEditText.setVerityCode("")
                            delay(300L)
                            binding.codeEditText.moveCursorToEnd()
                        }
                    }
                }
            }

        } else {
            // Mirrors the landscape branch, adding the keyboard layout listener and a top margin
            // based on screen width.
            val binding = bindingNormal
            val resendButton = binding.resendButton
            val codeInput = binding.codeEditText
            val hintMessage = binding.titleText
            val viewToolbar = binding.toolbar
            // Removed again in onDestroyView; the listener stays attached for as long as this view
            // lives.
            binding.root.viewTreeObserver.addOnGlobalLayoutListener(normalKeyboardHandler)
            lifecycleScope.launch {
                delay(300L)
                binding.codeEditText.moveCursorToEnd()
            }
            UIOptionHelper.applyToolbarMargins(
                viewToolbar,
                loginViewModel.loginUIOption.uiOption
            )
            viewToolbar.setOnActionClick { popOrExit() }
            binding.titleText.applyStroke()
            // Top margin scales with the screen width
            (hintMessage.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                (resources.displayMetrics.widthPixels * 0.16f).toInt()
            // Assigning the same params object back makes the view re-layout with the new margin;
            // for example, a 1080 px wide screen gives 1080 × 0.16 = 172.8, truncated to 172 px.
            hintMessage.layoutParams = hintMessage.layoutParams
            binding.hintText.text =
                getString(
                    2131886950,
                    if (loginViewModel.areaCode.isNotBlank()) "+" + loginViewModel.areaCode else "",
                    loginViewModel.phoneNumber
                )

            codeInput.setCodeCount(loginViewModel.loginUIOption.verificationCodePage.codeLength)
            codeInput.textChangeCallback = { submitCode -> verify(submitCode) }
            val seconds = binding.regainText
            viewLifecycleOwner.lifecycleScope.launch {
                // Same countdown handling as the landscape branch: above 1000 ms show whole
                // seconds, otherwise show resend.
                loginViewModel.countdownSecondsFlow.collect { value ->
                    if (value > 1000L) {
                        seconds.visibility = View.VISIBLE
                        resendButton.visibility = View.GONE
                        seconds.text = getString(2131886967, value / 1000L)
                    } else {
                        seconds.visibility = View.GONE
                        resendButton.visibility = View.VISIBLE
                    }
                }
            }
            resendButton.setOnClickListener {
                startVerification()
            }

            viewLifecycleOwner.lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.loading.collect { value ->
                        val enabled = !value
                        codeInput.isEnabled = enabled
                        resendButton.isEnabled = enabled
                    }
                }
            }

            viewLifecycleOwner.lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.requestResults.collect { value ->
                        value?.let { requestResult ->
                            requestResult.showMessage(this@VerificationCodeFragment)
                        }
                        if (value is LoginResult.Success) {
                            dismissLoadingDialog()
                            loginViewModel.startVerityCodeCountdown()
                            binding.codeEditText.setVerityCode("")
                            delay(300L)
                            binding.codeEditText.moveCursorToEnd()
                        }
                    }
                }
            }
        }

        // Handles verification results for both layouts; a null value is skipped. On Success with
        // a non-blank message, the dialog is dismissed and the screen waits 800 ms before the
        // login callback and finishActivity; with a blank message it finishes at once.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.verifyResults.collect { value ->
                    val result = value ?: return@collect
                    result.showMessage(this@VerificationCodeFragment)
                    when (result) {
                        is LoginResult.Success -> {
                            val msg: String? = result.message
                            if (!msg.isNullOrBlank()) {
                                dismissLoadingDialog()
                                delay(800L)
                            }
                            LoginUICallbackHolder.callback?.onLoginStarted()
                            finishActivity()
                        }

                        else -> {
                            when (result) {
                                is LoginResult.PopToSMSLogin, is LoginResult.SuccessAndRollBack -> {
                                    when (loginViewModel.loginUIOption.loginFunction) {
                                        is LoginFunction.OnlyVerify -> {
                                            val msg: String? = result.message
                                            if (!msg.isNullOrBlank()) {
                                                dismissLoadingDialog()
                                                delay(800L)
                                            }
                                            LoginUICallbackHolder.callback?.onLoginStarted()
                                            finishActivity()
                                        }

                                        else -> {
                                            popOrExit()
                                        }
                                    }
                                }

                                is LoginResult.Failure -> {
                                    // The message was already shown above; the entered code stays
                                    // in place so the user can correct it.
                                    dismissLoadingDialog()
                                }

                                else -> {}

                            }
                        }
                    }
                }
            }
        }
        // Request the code automatically only once per view model
        val function = loginViewModel.loginUIOption.loginFunction
        // Only OnlyVerify with autoRequest sends a code on entry. The flag lives in the
        // fragment-scoped view model, so recreating the view after rotation does not send a second
        // request.
        if (function is LoginFunction.OnlyVerify) {
            if (function.autoRequest && !viewModel.verifying) {
                startVerification()
                viewModel.verifying = true
            }
        }
    }

    /**
     * The length check makes partial input a no-op; for example, with codeLength 6, "1234" returns
     * before any dialog or request. Cancelling the dialog calls cancelVerification.
     */
    private fun verify(s: String) {
        if (s.length != loginViewModel.loginUIOption.verificationCodePage.codeLength) return
        showLoadingDialog(object : LoadingDialog.CancelCallback() {
            override fun onCancelled() {
                viewModel.cancelVerification()
            }
        })
        viewModel.verify(loginViewModel.phoneNumber, s)
    }

    /**
     * Used by the resend button and by the auto-request on entry; the outcome arrives through
     * requestResults, collected in onViewCreated.
     */
    fun startVerification(){
        showLoadingDialog(object : LoadingDialog.CancelCallback() {
            override fun onCancelled() {
                // Cancelling only touches a job that is still active, then clears requestJob, so a
                // finished or missing job is left as is.
                val job = viewModel.requestJob
                if (job != null && job.isActive) {
                    viewModel.requestJob?.cancel()
                    viewModel.requestJob = null
                }
            }
        })
        viewModel.requestVerificationCode(loginViewModel.phoneNumber)
    }
}
