/*
 * Shows a bottom sheet that prompts the user to upgrade to the release described by a
 * VersionResponse, and counts how often that prompt appears. onCreate builds the sheet, opens it
 * fully expanded, picks the wording by whether the upgrade is forced, and wires the confirm and
 * close taps. It then bumps a per-version display record in SharedPref on an IO coroutine. show()
 * defers to DialogUtils.canShow.
 */
package com.netease.briritec.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.netease.briritec.R
import com.netease.briritec.activity.setting.UpgradeClickListener
import com.netease.briritec.databinding.DialogVersionUpgradeBinding
import com.netease.briritec.network.request.VersionResponse
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.setOnClick
import com.ps.framework.utils.DialogUtils

class VersionUpgradeDialog(private val context: Context, private val versionResponse: VersionResponse) : BottomSheetDialog(context, R.style.BottomSheetNoDim) {
    private lateinit var binding: DialogVersionUpgradeBinding

    companion object {
        const val DEFAULT_CODE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DialogVersionUpgradeBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        setCancelable(false)
        setCanceledOnTouchOutside(false)

        behavior.skipCollapsed = true
        // With peekHeight at Int.MAX_VALUE and collapsing skipped, the sheet never rests at a
        // partial height and shows its whole content.
        behavior.peekHeight = Int.MAX_VALUE
        behavior.isFitToContents = true

        window?.decorView?.let { decorView ->
            ViewCompat.setOnApplyWindowInsetsListener(decorView, WindowInsetsListener(9, this))
        }

        binding.titleText.visibility = if (versionResponse.shouldForceUpgrade()) View.GONE else View.VISIBLE
        binding.contentText.text = context.getString(if (versionResponse.shouldForceUpgrade()) R.string.update_now else R.string.update_new, versionResponse.versionName)

        // A null desc leaves versionText at its layout-defined visibility.
        versionResponse.desc?.let {
            binding.versionText.visibility = View.VISIBLE
            binding.versionText.text = it
        }

        binding.confirmText.setOnClick(true, UpgradeClickListener(versionResponse, 24, this))
        binding.titleText.setOnClick(true) {
            dismiss()
        }

        // Count how often the prompt for this version has been shown
        lifecycleScope.launchIO {
            val record = SharedPref.getDisplayRecord(versionResponse)
            record.times += 1
            record.lastUpdatedTime = System.currentTimeMillis()
            // Written under the key that getDisplayRecord reads, so the count adds up per release.
            SharedPref.editor()
                .putString(SharedPref.displayRecordKey(versionResponse), JsonHelper.toJson(record))
                .apply()
        }
    }

    /**
     * If canShow refuses, onCreate never runs, so the display count is not incremented.
     */
    override fun show() {
        if (DialogUtils.canShow(this)) {
            super.show()
        }
    }
}
