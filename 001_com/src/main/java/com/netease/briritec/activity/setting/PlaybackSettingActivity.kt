/*
 * Shows playback settings: three boolean switches and a cache-size editor, all stored under keys
 * in SharedPref. Each row tap inverts its stored boolean and then calls the matching update
 * method, which rereads the preference and redraws that switch icon. The screen therefore keeps no
 * copy of its own state. The cache switch also shows or hides the size row, and the size popup's
 * callback refreshes those same views. Opening the screen marks the settings red dot as read.
 */
package com.netease.briritec.activity.setting

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.netease.briritec.R
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivityPlaybackSettingBinding
import com.netease.briritec.utils.CarUtils
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.setOnClick
import com.netease.briritec.widget.CacheSizePopup

class PlaybackSettingActivity : FilmlyActivity() {

    lateinit var binding: ActivityPlaybackSettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlaybackSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        binding.toolbar.setPadding(CarUtils.getScreenWidth(), binding.toolbar.paddingTop, CarUtils.getScreenDpi(), binding.toolbar.paddingBottom)
        binding.toolbar.setOnActionClick { finish() }

        // 初始化开关图标
        updateToggleIcon()

        binding.thirdRowLayout.setOnClick(false) {
            // A missing key reads as false, so the first tap stores true.
            SharedPref.editor().putBoolean("playback_enabled", !SharedPref.pref.getBoolean("playback_enabled", false)).apply()
            updateToggleIcon()
        }

        updatePassthroughIcon()
        binding.contentLayout.setOnClick(false) {
            SharedPref.editor()
                .putBoolean("audio_passthrough", !SharedPref.pref.getBoolean("audio_passthrough", false))
                .apply()
            updatePassthroughIcon()
        }

        // 初始化缓存开关
        updateCacheViews()
        binding.firstRowLayout.setOnClick(false) {
            SharedPref.editor()
                .putBoolean("playback_cache", !SharedPref.pref.getBoolean("playback_cache", false))
                .apply()
            updateCacheViews()
        }
        // 编辑按钮
        binding.titleText.setOnClick(true) {
            // The callback ignores its size argument, because updateCacheViews rereads the stored
            // size itself.
            CacheSizePopup(this) { size ->
                updateCacheViews()
            }.showAtMiddle(it)
        }

        // 标记设置页小红点已读
        SharedPref.editor().putBoolean("playback_setting_redpoint_read", true).apply()
    }

    fun updatePassthroughIcon() {
        val enabled = SharedPref.pref.getBoolean("audio_passthrough", false)
        binding.backIcon.setImageResource(if (enabled) R.drawable.ic_button_on else R.drawable.ic_button_off)
    }

    fun updateCacheViews() {
        val enabled = SharedPref.pref.getBoolean("playback_cache", false)
        binding.arrowIcon.setImageResource(if (enabled) R.drawable.ic_button_on else R.drawable.ic_button_off)
        // The size row is shown only while caching is on, and GONE also frees the layout space it
        // takes.
        binding.secondRowLayout.visibility = if (enabled) View.VISIBLE else View.GONE
        // When no size is stored, the default is 5 × 1024³ = 5,368,709,120 bytes, which is 5 GiB.
        val size = SharedPref.pref.getLong("playback_cache_max_size", 5L * 1024 * 1024 * 1024)
        binding.titleText.text = CacheSizePopup.formatSize(this, size)
    }

    fun updateToggleIcon() {
        binding.rightIcon.setImageResource(
            if (SharedPref.pref.getBoolean("playback_enabled", false)) R.drawable.ic_button_on
            else R.drawable.ic_button_off
        )
    }

    companion object

}
