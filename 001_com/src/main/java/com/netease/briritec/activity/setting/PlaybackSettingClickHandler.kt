/*
 * Acts as a single one-argument callback whose integer kind selects one settings action: kinds 1
 * to 4 and 6 flip a boolean preference and then have the activity redraw the matching row, kind 0
 * stores a chosen cache size and shows it formatted, kind 5 builds, sizes and positions the cache
 * size popup, and any other kind opens a confirmation dialog. The popup built by kind 5 is given a
 * fresh handler of kind 0, so a size picked there comes back through the same invoke. Every branch
 * works on the shared activity, reading or refreshing its views.
 */
package com.netease.briritec.activity.setting

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.netease.briritec.R
import com.netease.briritec.base.UserManager
import com.netease.briritec.databinding.PopupCacheSizeBinding
import com.netease.briritec.event.AllowDownloadInMeteredNetworkEvent
import com.netease.briritec.source.CaseDispatchRunnable
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.widget.CacheSizeClickListener
import com.netease.briritec.widget.CacheSizePopup
import com.ps.common.components.dialog.PSDefaultDialog
import com.ps.framework.utils.UIUtils
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import org.videolan.libvlc.cache.CacheManager

/**
 * Click and selection callbacks of the playback and download settings screen; [kind] picks the action.
 */
class PlaybackSettingClickHandler(val activity: PlaybackAndDownloadSettingActivity, val kind: Int) : Function1<Any?, Any?> {
    /** A cache size row of the popup was picked (kind 0 saves it). */
    fun onSizeSelected(size: Long) {
        // The stored kind, not this method, decides what happens, because the size simply becomes
        // p0 of invoke.
        invoke(size)
    }

    /**
     * Preconditions depend on kind: p0 must be a Long for kind 0 and a View for kind 5, and the
     * other kinds ignore it.
     */
    override fun invoke(p0: Any?) : Any? {
        when (kind) {
            0 -> {
                run {
                    // The cast throws a ClassCastException if p0 is null or not a Long.
                    val maxCacheSize : Long = p0 as Long
                    SharedPref.editor().putLong("playback_cache_max_size", maxCacheSize).apply()

                    val b2 = activity.binding

// UI更新：显示当前缓存大小
                    b2.playbackCacheMaxSize.text = CacheSizePopup.formatSize(activity, maxCacheSize)
                }
            }
            1 -> {
                run {
                    // An unset key reads as false, so the first tap stores true.
                    SharedPref.editor().putBoolean("allow_metered_net_play", !SharedPref.pref.getBoolean("allow_metered_net_play", false)).apply()
                    activity.refreshMeteredNetUI()
                }
            }
            2 -> {
                // Unlike the false-default toggles, an unset key here reads as true, so the first
                // tap stores false.
                run {
                    // Kept in local prefs like the other toggles.
                    SharedPref.editor().putBoolean("auto_play_next", !SharedPref.pref.getBoolean("auto_play_next", true)).apply()
                    activity.refreshAutoPlayUI()
                }
            }
            3 -> {
                run {
                    SharedPref.editor().putBoolean("audio_passthrough", !SharedPref.pref.getBoolean("audio_passthrough", false)).apply()
                    activity.refreshAudioPassthroughUI()
                }
            }
            4 -> {
                run {
                    // An unset key falls back to the user settings default, so the first tap
                    // stores the opposite of playbackCacheEnabledByDefault.
                    val newValue: Boolean = !SharedPref.pref.getBoolean("playback_cache", SharedPref.getUserSettings().playbackCacheEnabledByDefault)
                    SharedPref.editor().putBoolean("playback_cache", newValue).apply()
                    activity.refreshPlaybackCacheUI()
                }
            }
            5 -> {
                run {
                    val view = p0 as View


                    // 获取默认的缓存上限
                    val maxSize  = CacheManager.getDefaultMaxCacheSize()

// 获取用户选择的缓存大小（从SharedPreferences读取）

                    val currentSize : Long = SharedPref.pref.getLong("playback_cache_max_size", maxSize)

// 创建弹窗实例
                    val cacheSizePopup = CacheSizePopup(activity, view, currentSize, PlaybackSettingClickHandler(activity, 0))

                    // The content layout is emptied so that it holds only the rows added in the
                    // loop below.
                    val binding = PopupCacheSizeBinding.inflate(LayoutInflater.from(activity))
                    val root = binding.root
                    binding.contentLayout.removeAllViews()

// 默认选中项下标，弹窗显示后滚动到该项
                    val selectedIndex = Ref.IntRef()
                    // If no option equals the current size, the scroll target stays at index 1.
                    selectedIndex.element = 1
                    cacheSizePopup.sizeOptions.forEachIndexed { index, size ->
                        val itemView = LayoutInflater.from(activity).inflate(2131493009, null, false)
                        val checkIcon = ViewBindings.findChildViewById<ImageView>(itemView, 2131296886)
                            ?: throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(2131296886))
                        val sizeText = ViewBindings.findChildViewById<TextView>(itemView, 2131297555)
                            ?: throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(2131297555))
                        val itemRoot = itemView as ConstraintLayout
                        itemRoot.layoutParams = LinearLayout.LayoutParams(
                            UIUtils.dipToPx(root.context, 188f),
                            UIUtils.dipToPx(root.context, 48f)
                        )
                        sizeText.text = CacheSizePopup.formatSize(activity, size)
                        // Matching uses exact equality, so a stored size that is not among
                        // sizeOptions leaves every check icon hidden.
                        if (size == currentSize) {
                            selectedIndex.element = index
                            checkIcon.visibility = View.VISIBLE
                        } else {
                            checkIcon.visibility = View.GONE
                        }
                        // Each row's listener holds that row's own size along with the popup and
                        // its binding.
                        itemRoot.setOnClickListener(CacheSizeClickListener(cacheSizePopup, binding, size))
                        binding.contentLayout.addView(itemRoot)
                    }

// 弹窗高度不超过锚点上方或下方的剩余空间
                    root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                    val orientation = activity.resources.configuration.orientation
                    val screenMargin = UIUtils.dipToPx(activity, 32f)
                    val screenHeight = activity.resources.displayMetrics.heightPixels
                    val anchorLocation = IntArray(2)
                    view.getLocationOnScreen(anchorLocation)
                    // Portrait: measure room below the anchor; otherwise room above it.
                    val availableHeight = if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // With a 2000 px screen, an anchor at y 500 with a height of 100 and a 96
                        // px margin, the room below is 2000 - 600 - 96 = 1304.
                        screenHeight - (view.height + anchorLocation[1]) - screenMargin
                    } else {
                        anchorLocation[1] - screenMargin
                    }
                    // A list that measures 900 px in that room keeps its 900 px, while a taller
                    // list is capped at 1304.
                    val popupHeight = minOf(root.measuredHeight, availableHeight)
                    // The transparent background lets isOutsideTouchable dismiss on outside taps.
                    cacheSizePopup.popupWindow = PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, popupHeight, true).apply {
                        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    }
                    // Outside taps dismiss the window, and focusability lets it take key events
                    // such as back.
                    cacheSizePopup.popupWindow!!.isOutsideTouchable = true
                    cacheSizePopup.popupWindow!!.isFocusable = true
                    val popupWindow = cacheSizePopup.popupWindow!!

// 竖屏显示在锚点下方，横屏显示在锚点上方，并保持与屏幕边缘的距离
                    val anchorOrientation = view.context.resources.configuration.orientation
                    val verticalMargin = UIUtils.dipToPx(view.context, 24f)
                    val horizontalMargin = UIUtils.dipToPx(view.context, 20f)
                    val anchorOffset = UIUtils.dipToPx(view.context, 0f)
                    val showBelow = anchorOrientation == Configuration.ORIENTATION_PORTRAIT
                    popupWindow.contentView.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    val displayMetrics = view.context.resources.displayMetrics
                    val widthPixels = displayMetrics.widthPixels
                    val heightPixels = displayMetrics.heightPixels
                    val location = IntArray(2)
                    view.getLocationOnScreen(location)
                    val space = if (showBelow) {
                        heightPixels - (view.height + location[1])
                    } else {
                        location[1]
                    }
                    // The height is recomputed against the room on the chosen side less the 24 dp
                    // margin, and the next line replaces the height the window was built with.
                    val height = minOf(popupWindow.contentView.measuredHeight, space - verticalMargin)
                    popupWindow.height = height
                    val measuredWidth = popupWindow.contentView.measuredWidth
                    var x = horizontalMargin
                    // Take a 1080 px wide screen, a 60 px margin and a 564 px popup: an anchor at
                    // x 700 would overflow, since 1264 > 1020, so x becomes 1080 - 564 - 60 = 456,
                    // while an anchor at x 30 is left of the margin and x stays at 60.
                    if (location[0] >= horizontalMargin) {
                        x = if (location[0] + measuredWidth > widthPixels - horizontalMargin) {
                            widthPixels - measuredWidth - horizontalMargin
                        } else {
                            location[0]
                        }
                    }
                    var y = verticalMargin
                    if (showBelow) {
                        // The top edge is the anchor's bottom, pulled up just far enough that the
                        // popup's bottom still clears the margin, and it is kept only if it is not
                        // above the margin itself.
                        val below = minOf(view.height + location[1] + anchorOffset, heightPixels - height - verticalMargin)
                        if (below >= verticalMargin) {
                            y = below
                        }
                    } else {
                        // If the popup does not fit above the anchor with the margin to spare, y
                        // stays at verticalMargin, pinned near the top of the screen.
                        val above = location[1] - height - anchorOffset
                        if (above >= verticalMargin) {
                            y = above
                        }
                    }
                    // NO_GRAVITY makes x and y absolute screen coordinates.
                    popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y)

                    val scrollView = binding.scrollView
                    // Posting queues the runnable on the view's message queue, so it runs after
                    // the popup has been shown, and it receives the index chosen in the loop.
                    scrollView.post(CaseDispatchRunnable(binding, selectedIndex, scrollView, 3))


                }
            }
            6 -> {
                run {
                    // The value is read through isMeteredAllowed and written through its setter,
                    // rather than by toggling a key directly as kind 1 does.
                    val newValue: Boolean = !SharedPref.isMeteredAllowed
                    SharedPref.setAllowDownloadInMeteredNetwork(newValue)
                    activity.refreshMeteredNetUI()
                    // The event carries the new value, so EventBus subscribers learn of the change
                    // after this row has been redrawn.
                    EventBus.getDefault().post(AllowDownloadInMeteredNetworkEvent(newValue))
                }
            }
            else -> {
                run {
                    // Because the dialog cannot be cancelled, only its two buttons close it.
                    PSDefaultDialog.Builder(activity).apply {
                        setMessage(
                            Gravity.CENTER,
                            activity.getString(2131886866)
                        )
                        setPositiveButton(activity.getString(R.string.Sure),
                            LoadingDialogClickListener(activity, 0)
                        )
                        addButton(activity.getString(R.string.dialog_cancel), DialogDismissClickListener(2))
                        cancelable = false
                        show()
                    }
                }
            }
        }
        // Every branch ends here, returning Unit to fulfil the Function1 contract.
        return Unit
    }
}
