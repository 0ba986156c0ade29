/*
 * Shows playback and download preferences as tappable rows, each stored in SharedPref and drawn by
 * a refresh method that sets its on/off icon from the stored value. Each toggle handler flips the
 * stored boolean, reading it with the same default as its refresh method, and then calls that
 * refresh so the icon matches storage. onResume measures the player cache off the main thread and
 * shows the smaller of the cached size and the configured maximum. Clearing the cache runs on IO
 * and then resets that display to zero.
 */
package com.netease.briritec.activity.setting

import android.os.Bundle
import android.view.View
import androidx.core.content.edit
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import com.netease.briritec.R
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivityPlaybackAndDownloadSettingBinding
import com.netease.briritec.dialog.LoadingDialog
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.CarUtils
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.StringUtils
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.setOnClick
import com.netease.briritec.utils.withMain
import com.netease.briritec.widget.CacheSizePopup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.videolan.libvlc.cache.CacheManager
import kotlin.math.min

class PlaybackAndDownloadSettingActivity : FilmlyActivity() {
    /**
     * Assigned in onCreate before any listener or refresh method reads it; calling a refresh
     * method earlier would throw UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityPlaybackAndDownloadSettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlaybackAndDownloadSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Pads the root's top by the system bar height so content is not drawn under the status
        // bar, and returns the insets unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            v.updatePadding(top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top)
            insets
        }
        binding.contentLayout.run {
            setPadding(
                CarUtils.getScreenWidth(),
                paddingTop,
                CarUtils.getScreenDpi(),
                paddingBottom
            )
        }

        binding.back.setOnClickListener {
            this.finish()
        }

        refreshMeteredNetUI()
        binding.meteredNetLayout.setOnClick(false) {
            // Reads with the same default, false, as refreshMeteredNetUI, so the first tap on a
            // never-set key stores true.
            SharedPref.pref.edit { putBoolean("allow_metered_net_play", !SharedPref.pref.getBoolean("allow_metered_net_play", false)) }
            refreshMeteredNetUI()
        }

        refreshAutoPlayUI()
        binding.autoPlayLayout.setOnClick(false) {
            // The default true must match refreshAutoPlayUI; the first tap on an unset key stores
            // false and turns auto-play off.
            SharedPref.pref.edit { putBoolean("auto_play_next", !SharedPref.pref.getBoolean("auto_play_next", true)) }
            refreshAutoPlayUI()
        }

        refreshAudioPassthroughUI()
        binding.audioPassthroughLayout.setOnClick(false) {
            SharedPref.pref.edit {
                putBoolean("audio_passthrough", !SharedPref.pref.getBoolean("audio_passthrough", false))
            }
            refreshAudioPassthroughUI()
        }

        refreshPlaybackCacheUI()
        binding.playbackCacheLayout.setOnClick(false) {
            SharedPref.pref.edit {
                // Uses the same user-settings default as refreshPlaybackCacheUI; with
                // playbackCacheEnabledByDefault true, the first tap stores false.
                putBoolean("playback_cache", !SharedPref.pref.getBoolean("playback_cache", SharedPref.getUserSettings().playbackCacheEnabledByDefault))
            }
            refreshPlaybackCacheUI()
        }

        // The popup falls back to the player's default limit until the user picks a size; a pick
        // is saved and shown by PlaybackSettingClickHandler(0).
        binding.playbackCacheMaxSize.setOnClick(true, PlaybackSettingClickHandler(this, 5))

        // For supported car brands, the title and group are hidden and no click listener is
        // attached, so the setting cannot be changed on this screen.
        if (AppUtils.isSupportedCarBrand()) {
            binding.hardwareDecodeTitle.visibility = View.GONE
            binding.hardwareDecodeGroup.visibility = View.GONE
        } else {
            refreshHardwareDecodeUI()
            binding.hardwareDecodeLayout.setOnClick(false) {
                SharedPref.setHardwareDecodeEnabled(!SharedPref.isHardwareDecodeEnabled())
                refreshHardwareDecodeUI()
            }
        }

        // The dialog is shown before clearCache starts, and clearCache is responsible for
        // dismissing it.
        binding.clearCacheLayout.setOnClick(true) {
            val loadingDialog = LoadingDialog(this)
            loadingDialog.show()
            clearCache(loadingDialog)
        }
    }

    /** Empties the player cache, then closes the dialog and shows the cache as empty. */
    fun clearCache(loadingDialog: LoadingDialog) {
        // Runs on the IO dispatcher inside lifecycleScope, so the work is cancelled along with the
        // activity.
        lifecycleScope.launch(Dispatchers.IO) {
            CacheManager.instance.cleanAllCache()

            withMain {
                loadingDialog.dismiss()
                ToastUtil.showResource(R.string.clear_succ)
                // Disables the row after clearing, so it stays disabled until the next onResume
                // measures the cache again.
                binding.clearCacheLayout.isEnabled = false
                binding.clearCacheSize.text = StringUtils.formatFileSize(0L)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Starts on the main thread. The row is disabled and the text shows "ongoing" while the
        // size is measured, so a clear cannot start mid-measurement.
        lifecycleScope.launch {
            binding.clearCacheLayout.isEnabled = false
            binding.clearCacheSize.setText(R.string.ongoing)
            withContext(Dispatchers.IO) {
                val totalCacheSize = CacheManager.instance.getTotalCachedSize()
                val maxCacheSize = SharedPref.pref.getLong("playback_cache_max_size", CacheManager.getDefaultMaxCacheSize())
                // For example, 800 MB cached with a 500 MB maximum shows 500 MB; 0 bytes cached
                // shows zero and leaves the row disabled.
                val minCanClearSize = min(totalCacheSize, maxCacheSize)

                withMain {
                    binding.clearCacheSize.text = StringUtils.formatFileSize(minCanClearSize)
                    binding.clearCacheLayout.isEnabled = minCanClearSize > 0
                }
            }
        }
    }

    fun refreshPlaybackCacheUI() {
        binding.playbackCacheSwitch.setImageResource(
            if (SharedPref.pref.getBoolean("playback_cache", SharedPref.getUserSettings().playbackCacheEnabledByDefault))
                R.drawable.ic_item_setting_in_on else R.drawable.ic_item_setting_in_off
        )
        val defaultMaxCacheSize = CacheManager.getDefaultMaxCacheSize()
        // Uses the same key and CacheManager default as onResume, so the shown maximum agrees with
        // the cap used there.
        val currentSize = SharedPref.pref.getLong("playback_cache_max_size", defaultMaxCacheSize)
        binding.playbackCacheMaxSize.setText(CacheSizePopup.formatSize(this, currentSize))
    }

    fun refreshHardwareDecodeUI() {
        // Reads through the SharedPref helper rather than a raw key, matching the toggle that
        // writes with setHardwareDecodeEnabled.
        binding.hardwareDecodeSwitch.setImageResource(
            if (SharedPref.isHardwareDecodeEnabled())
                R.drawable.ic_item_setting_in_on else R.drawable.ic_item_setting_in_off
        )
    }

    fun refreshAudioPassthroughUI() {
        binding.audioPassthroughSwitch.setImageResource(
            if (SharedPref.pref.getBoolean("audio_passthrough", false))
                R.drawable.ic_item_setting_in_on else R.drawable.ic_item_setting_in_off
        )
    }

    fun refreshMeteredNetUI() {
        binding.meteredNetSwitch.setImageResource(
            if (SharedPref.pref.getBoolean("allow_metered_net_play", false))
                R.drawable.ic_item_setting_in_on else R.drawable.ic_item_setting_in_off
        )
    }

    fun refreshAutoPlayUI() {
        binding.autoPlaySwitch.setImageResource(
            if (SharedPref.pref.getBoolean("auto_play_next", true))
                R.drawable.ic_item_setting_in_on else R.drawable.ic_item_setting_in_off
        )
    }

    companion object
}
