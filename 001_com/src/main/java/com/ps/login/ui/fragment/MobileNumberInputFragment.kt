/*
 * Collects a mainland mobile number on a login screen, requires agreement to the configured legal
 * documents, and then requests a verification code before moving to the "VerificationCode"
 * destination. One of two layouts is inflated depending on isWideScreen(), and only the matching
 * binding property is ever assigned, so every later access must branch the same way. The number
 * and area code are written into the shared loginViewModel before the request. A collector started
 * in onViewCreated handles each result: it dismisses the loading dialog, shows the message, and on
 * success starts the countdown and navigates.
 */
package com.ps.login.ui.fragment

import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.ps.common.components.checkbox.PSCheckBox
import com.ps.common.components.toast.PSToast
import com.ps.login.LoginFragment
import com.ps.login.callback.LoginResult
import com.ps.login.callback.LoginUICallbackHolder
import com.ps.login.callback.showMessage
import com.ps.login.ext.navigateTo
import com.ps.login.ext.popOrExit
import com.ps.login.ext.shakeHorizontal
import com.ps.login.ext.navigateToWeb
import com.ps.login.navigator.WebInfo
import com.ps.login.ui.R
import com.ps.login.ui.databinding.PsLoginFragmentMobileNumberInputBinding
import com.ps.login.ui.databinding.PsLoginFragmentMobileNumberInputLandscapeBinding
import com.ps.login.ui.widget.LoadingDialog
import com.ps.login.ui.widget.TouchableLinkMovementMethod
import com.ps.login.ui.widget.TouchableSpan
import com.ps.login.util.UIOptionHelper
import com.ps.login.vm.MobileNumberInputViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MobileNumberInputFragment : LoginFragment() {

    /**
     * Screen-scoped model that owns the verification request job and its result flow. Data shared
     * across login screens, such as the phone number and the countdown, lives in loginViewModel
     * instead.
     */
    val viewModel by viewModels<MobileNumberInputViewModel>()

    /**
     * Build legal docs text with clickable spans
     */
    fun buildLegalText(
        checkBox: PSCheckBox
    ): SpannedString {
        // The order of this list sets the order of the links in the built text.
        val legalDocs = loginViewModel.loginUIOption.legalDocs

        val agreementText = getString(R.string.ps_login_agreement_instructions)
        val spannable = SpannableStringBuilder().apply {
            append(agreementText)
            // The builder is empty before the instructions are appended, so length -
            // agreementText.length to length covers exactly the instruction text. Tapping it
            // toggles the checkbox instead of opening anything. updateDrawState removes the
            // underline and background that a ClickableSpan would otherwise draw.
            setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ResourcesCompat.getColor(
                        resources,
                        R.color.ps_login_agreement_text_color,
                        requireContext().theme
                    )
                    ds.isUnderlineText = false
                    ds.bgColor = Color.TRANSPARENT
                }

                override fun onClick(widget: View) {
                    checkBox.setChecked(!checkBox.isChecked)
                }
            }, length - agreementText.length, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            legalDocs.forEachIndexed { index, legalDocsInfo ->
                if (index > 0 && index == legalDocs.size - 1) {
                    append(getString(R.string.ps_login_agreement_link_splitter_2))
                }

                // Literal text is preferred over the resource ID. A document with neither a
                // non-blank name nor a non-blank URL gets no text and no span.
                val name = legalDocsInfo.text.takeIf { it.isNotBlank() }
                    ?: legalDocsInfo.textResId?.let { getString(it) }
                    ?: return@forEachIndexed
                val url = legalDocsInfo.url.takeIf { it.isNotBlank() }
                    ?: legalDocsInfo.urlResId?.let { getString(it) }
                    ?: return@forEachIndexed

                // The span range is measured from spanText, so the leading space and the brackets
                // are part of the touchable area too.
                val spanText = " 《$name》"
                append(spanText)
                val textColor = ResourcesCompat.getColor(
                    resources,
                    R.color.ps_login_agreement_link_color,
                    requireContext().theme
                )
                val pressedColor = ResourcesCompat.getColor(
                    resources,
                    R.color.ps_login_agreement_link_pressed_color,
                    requireContext().theme
                )

                // A registered UI callback shows the document itself through showDialog. Only when
                // no callback is set does the fragment navigate to its own web screen with the
                // same name and URL.
                setSpan(TouchableSpan(textColor, pressedColor) {
                    LoginUICallbackHolder.callback?.run {
                        showDialog(requireActivity(), name, url)
                    } ?: this@MobileNumberInputFragment.navigateToWeb(
                        WebInfo(name, url)
                    )
                }, length - spanText.length, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        // Returns an immutable copy of the builder, spans included, for the TextView.
        return SpannedString(spannable)
    }

    override fun onVisibilityChanged(visible: Boolean) {
        // bindingNormal is only assigned in the narrow layout, so the isWideScreen check also
        // guards the lateinit access. Posting the scroll 50 ms later runs it after the current
        // message rather than during the visibility change.
        if (!isWideScreen() && visible) {
            bindingNormal.scrollView.postDelayed({
                bindingNormal.scrollView.fullScroll(View.FOCUS_DOWN)
            }, 50)
        }
    }

    fun submitMobileNumber(mobileNumber: String) {
        val lastMobileNumber = loginViewModel.phoneNumber
        // Only an 11-character string starting with "1" passes. For example, "13800000000" is
        // accepted, while a 10-character value or one starting with "2" shows the invalid toast
        // and stops here.
        if (mobileNumber.length != 11 || !mobileNumber.startsWith("1")) {
            PSToast.makeToast(
                requireActivity(),
                getString(R.string.ps_login_mobile_number_invalid),
                -1L
            ).enqueue()
            return
        }
        // Reuses the earlier code when the number is unchanged, the previous countdown is still
        // above zero and no request is running. Any other case sends a fresh request.
        if (lastMobileNumber == mobileNumber &&
            loginViewModel.countdownSecondsFlow.value > 0L &&
            viewModel.verificationJob?.isActive != true
        ) {
            navigateTo("VerificationCode")
        } else {
            with(loginViewModel) {
                // Written before the request so later screens read the number and the fixed "86"
                // area code from the shared model.
                areaCode = "86"
                this.phoneNumber = mobileNumber
            }
            // Cancelling the dialog cancels and clears a running request. This makes isActive
            // false again, so the reuse branch above can be taken on the next submit.
            showLoadingDialog(object : LoadingDialog.CancelCallback() {
                override fun onCancelled() {
                    viewModel.run {
                        if (verificationJob?.isActive == true) {
                            verificationJob?.cancel()
                            verificationJob = null
                        }
                    }
                }
            })
            // Nothing is returned here; the outcome arrives through verificationResult, which is
            // collected in onViewCreated.
            viewModel.requestVerificationCode(loginViewModel.phoneNumber)
        }
    }

    /**
     * Assigned only when isWideScreen() is false. Reading it in the wide layout throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bindingNormal: PsLoginFragmentMobileNumberInputBinding

    lateinit var bindingLandscape: PsLoginFragmentMobileNumberInputLandscapeBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // isWideScreen() must give the same answer here, in onViewCreated and in
        // onVisibilityChanged, or the unassigned binding gets read.
        return if (isWideScreen()) {
            PsLoginFragmentMobileNumberInputLandscapeBinding.inflate(
                inflater, container, false
            ).also {
                bindingLandscape = it
            }.root
        } else {
            PsLoginFragmentMobileNumberInputBinding.inflate(
                inflater, container, false
            ).also {
                bindingNormal = it
            }.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isWideScreen()) {
            val binding = bindingLandscape
            val agreementText = binding.agreementText
            val nextButton = binding.nextButton
            val toolbar = binding.toolbar
            val clearIcon = binding.clearIcon
            lifecycleScope.launch {
                delay(400)
                binding.mobileNumberInput.requestEditFocus()
            }
            UIOptionHelper.applyToolbarMargins(toolbar, loginViewModel.loginUIOption.uiOption)
            toolbar.setOnActionClick {
                popOrExit()
            }
            // The logo appears only when a resource ID is configured. A missing resource is caught
            // and logged, and the icon keeps its layout's default state. Setting even an empty
            // listener makes the view clickable, and that happens only when showLogo is true.
            loginViewModel.loginUIOption.logoResId?.let {
                try {
                    val drawable =
                        ResourcesCompat.getDrawable(resources, it, requireContext().theme)
                    clearIcon.visibility = View.VISIBLE
                    clearIcon.setImageDrawable(drawable)
                    clearIcon.takeIf { loginViewModel.loginUIOption.showLogo }?.setOnClickListener { }
                } catch (e: Resources.NotFoundException) {
                    e.printStackTrace()
                }
            }

            binding.mobileNumberInput.apply {
                onNumberChanged = { mobileNumber ->
                    binding.nextButton.isEnabled = mobileNumber.isNotBlank()
                }
            }

            // The starting state comes from the stored number. After that, the onNumberChanged
            // callback above keeps the button in step with the input.
            nextButton.isEnabled = loginViewModel.phoneNumber.isNotBlank()
            nextButton.setOnClickListener {
                if (binding.checkBox.isChecked) {
                    submitMobileNumber(binding.mobileNumberInput.getMobileNumber())
                } else {
                    // An unchecked box is shaken, and then the agreement is accepted
                    // automatically. When the shake callback fires, the box and the shared flag
                    // are set, and the number is submitted 200 ms later. This layout does not
                    // collect legalDocsCheckedFlow, so the box reflects the flag only through this
                    // path.
                    binding.checkBox.shakeHorizontal {
                        lifecycleScope.launch {
                            binding.checkBox.isChecked = true
                            loginViewModel.setLegalDocsChecked(true)
                            delay(200)
                            submitMobileNumber(binding.mobileNumberInput.getMobileNumber())
                        }
                    }
                }
            }

            // Without this movement method the spans in the agreement text would not receive taps.
            agreementText.movementMethod = TouchableLinkMovementMethod.getInstance()
            agreementText.text = buildLegalText(binding.checkBox)
        } else {
            val binding = bindingNormal
            val agreementText = binding.agreementText
            val nextButton = binding.nextButton
            val toolbar = binding.toolbar
            val clearIcon = binding.clearIcon
            viewLifecycleOwner.lifecycleScope.launch {
                // Narrow layout only: while the view is STARTED, the checkbox mirrors the shared
                // flag, so a value set on another screen or by the auto-accept below shows here.
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    loginViewModel.legalDocsCheckedFlow.collect {
                        binding.checkBox.isChecked = it
                    }
                }
            }
            lifecycleScope.launch {
                delay(400)
                binding.mobileNumberInput.requestEditFocus()
            }
            UIOptionHelper.applyToolbarMargins(toolbar, loginViewModel.loginUIOption.uiOption)
            toolbar.setOnActionClick {
                popOrExit()
            }
            loginViewModel.loginUIOption.logoResId?.let {
                try {
                    clearIcon.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        // The top margin is 16% of the screen width, truncated. For example, 1080
                        // px wide gives 0.16 × 1080 = 172.8, so 172 px.
                        topMargin = (0.16f * resources.displayMetrics.widthPixels).toInt()
                    }
                    val drawable =
                        ResourcesCompat.getDrawable(resources, it, requireContext().theme)
                    clearIcon.visibility = View.VISIBLE
                    clearIcon.setImageDrawable(drawable)
                    clearIcon.takeIf { loginViewModel.loginUIOption.showLogo }?.setOnClickListener { }
                } catch (e: Resources.NotFoundException) {
                    e.printStackTrace()
                }
            }

            binding.mobileNumberInput.apply {
                onNumberChanged = { mobileNumber ->
                    binding.nextButton.isEnabled = mobileNumber.isNotBlank()
                }
            }

            nextButton.isEnabled = loginViewModel.phoneNumber.isNotBlank()
            nextButton.setOnClickListener {
                if (binding.checkBox.isChecked) {
                    submitMobileNumber(binding.mobileNumberInput.getMobileNumber())
                } else {
                    binding.checkBox.shakeHorizontal {
                        lifecycleScope.launch {
                            binding.checkBox.isChecked = true
                            loginViewModel.setLegalDocsChecked(true)
                            delay(200)
                            submitMobileNumber(binding.mobileNumberInput.getMobileNumber())
                        }
                    }
                }
            }

            agreementText.movementMethod = TouchableLinkMovementMethod.getInstance()
            agreementText.text = buildLegalText(binding.checkBox)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Runs only while the view is STARTED. Null values skip the dialog dismissal and
                // the message, and they match the empty else branch.
                viewModel.verificationResult.collect {
                    it?.run {
                        dismissLoadingDialog()
                        showMessage(this@MobileNumberInputFragment)
                    }
                    when (it) {
                        is LoginResult.Success -> {
                            loginViewModel.run {
                                // On success the resend countdown starts in the shared model
                                // before navigating. The submit check above reads this same
                                // countdown to decide whether to reuse the code.
                                startVerityCodeCountdown()
                            }
                            viewModel.resetRequestVerificationState()
                            navigateTo("VerificationCode")
                        }

                        is LoginResult.Failure -> {
                            // Both outcomes reset the request state through the screen model, and
                            // only success leaves this screen.
                            viewModel.resetRequestVerificationState()
                        }

                        else -> {}
                    }
                }
            }
        }
    }

}
