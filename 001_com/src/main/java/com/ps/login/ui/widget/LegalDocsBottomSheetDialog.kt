/*
 * Bottom sheet that lists legal documents as tappable titles above an agree button. show() puts
 * the documents in the fragment arguments and keeps the agree block in a plain field.
 * onViewCreated reads the documents back into one spannable string, and each title opens its
 * document through LoginUICallbackHolder's callback, or through navigateToWeb when no callback is
 * set. onStart forces the sheet fully open.
 */
package com.ps.login.ui.widget

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ps.login.callback.LoginUICallbackHolder
import com.ps.login.ext.applyStroke
import com.ps.login.ext.navigateToWeb
import com.ps.login.navigator.WebInfo
import com.ps.login.options.LegalDocs
import com.ps.login.ui.R
import com.ps.login.ui.databinding.PsLoginDialogLegalDocsBinding
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class LegalDocsBottomSheetDialog : BottomSheetDialogFragment() {
    companion object {
        /**
         * Each call builds a new sheet tagged with the class's simple name; the list is copied
         * into an array for the bundle.
         */
        fun show(manager: FragmentManager, legalDocs: List<LegalDocs>, block: () -> Unit) {
            LegalDocsBottomSheetDialog().apply {
                clickCallback = block
                arguments = Bundle().apply { putParcelableArray("legal_docs", legalDocs.toTypedArray()) }
            }.show(manager, LegalDocsBottomSheetDialog::class.simpleName)
        }
    }

    private lateinit var binding: PsLoginDialogLegalDocsBinding

    /**
     * This field lives only in memory and is not kept in the arguments or the saved state.
     */
    var clickCallback: (() -> Unit)? = null

    /** Closes the sheet (the agree button's handler closes it before running the callback). */
    fun dismissSheet() {
        // Allowing state loss lets this run even after the host has saved its state.
        dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setOnShowListener(BottomSheetWidthListener(this@LegalDocsBottomSheetDialog))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, and a DialogFragment creates its dialog
        // after onCreate.
        setStyle(STYLE_NORMAL, R.style.PSLoginBottomSheetDialogStyle)
        // A recreated sheet has lost its block, so it closes and the caller can show it again.
        if (savedInstanceState != null && clickCallback == null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PsLoginDialogLegalDocsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Each of these lifecycle hooks calls super first and then reports to the analytics fragment
     * tracker.
     */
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

    override fun onStart() {
        super.onStart()
        // bottom sheet container of the dialog
        val bottomSheet = dialog?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            // With expanded plus skipCollapsed, the sheet opens at full height and hides when
            // dragged down, instead of stopping at the collapsed peek height.
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.skipCollapsed = true
        }
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // API 33 and up uses the typed getter, while older versions cast each element; missing
        // arguments end up as an empty list.
        val legalDocs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelableArray("legal_docs", LegalDocs::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelableArray("legal_docs")?.map { it as LegalDocs }?.toTypedArray()
        }

        binding.userAgreementText.applyStroke()
        val docs = legalDocs ?: arrayOf()
        val builder = SpannableStringBuilder()
        // Each document becomes "《title》 " with a span over it. For documents A, B and C the text
        // is 《A》 《B》, then the "and" string, then 《C》. A single document gets the "and" string
        // before it.
        docs.forEachIndexed { index, doc ->
            if (index == docs.size - 1) {
                builder.append(getString(R.string.ps_login_agree_legal_document_and))
            }

            // A blank text falls back to textResId; a document with neither is skipped and gets no
            // link.
            val text = if (doc.text.isNotBlank()) {
                doc.text
            } else {
                doc.textResId?.let { getString(it) } ?: return@forEachIndexed
            }

            // The span runs from start to the new end, so it covers the brackets and the trailing
            // space; EXCLUSIVE_EXCLUSIVE keeps later appends outside it.
            val start = builder.length
            builder.append("《$text》 ")
            builder.setSpan(
                TouchableSpan(
                    ResourcesCompat.getColor(resources, R.color.ps_transparency_black_900, requireContext().theme),
                    ResourcesCompat.getColor(resources, R.color.ps_transparency_black_900_16, requireContext().theme)
                ) {
                    // The callback is read when the title is tapped, so one set after the sheet
                    // opened is still used.
                    val callback = LoginUICallbackHolder.callback
                    if (callback != null) {
                        callback.showDialog(requireActivity(), text, doc.url)
                    } else {
                        navigateToWeb(WebInfo(text, doc.url))
                    }
                }, start, builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        binding.privacyPolicyText.text = SpannedString(builder)

        binding.privacyPolicyText.movementMethod = TouchableLinkMovementMethod.getInstance()

        // This only invokes the block and does not close the sheet; dismissSheet does that.
        binding.agreeButton.setOnClickListener { clickCallback?.invoke() }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
