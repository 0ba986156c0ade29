/*
 * Sets up the three tabs of a TabLayout joined by TabLayoutMediator, giving each the same custom
 * layout with its own text and icon resource. The companion holds small static helpers for height
 * sums, casts, JSON pairs, parcel writes, cutout mode and log formatting, none of which use the
 * tab code.
 */
package com.netease.briritec.activity

import android.os.Parcel
import android.os.storage.StorageVolume
import android.view.WindowManager
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.netease.briritec.R
import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.CarUtils
import org.json.JSONObject

class MainTabConfigurator : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // Positions above 2 are left as the mediator created them.
        when (position) {
            0 -> {
                tab.setCustomView(R.layout.tab_item_layout)
                tab.setText(2131886693)
                tab.setIcon(2131231654)
            }
            1 -> {
                tab.setCustomView(R.layout.tab_item_layout)
                tab.setText(2131886127)
                tab.setIcon(2131231650)
            }
            2 -> {
                tab.setCustomView(R.layout.tab_item_layout)
                tab.setText(2131886708)
                tab.setIcon(2131231652)
            }
        }
    }

    companion object {
        @JvmStatic
        fun addCarOffset(utils: CarUtils, height: Int): Int = utils.getScreenHeight() + height

        @JvmStatic
        fun castToStorageVolume(item: Any?): StorageVolume? = item as StorageVolume?

        @JvmStatic
        fun buildJsonPair(key1: String, value1: String, key2: String, value2: String): JSONObject {
            // If key1 equals key2, the second put replaces the first, leaving one entry that holds
            // value2.
            return JSONObject().apply {
                put(key1, value1)
                put(key2, value2)
            }
        }

        @JvmStatic
        fun logIndexedInfo(index: Int, logger: Ln, prefix: String, suffix: String, tag: String) {
            // For example, prefix "item ", index 3 and suffix " failed" give "item 3 failed",
            // which is sent to logError.
            val msg = StringBuilder(prefix).append(index).append(suffix).toString()
            logger.logError(tag, msg)
        }

        @JvmStatic
        fun writeIntPair(out: Parcel, first: Int, second: Int?) {
            // The ints are written in this order and must be read back in the same order. A null
            // second throws NullPointerException after first is already written.
            out.writeInt((first))
            out.writeInt((second!!))
        }

        @JvmStatic
        fun setCutoutMode(params: WindowManager.LayoutParams, mode: Int) {
            params.layoutInDisplayCutoutMode = mode
        }

        @JvmStatic
        fun logDebugAppended(msg: String, suffix: String, logger: Ln, tag: String) {
            val result = StringBuilder(msg).append(suffix).toString()
            logger.logInfo(tag, result)
        }

        @JvmStatic
        fun isBuildFlavor(config: APPBuildConfig, flavor: String): Boolean = config.buildFlavor == flavor

        @JvmStatic
        fun logDebugConcat(msg: String, suffix: String, logger: Ln, tag: String) {
            // Gives the same message as logDebugAppended, built by string concatenation.
            val result = msg + suffix
            logger.logInfo(tag, result)
        }
    }
}
