/*
 * Bottom-sheet dialog announcing an app upgrade described by a VersionResponse. newInstance puts
 * that response in the arguments, and onViewCreated reads it through versionLazy. If it is absent
 * the dialog dismisses; otherwise the view fills in its texts, wires the confirm and title clicks,
 * and bumps a per-version display record on an IO coroutine. The sheet opens fully expanded and
 * ignores outside taps and back.
 */
package com.netease.briritec.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.isGone
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velrezo.feedback.FeedbackEventHelper
import com.netease.briritec.R
import com.netease.filmlytv.database.dao.DaoLambdaDispatcher
import com.netease.briritec.databinding.DialogVersionUpgradeBinding
import com.netease.briritec.network.request.VersionResponse
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.setOnClick
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class VersionUpgradeDialogFragment : BottomSheetDialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, the span the !! uses below depend on.
     */
    var binding: DialogVersionUpgradeBinding? = null

    /**
     * Read once per instance on first access. It throws if no arguments were set and is null when
     * the key is absent.
     */
    val versionLazy = lazy {
        BundleCompat.getParcelable(
            arguments!!,
            ARG_VERSION_RESPONSE,
            VersionResponse::class.java
        )
    }

    override fun getTheme(): Int {
        return R.style.UpgradeDialogTheme
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        // 禁止点击外部区域关闭
        dialog.setCanceledOnTouchOutside(false)

        // 禁止点击返回键关闭
        isCancelable = false

        // 完全展开底部弹窗
        dialog.behavior.apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            // The sheet skips the collapsed peek state, and the unbounded maxHeight lets it grow
            // to its content's full height.
            skipCollapsed = true
            maxHeight = Int.MAX_VALUE
            isFitToContents = true
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            DialogVersionUpgradeBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.setOnApplyWindowInsetsListener(view, FeedbackEventHelper())

        // 获取版本升级内容
        val versionResponse = versionLazy.value
        // With no response there is nothing to show. The tracking call still runs before
        // returning, so both exits report view creation.
        if (versionResponse == null) {
            dismiss()
            FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
            return
        }

        // 展示版本升级信息
        binding!!.titleText.isGone = versionResponse.shouldForceUpgrade()
        // A forced upgrade hides titleText, the dismiss control wired below, and uses
        // upgrade_content_1; both strings are formatted with versionName.
        binding!!.contentText.text =
            requireContext().getString(
                if (versionResponse.shouldForceUpgrade()) {
                    R.string.upgrade_content_1
                } else {
                    R.string.upgrade_content_0
                },
                versionResponse.versionName
            )
        // versionText becomes visible only when desc is non-null; otherwise it keeps its layout
        // visibility.
        versionResponse.desc?.let {
            binding!!.versionText.visibility = View.VISIBLE
            binding!!.versionText.text = it
        }

        // 绑定确定按钮点击事件
        binding!!.confirmText.setOnClick(true, DaoLambdaDispatcher(versionResponse, 3, this))
        // 点击后关闭对话框
        binding!!.titleText.setOnClick(true) {
            dismiss()
        }

        // 将升级对话框展示记录写入 SP
        viewLifecycleOwner.lifecycleScope.launchIO {
            // The record's times count goes up by one and lastUpdatedTime is set to now. The
            // record is then stored as JSON under the version's key, and apply() writes it
            // asynchronously.
            val displayRecord = SharedPref.getDisplayRecord(versionResponse)
            displayRecord.times++
            displayRecord.lastUpdatedTime = System.currentTimeMillis()
            SharedPref.editor().putString(
                SharedPref.displayRecordKey(versionResponse),
                JsonHelper.toJson(displayRecord)
            ).apply()
        }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment, which can outlive its view, from holding
        // destroyed views.
        binding = null
    }

    // 神策埋点：页面显隐与生命周期事件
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
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    companion object {

        private const val ARG_VERSION_RESPONSE = "arg_version_response"

        fun newInstance(
            versionResponse: VersionResponse
        ): VersionUpgradeDialogFragment {
            val fragment = VersionUpgradeDialogFragment()
            // The response is stored under the same key that versionLazy and DialogLazyProvider
            // read.
            fragment.arguments = bundleOf(
                ARG_VERSION_RESPONSE to versionResponse,
            )
            return fragment
        }
    }
}
