/*
 * Runs a one-tap phone-number login screen. It inflates a landscape or a normal layout according
 * to isWideScreen, then wires the same behaviour into whichever binding exists. Carrier info from
 * the fragment-scoped view model drives the tip text, the login button and the consent text, and
 * is copied into loginViewModel. Login needs the consent checkbox: startQuickLogin shows a
 * cancelable loading dialog, then calls viewModel.quickLogin, and the result collector in
 * onViewCreated clears the job once a non-null result arrives. When loading ends with no carrier
 * info, the screen falls back to MobileNumberInput.
 */
package com.ps.login.ui.fragment

import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.ps.common.components.checkbox.PSCheckBox
import com.ps.login.LoginFragment
import com.ps.login.callback.LoginUICallbackHolder
import com.ps.login.ext.navigateTo
import com.ps.login.ext.navigateToWeb
import com.ps.login.ext.popOrExit
import com.ps.login.navigator.WebInfo
import com.ps.login.numberauth.CarrierInfo
import com.ps.login.options.LegalDocs
import com.ps.login.ui.R
import com.ps.login.ui.databinding.PsLoginFragmentMobileNumberAuthBinding
import com.ps.login.ui.databinding.PsLoginFragmentMobileNumberAuthLandscapeBinding
import com.ps.login.ui.widget.LoadingDialog
import com.ps.login.ui.widget.TouchableLinkMovementMethod
import com.ps.login.ui.widget.TouchableSpan
import com.ps.login.util.UIOptionHelper
import com.ps.login.vm.MobileNumberAuthViewModel

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import kotlin.NoWhenBranchMatchedException

class MobileNumberAuthFragment : LoginFragment() {
    /**
     * Only one of the two bindings is ever initialized per view, chosen by isWideScreen, so
     * touching the other throws UninitializedPropertyAccessException.
     */
    lateinit var bindingNormal: PsLoginFragmentMobileNumberAuthBinding
    lateinit var bindingLandscape: PsLoginFragmentMobileNumberAuthLandscapeBinding

    /**
     * Scoped to this fragment, so it is separate from the inherited loginViewModel that holds
     * shared login state.
     */
    val viewModel by viewModels<MobileNumberAuthViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return if (isWideScreen()) {
            bindingLandscape = PsLoginFragmentMobileNumberAuthLandscapeBinding.inflate(inflater, container, false)
            bindingLandscape.root
        } else {
            bindingNormal = PsLoginFragmentMobileNumberAuthBinding.inflate(inflater, container, false)
            bindingNormal.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must take the same branch as onCreateView, because each apply method reads the binding
        // that branch initialized.
        if (isWideScreen()) {
            applyLandscape()
        } else {
            applyNormal()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts from the flow's
            // current state when it returns.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.loginResult.collect {
                    LoginResultCollector(this@MobileNumberAuthFragment).emit(it)
                    // A non-null result ends the attempt, so the job is cancelled and its
                    // reference dropped, and a later dialog cancel finds nothing to stop.
                    if (it != null) {
                        viewModel.quickLoginJob?.cancel()
                        viewModel.quickLoginJob = null
                    }

                }
            }
        }
    }

    private fun applyLandscape() {
        with(bindingLandscape) {
            viewLifecycleOwner.lifecycleScope.launch {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // Mirrors the shared consent flag into the checkbox whenever the screen is
                    // started.
                    loginViewModel.legalDocsCheckedFlow.collect { checkBox.isChecked = it }
                }
            }
            // This collector has no repeatOnLifecycle, so it runs until the view is destroyed. Any
            // false loading value with carrier info still null sends the user to manual number
            // entry.
            viewLifecycleOwner.lifecycleScope.launch { viewModel.loading.collect { if (!it && viewModel.carrierInfo.value == null) navigateTo("MobileNumberInput") } }

            UIOptionHelper.applyToolbarMargins(toolbar, loginViewModel.loginUIOption.uiOption)

            toolbar.setOnActionClick {
                popOrExit()
            }

            // The logo is shown only when the options supply a resource id. A missing resource is
            // caught and only printed.
            loginViewModel.loginUIOption.logoResId?.let {
                try {
                    avatarImage.visibility = View.VISIBLE
                    avatarImage.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources,
                            it,
                            requireContext().theme
                        )
                    )
                } catch (e: Resources.NotFoundException) {
                    e.printStackTrace()
                }
            }

            viewLifecycleOwner.lifecycleScope.launch {
                // collectLatest drops unfinished handling of an older value. A null carrier
                // restores the default tip and disables login, and the consent text is rebuilt
                // because a detected carrier adds its own agreement.
                viewModel.carrierInfo.collectLatest {
                    loginViewModel.carrierInfo = it
                    tipText.text = it?.mobileNumber ?: getString(R.string.ps_login_auth_tip)
                    loginButton.isEnabled = it != null
                    subtitleText.text = buildLegalText(checkBox, it)
                }
            }

            // Sets the state before the flow first emits, from the carrier info last stored in
            // loginViewModel.
            loginButton.isEnabled = loginViewModel.carrierInfo != null
            loginButton.setOnClickListener {
                // Consent is mandatory, and without it only a toast is shown.
                if (checkBox.isChecked) {
                    startQuickLogin()
                } else {
                    Toast.makeText(
                        requireContext(),
                        context?.getString(R.string.ps_login_must_check_pro),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }

            // Unlike the login button, this gives no feedback when consent is unchecked.
            nextButton.setOnClickListener {
                if (checkBox.isChecked) {
                    navigateTo("MobileNumberInput")
                }
            }
            // ClickableSpans in a TextView react to touches only through a movement method like
            // this one.
            subtitleText.movementMethod = TouchableLinkMovementMethod.getInstance()
            // The first text lists only the configured documents, until carrierInfo emits a
            // carrier.
            subtitleText.text = buildLegalText(checkBox, null)
        }
    }

    /**
     * Same wiring as applyLandscape on the portrait binding, except that the logo also gets a top
     * margin.
     */
    private fun applyNormal() {
        with(bindingNormal) {
            viewLifecycleOwner.lifecycleScope.launch {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    loginViewModel.legalDocsCheckedFlow.collect { checkBox.isChecked = it }
                }
            }
            viewLifecycleOwner.lifecycleScope.launch { viewModel.loading.collect { if (!it && viewModel.carrierInfo.value == null) navigateTo("MobileNumberInput") } }

            UIOptionHelper.applyToolbarMargins(toolbar, loginViewModel.loginUIOption.uiOption)

            toolbar.setOnActionClick {
                popOrExit()
            }

            loginViewModel.loginUIOption.logoResId?.let {
                try {
                    avatarImage.layoutParams =
                        (avatarImage.layoutParams as ViewGroup.MarginLayoutParams).apply {
                            // The margin scales with screen width, for example 1080 px wide gives
                            // 1080 × 0.16 = 172.8, truncated to 172 px.
                            topMargin = (resources.displayMetrics.widthPixels * 0.16f).toInt()
                        }
                    avatarImage.visibility = View.VISIBLE
                    avatarImage.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources,
                            it,
                            requireContext().theme
                        )
                    )
                } catch (e: Resources.NotFoundException) {
                    e.printStackTrace()
                }
            }

            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.carrierInfo.collectLatest {
                    loginViewModel.carrierInfo = it
                    tipText.text = it?.mobileNumber ?: getString(R.string.ps_login_auth_tip)
                    loginButton.isEnabled = it != null
                    subtitleText.text = buildLegalText(checkBox, it)
                }
            }

            loginButton.isEnabled = loginViewModel.carrierInfo != null
            loginButton.setOnClickListener {
                if (checkBox.isChecked) {
                    startQuickLogin()
                } else {
                    Toast.makeText(
                        requireContext(),
                        context?.getString(R.string.ps_login_must_check_pro),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }

            nextButton.setOnClickListener {
                if (checkBox.isChecked) {
                    navigateTo("MobileNumberInput")
                }
            }
            subtitleText.movementMethod = TouchableLinkMovementMethod.getInstance()
            subtitleText.text = buildLegalText(checkBox, null)
        }
    }

    /**
     * The dialog is shown before quickLogin starts, so the user can cancel during the request.
     */
    fun startQuickLogin() {
        showLoadingDialog(object : LoadingDialog.CancelCallback() {
            override fun onCancelled() {
                val model = viewModel
                // Cancels only a job that is still running. A finished job is left for the result
                // collector to clear.
                if (model.quickLoginJob?.isActive == true) {
                    model.quickLoginJob?.cancel()
                    model.quickLoginJob = null
                }
            }
        })
        viewModel.quickLogin()
    }

    /**
     * Builds the consent line as the agree text, which toggles the checkbox, followed by each
     * document as a tappable " 《title》" span. An "and" string goes before the last title.
     */
    fun buildLegalText(checkBox: PSCheckBox, carrierInfo: CarrierInfo?): SpannedString {
        val legalDocs = buildLegalDocs(carrierInfo)
        with(SpannableStringBuilder()) {
            val agreeText = getString(R.string.ps_login_agree)
            append(agreeText)
            // This span covers only the agree text just appended, computed from the builder's
            // current length.
            setSpan(
                LegalCheckSpan(checkBox, this@MobileNumberAuthFragment),
                length - agreeText.length,
                length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            legalDocs.forEachIndexed { index, legalDoc ->
                val shouldAppendPrefix = carrierInfo != null || index > 0
                // With no carrier and docs [A, B], "and" goes before B. A single doc with no
                // carrier gets no "and". A carrier with no configured docs puts "and" straight
                // after the agree text.
                if (shouldAppendPrefix && index == legalDocs.lastIndex) {
                    append(getString(R.string.ps_login_and))
                }
                // A blank text with no resource id skips this document entirely, after any "and"
                // was already appended.
                val legalText = legalDoc.text.ifBlank {
                    getString(legalDoc.textResId ?: return@forEachIndexed)
                }
                val url = legalDoc.url.ifBlank {
                    getString(legalDoc.urlResId ?: return@forEachIndexed)
                }
                // The span's range uses this string's length, so it covers the leading space and
                // the brackets too.
                val legalTitle = " 《$legalText》"
                append(legalTitle)

                setSpan(
                    TouchableSpan(
                        normalColor = ResourcesCompat.getColor(
                            resources,
                            R.color.ps_login_txt_legal_normal,
                            requireContext().theme
                        ),
                        pressedColor = ResourcesCompat.getColor(
                            resources,
                            R.color.ps_login_txt_legal_pressed,
                            requireContext().theme
                        ),
                        onClickAction = {
                            val callback = LoginUICallbackHolder.callback
                            if (callback != null) {
                                // When a global UI callback is registered, it presents the
                                // document itself with the title and URL.
                                callback.showDialog(
                                    requireActivity(),
                                    legalText,
                                    url
                                )
                            } else {
                                // Without a callback, the fragment opens the document in its own
                                // web page.
                                navigateToWeb(WebInfo(legalText, url))
                            }
                        }
                    ),
                    length - legalTitle.length,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // Returning the builder from with lets the let wrap it into an immutable
            // SpannedString.
            this
        }.let { return SpannedString(it) }
    }

    /**
     * Configured documents come first and the carrier's agreement is appended last, which is why
     * buildLegalText puts "and" before it.
     */
    fun buildLegalDocs(carrierInfo: CarrierInfo?): List<LegalDocs> {
        return with(mutableListOf<LegalDocs>()) {
            addAll(loginViewModel.loginUIOption.legalDocs)
            if (carrierInfo != null) {
                // agreement name and URL of the detected carrier, by enum position
                val carrier = when (carrierInfo.carrier.ordinal) {
                    // Any ordinal above 2 throws, and the exception leaves buildLegalText and the
                    // carrierInfo collector that called it.
                    0 -> getString(R.string.ps_login_item_name_cmcc) to getString(
                        R.string.ps_login_url_cmcc
                    )

                    1 -> getString(R.string.ps_login_item_name_cucc) to getString(
                        R.string.ps_login_url_cucc
                    )

                    2 -> getString(R.string.ps_login_item_name_ctcc) to getString(
                        R.string.ps_login_url_ctcc
                    )

                    else -> throw NoWhenBranchMatchedException()
                }

                // The text and URL are plain strings here, so buildLegalText never needs resource
                // ids for this entry.
                add(LegalDocs(text = carrier.first, url = carrier.second))
            }
            this
        }
    }

    /**
     * Makes the agree text act as a second tap target for the consent checkbox.
     */
    private inner class LegalCheckSpan(val checkBox: PSCheckBox, fragment: Fragment) : ClickableSpan() {

        override fun onClick(widget: View) {
            checkBox.isChecked = !checkBox.isChecked
        }

        /**
         * Draws the agree text as plain black text at a fixed 66 px size with no underline, so it
         * does not look like the document links.
         */
        override fun updateDrawState(ds: TextPaint) {
            with(ds) {
                color = Color.BLACK
                textSize = 66f
                bgColor = Color.TRANSPARENT
                isUnderlineText = false
                linkColor  = Color.TRANSPARENT
            }
        }
    }
}
