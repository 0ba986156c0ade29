package com.netease.briritec.fragment

import android.content.DialogInterface
import androidx.fragment.app.Fragment
import com.netease.briritec.dialog.LoadingDialog
import com.netease.briritec.source.Source
import com.netease.briritec.source.SourceManager
import com.netease.briritec.utils.ToastUtil
import com.netease.filmlytv.fragment.PlayerSettingsFragment
import com.netease.filmlytv.play.PlayListItem
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * Positive button of a confirm dialog, by [kind]:
 * 1 - "save" of the skip panel's unsaved-changes prompt (PlayerControlClickHandler kind 9; [fragment] a PlayerSettingsFragment,
 *     [item] the PlayListItem): saves the picked range the way the panel's save button does, then closes the panel; a rejected
 *     range keeps the panel open;
 * 2 - "remove" of a source (ResourceActionHandler; [fragment] a ResourceLibraryFragment, [item] the Source): removes it behind a
 *     loading dialog, OnRemoveSourceCallback handling the result.
 */
class SettingsDialogClickListener(
    private val fragment: Fragment,
    private val kind: Int,
    private val item: Any?
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        if (kind == 2) {
            val loading = LoadingDialog(fragment.requireContext())
            loading.show()
            val source = item as Source
            SourceManager.removeSource(source, OnRemoveSourceCallback(loading, fragment as ResourceLibraryFragment, source))
            SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            return
        }
        val panel = fragment as PlayerSettingsFragment
        val playItem = item as PlayListItem
        if (!panel.normalizeSkipInfo(playItem)) {
            panel.saveAutoSkipSetting()
        } else if (panel.validateSkipRange(playItem)) {
            panel.commitSkipInfo(playItem, { panel.saveAutoSkipSetting() }, { _, msg -> if (msg.isNotEmpty()) ToastUtil.show(msg) })
        } else {
            SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            return
        }
        panel.parentFragmentManager.popBackStack()
        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
    }
}
