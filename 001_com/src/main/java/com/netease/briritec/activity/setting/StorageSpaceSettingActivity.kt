/*
 * Displays the stored playback cache size and lets the user clear it. onCreate reads the size on
 * an IO coroutine of lifecycleScope, caps it at the saved limit and applies the label and button
 * state through launchCoroutineIn. The clear button hands a LoadingDialog and this activity to
 * ClearCacheTask.
 */
package com.netease.briritec.activity.setting

import android.os.Bundle
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import com.netease.briritec.R
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivityStorageSpaceSettingBinding
import com.netease.briritec.dialog.LoadingDialog
import com.netease.briritec.utils.CarUtils
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.StringUtils
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.launchCoroutineIn
import com.netease.briritec.utils.setClickListener
import kotlin.math.min
import org.videolan.libvlc.cache.CacheManager

class StorageSpaceSettingActivity: FilmlyActivity() {
    /**
     * Set in onCreate before any listener is attached; ClearCacheTask writes through it after a
     * clear.
     */
    lateinit var binding: ActivityStorageSpaceSettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityStorageSpaceSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ViewCompat.setOnApplyWindowInsetsListener(binding.root, SettingsActivityListener(this))

        val paddingStart = CarUtils.getScreenWidth()
        val paddingEnd = CarUtils.getScreenDpi()
        with (binding.toolbar) {
            setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom)
            setOnActionClick(SettingsActivityListener(this@StorageSpaceSettingActivity))
        }

        // 计算清除缓存的按钮
        binding.button.isEnabled = false
        // The button stays disabled with placeholder text until the size arrives, so no clear can
        // start mid-calculation.
        binding.textView.setText(R.string.calculating)
        lifecycleScope.launchIO {
            val totalCacheSize = CacheManager.instance.getTotalCachedSize()
            // The shown size never exceeds the configured cache limit
            val maxCacheSize = SharedPref.pref.getLong("playback_cache_max_size", 5368709120L)
            // E.g. 6000000000 cached and no saved limit: min(6000000000, 5368709120) = 5368709120.
            val cacheSize = min(totalCacheSize, maxCacheSize)

            launchCoroutineIn {
                binding.textView.text = StringUtils.formatSize(cacheSize)
                // A zero size, including one from a saved limit of 0, keeps the button disabled.
                binding.button.isEnabled = cacheSize > 0
            }
        }

        binding.button.setClickListener(true) {
            LoadingDialog(this).apply {
                this@StorageSpaceSettingActivity.lifecycleScope.launchIO {
                    // Passes the IO coroutine's own scope, from which ClearCacheTask launches its
                    // UI step.
                    ClearCacheTask(this@apply, this@StorageSpaceSettingActivity).invoke(this)
                }
            }
        }
    }

    companion object
}
