/*
 * Routes player UI events to PlayerActivity actions, with the integer kind fixed at construction
 * choosing which branch of invoke runs on every call. Most kinds expect the clicked View as arg,
 * log a PlayClickLog button event through EventLogger, and then call into the activity. Kinds 1
 * and 2 take a Boolean restriction flag and kind 0 takes a VideoCache. Any kind outside 0 to 19
 * falls into the lock toggle, which flips activity.lockMode, rewrites the visibility of many
 * binding views and then asks settingsHandler to refresh. Each cast on arg throws if a caller
 * passes a value of a different type than its kind expects.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.briritec.libplayer.LockMode
import com.briritec.libplayer.PlayerViewModel
import com.briritec.libplayer.VlcPlayerImpl
import com.google.android.material.divider.MaterialDividerItemDecoration
import com.netease.briritec.R
import com.netease.briritec.adapter.SpeedChoicesAdapter
import com.netease.briritec.databinding.WindowSubtitlesBinding
import com.netease.filmlytv.activity.player.ScrollRecyclerRunnable
import com.netease.filmlytv.fragment.PlayerSettingsFragment
import com.netease.briritec.fragment.PlayerSettingsMenuFragment
import com.netease.briritec.fragment.DialogActionListener
import com.netease.briritec.fragment.SettingsDialogClickListener
import com.netease.briritec.log.Ln
import com.netease.briritec.log.PlayClickLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.model.Location
import com.netease.briritec.service.PlayerControlHelper
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.launchMain
import com.netease.briritec.utils.ToastUtil
import com.ps.common.components.dialog.PSDefaultDialog
import com.ps.framework.utils.UIUtils
import org.videolan.libvlc.cache.VideoCache
import source.async.QueryTask
import com.netease.briritec.utils.SharedPref

/**
 * Holds the activity strongly for as long as the handler is referenced, so it should not outlive
 * the PlayerActivity it was made for.
 */
class PlayerControlClickHandler(val activity: PlayerActivity, val kind: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                val cache = arg as VideoCache
                // Binding is launched on the activity's lifecycleScope, so it runs on the main
                // dispatcher and is cancelled with the activity's lifecycle.
                activity.lifecycleScope.launchMain { VideoCacheBinder(activity, cache).bind() }
            }
            1 -> {
                val isRestricted = arg as Boolean
                // Exits only when the incoming flag is true and either restriction applies, so a
                // pause-only restriction also ends playback on this path.
                if (isRestricted && (AppUtils.isExitRestricted() || AppUtils.isPauseRestricted())) {
                    Ln.logDebug("PlayerActivity", "exit player due to play limit")
                    // finish is called before the toast, which is shown through ToastUtil rather
                    // than the activity.
                    activity.finish()
                    ToastUtil.showResource(R.string.play_restricted)
                }
            }
            2 -> {
                val isRestricted = arg as Boolean
                // Unlike kind 1, this branch keeps the activity open and reacts only to the pause
                // restriction.
                if (AppUtils.isPauseRestricted() && isRestricted) {
                    Ln.logDebug("PlayerActivity", "pause player due to play limit")
                    // Pauses and shows the controller only when the player exists and is playing;
                    // a null player or a paused one leaves the state untouched.
                    if (activity.player?.isPlaying() == true) {
                        activity.player?.pause()
                        activity.toggleController(true)
                    }
                }
            }
            3 -> {
                (arg as View)
                val buttonClick = PlayClickLog.buttonClick(Location.View.PrevEpisode(), null)
                EventLogger.logEvent(buttonClick)
                // Previous episode goes through the companion's static entry point, while next
                // episode below calls an instance method.
                PlayerActivity.Companion.playPrev(activity)
            }
            4 -> {
                (arg as View)
                val buttonClick = PlayClickLog.buttonClick(Location.View.NextEpisode(), null)
                EventLogger.logEvent(buttonClick)
                // The true argument is passed for user-initiated next-episode requests.
                activity.playNextEpisode(true)
            }
            5 -> {
                (arg as View)
                val buttonClick = PlayClickLog.buttonClick(Location.View.Forward(), null)
                EventLogger.logEvent(buttonClick)
                activity.seekForward()
            }
            6 -> {
                (arg as View)
                val buttonClick = PlayClickLog.buttonClick(Location.View.Backward(), null)
                EventLogger.logEvent(buttonClick)
                activity.seekBackward()
            }
            // Kinds 7 and 8 run the same logging and play-list call, so two different buttons can
            // share one behaviour.
            7 -> {
                (arg as View)
                val buttonClick = PlayClickLog.buttonClick(Location.View.Episode(), null)
                EventLogger.logEvent(buttonClick)
                activity.showPlayList()
            }
            8 -> {
                (arg as View)
                val buttonClick = PlayClickLog.buttonClick(Location.View.Episode(), null)
                EventLogger.logEvent(buttonClick)
                activity.showPlayList()
            }
            // Back handling for the settings area, checked in a fixed order: the skip settings
            // fragment first, then the settings menu, then a plain back-stack pop.
            9 -> {
                (arg as View)
                // Leaving the skip settings panel asks before dropping unsaved changes
                val fragment = activity.supportFragmentManager.fragments.firstOrNull { fragment -> fragment is PlayerSettingsFragment } as? PlayerSettingsFragment
                if (fragment != null) {
                    // A fragment that is no longer attached to a manager is skipped with no back
                    // navigation at all.
                    if (fragment.fragmentManager == null) {
                        return
                    }

                    val selectedPlayItem = fragment.viewModel.playingItemLiveData.value
                    // With no playing item there is nothing to save, so the panel is popped
                    // without any prompt.
                    if (selectedPlayItem == null) {
                        fragment.parentFragmentManager.popBackStack()
                        return
                    }

                    // Unsaved changes are detected by comparing the stored start and end time
                    // texts with what the two text views now show; equal texts lead to a second
                    // check on the auto-skip switch.
                    if (fragment.startTimeText == fragment.binding.l.text && fragment.endTimeText == fragment.binding.d.text) {
                        // The switch counts as changed only while view k is visible and
                        // autoSkipEnabled differs from the saved user setting; for example, a
                        // visible k with autoSkipEnabled true and a saved switch of false shows
                        // the prompt.
                        if (fragment.binding.k.visibility == View.VISIBLE && fragment.autoSkipEnabled != SharedPref.getUserSettings().autoSkipSwitch) {
                            val context = fragment.requireContext()
                            PSDefaultDialog.Builder(context).apply {
                                setMessage(Gravity.CENTER, fragment.getString(R.string.skip_settings_not_saved_prompt))
                                // The positive button saves through SettingsDialogClickListener
                                // with the selected item; cancel goes to DialogActionListener, and
                                // cancelable false forces the user to pick one of the two.
                                setPositiveButton(fragment.getString(R.string.save), SettingsDialogClickListener(fragment, 1, selectedPlayItem))
                                addButton(ContextUtils.getString2(R.string.cancel), DialogActionListener(fragment, 3))
                                cancelable = false
                                show()
                            }
                            // Returning here keeps the panel open until the dialog's listeners
                            // decide what happens next.
                            return
                        }
                    } else {
                        val context = fragment.requireContext()
                        PSDefaultDialog.Builder(context).apply {
                            setMessage(Gravity.CENTER, fragment.getString(R.string.skip_settings_not_saved_prompt))
                            setPositiveButton(fragment.getString(R.string.save), SettingsDialogClickListener(fragment, 1, selectedPlayItem))
                            addButton(ContextUtils.getString2(R.string.cancel), DialogActionListener(fragment, 3))
                            cancelable = false
                            show()
                        }
                        return
                    }

                    // Reached only when nothing has changed, so the panel closes directly through
                    // its parent manager.
                    fragment.parentFragmentManager.popBackStack()
                    return
                }

                // The menu fragment branch and the fallback below both pop the activity's back
                // stack; the separate check only returns early.
                if (activity.supportFragmentManager.fragments.firstOrNull { it is PlayerSettingsMenuFragment } != null) {
                    activity.supportFragmentManager.popBackStack()
                    return
                }

                activity.supportFragmentManager.popBackStack()
            }
            10 -> {
                // Kinds 10 and 12 share this behaviour: open the subtitle menu anchored on the
                // clicked view, then show the controller.
                val subtitleButton = arg as View
                activity.showSubtitleMenu(subtitleButton)
                activity.toggleController(true)
                val buttonClick = PlayClickLog.buttonClick(Location.View.SubTitle(), null)
                EventLogger.logEvent(buttonClick)
            }
            11 -> {
                (arg as View)
                Ln.logError("PlayerActivity", "onBackClicked")
                // playbackPosition is treated as an elapsedRealtime start mark; zero means no mark
                // is open, so nothing is added.
                if (activity.playerViewModel.playbackPosition != 0L) {
                    val viewModel: PlayerViewModel = activity.playerViewModel
                    // Adds the time since the mark to the running duration; for example, a mark of
                    // 10000 ms and a current clock of 25000 ms adds 15000 ms.
                    viewModel.playbackDuration = viewModel.playbackDuration + (SystemClock.elapsedRealtime() - activity.playerViewModel.playbackPosition)
                }

                // The logged duration is null until playback has started, so early exits report no
                // watch time.
                val buttonClick = PlayClickLog.buttonClick(Location.View.Exit(), if (!activity.playerViewModel.isPlaybackStarted) null else activity.playerViewModel.playbackDuration)
                EventLogger.logEvent(buttonClick)
                // Goes through the dispatcher so that any registered back callbacks run instead of
                // finishing the activity directly.
                activity.onBackPressedDispatcher.onBackPressed()
            }
            12 -> {
                val subtitleButton = arg as View
                activity.showSubtitleMenu(subtitleButton)
                activity.toggleController(true)
                val buttonClick = PlayClickLog.buttonClick(Location.View.SubTitle(), null)
                EventLogger.logEvent(buttonClick)
            }
            13 -> {
                (arg as View)
                // Kinds 13 and 14 both open the audio track menu anchored on the clicked view.
                activity.showAudioTrackMenu(arg)
                activity.toggleController(true)
                val buttonClick = PlayClickLog.buttonClick(Location.View.SoundTrack(), null)
                EventLogger.logEvent(buttonClick)
            }
            14 -> {
                (arg as View)
                activity.showAudioTrackMenu(arg)
                activity.toggleController(true)
                val buttonClick = PlayClickLog.buttonClick(Location.View.SoundTrack(), null)
                EventLogger.logEvent(buttonClick)
            }
            15 -> {
                (arg as View)
                // Kinds 15 and 16 open the video stream menu without logging a click event.
                activity.showVideoStreamMenu(arg)
                activity.toggleController(true)
            }
            16 -> {
                (arg as View)
                activity.showVideoStreamMenu(arg)
                activity.toggleController(true)
            }
            17 -> {
                (arg as View)
                // In fill-screen mode the view is resized; every other scale mode resets the scale
                // with resetVideoScale instead.
                if (activity.playerViewModel.scaleMode == SharedPref.ScaleMode.FILL_SCREEN) {
                    val videoView = activity.videoView
                    val root = activity.binding.rootLayout
                    // A zero width or height means layout has not happened yet, so the resize is
                    // skipped rather than computed from empty sizes.
                    if (videoView.width == 0 || videoView.height == 0 || root.width == 0 || root.height == 0) {
                        return
                    }
                    activity.updateVideoViewSize(false)
                    // The QueryTask is posted on the root layout so it runs after the size change
                    // from updateVideoViewSize has been queued.
                    activity.binding.rootLayout.post(QueryTask(root, videoView, activity, 8))
                } else {
                    activity.resetVideoScale(true)
                }
            }
            18 -> {
                (arg as View)
                // The double-bang throws if the player has not been created, so this button must
                // only be reachable while a player exists.
                val player: VlcPlayerImpl = activity.player!!
                val speedSteps = ArrayList(PlayerControlHelper.SPEED_STEPS.asList())
                // indexOf returns -1 when the current speed is not one of SPEED_STEPS, and that
                // value is what the scroll runnable later receives.
                val currentPosition = speedSteps.indexOf(player.getSpeed())
                val recyclerView = WindowSubtitlesBinding.inflate(LayoutInflater.from(arg.context)).root
                // The adapter receives the current speed so it can mark the active choice, and
                // SpeedSelectListener applies a new one to the player.
                recyclerView.adapter = SpeedChoicesAdapter(speedSteps, player.getSpeed(), SpeedSelectListener(player, activity))
                val decoration = MaterialDividerItemDecoration(arg.context, MaterialDividerItemDecoration.VERTICAL)
                decoration.dividerThickness = UIUtils.dipToPx(arg.context, 1f)
                decoration.isLastItemDecorated = false
                // The colour is a packed ARGB int, so its alpha byte 0x14 makes the divider mostly
                // transparent.
                decoration.setDividerColor(0x14F2F2F7)
                recyclerView.addItemDecoration(decoration)
                // Measuring before the popup is built gives the width and height that size the
                // PopupWindow.
                recyclerView.measure(-2, -1)
                val location = IntArray(2)
                arg.getLocationInWindow(location)
                val popupWidth = recyclerView.measuredWidth
                var popupHeight = recyclerView.measuredHeight
                // The popup takes at most 70% of the player height
                val maxHeight = (activity.binding.rootLayout.height * 0.7f).toInt()
                // Clamping keeps a long list scrollable inside the popup; for a 1080 px root,
                // maxHeight is 756, so a list measured at 900 px is cut to 756 px.
                if (popupHeight > maxHeight) {
                    popupHeight = maxHeight
                }
                val popupX = location[0]
                // Subtracting the popup height places the popup's bottom edge on the top of the
                // button; with the button at y 900 and a height of 756, the popup starts at y 144.
                val popupY = location[1] - popupHeight
                val popupWindow = PopupWindow(recyclerView, popupWidth, popupHeight)
                // Setting a background drawable lets outside touches dismiss the popup.
                popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                popupWindow.isOutsideTouchable = true
                popupWindow.setOnDismissListener(PopupDismissListener(activity, popupWindow, 0))
                // Any popup that is already showing is dismissed first, so only one is stored in
                // activity.popupWindow at a time.
                activity.popupWindow?.dismiss()
                popupWindow.showAtLocation(arg, Gravity.NO_GRAVITY, popupX, popupY)
                // Scrolling is posted so it runs once the list has been laid out inside the shown
                // popup.
                recyclerView.post(ScrollRecyclerRunnable(recyclerView, currentPosition))
                activity.popupWindow = popupWindow
                activity.toggleController(true)
                val buttonClick = PlayClickLog.buttonClick(Location.View.Speed(), null)
                EventLogger.logEvent(buttonClick)
            }
            19 -> {
                (arg as View)
                // The target orientation is sensor landscape when autoSkipEnabled is true and
                // sensor portrait otherwise.
                activity.requestOrientation(if (activity.playerViewModel.autoSkipEnabled) ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
                val buttonClick = PlayClickLog.buttonClick(Location.View.ScreenSwitch(), null)
                EventLogger.logEvent(buttonClick)
                // Marks the orientation change as one the user asked for.
                activity.autoRotated = true
            }
            else -> {
                (arg as View)
                val buttonClick = PlayClickLog.buttonClick(Location.View.LockSwitch(), null)
                EventLogger.logEvent(buttonClick)
                val binding = activity.binding
                var isSeries = true
                val watchRecord = activity.playerViewModel.watchRecordLiveData.value
                // A record with mediaType 3 always counts as a series; otherwise the season check
                // decides, so no record and no season gives isSeries false.
                if ((watchRecord == null || watchRecord.mediaType != 3) && !activity.playerViewModel.hasSeason()) {
                    isSeries = false
                }

                // Toggle between locked and unlocked controls
                if (activity.lockMode == LockMode.UNLOCKED) {
                    activity.lockMode = LockMode.LOCKED
                    // Entering the locked state hides or collapses almost every control, with
                    // INVISIBLE used where a view must keep its space in the layout.
                    binding.rotateButton.setImageResource(R.drawable.ic_lock)
                    binding.rewindButton.visibility = View.GONE
                    (binding.aspectText.layoutParams as ConstraintLayout.LayoutParams).apply {
                        // The margin is picked from autoSkipEnabled so the aspect text lines up
                        // with whichever controls remain.
                        marginStart = activity.resources.getDimensionPixelOffset(if (activity.playerViewModel.autoSkipEnabled) R.dimen.margin_36 else R.dimen.margin_32)
                        binding.aspectText.layoutParams = this
                    }
                    // On supported car brands the previous button is removed from layout;
                    // elsewhere it keeps its space.
                    if (AppUtils.isSupportedCarBrand()) {
                        binding.previousButton.visibility = View.GONE
                    } else {
                        binding.previousButton.visibility = View.INVISIBLE
                    }
                    if (!AppUtils.isExitRestricted()) {
                        binding.nextTrackButton.visibility = View.INVISIBLE
                        binding.volumeButton.visibility = View.GONE
                    } else {
                        binding.nextTrackButton.visibility = View.GONE
                        binding.volumeButton.visibility = View.GONE
                    }
                    binding.controlsLayout.apply {
                        // A 32 dp bottom padding is added while locked and set back to 0 on
                        // unlock.
                        setPadding(paddingLeft, paddingTop, paddingRight, UIUtils.dipToPx(activity, 32f))
                    }
                    binding.qualityText.visibility = View.GONE
                    binding.titleLabel.visibility = View.GONE
                    binding.subtitleButton.visibility = View.GONE
                    binding.lockButton.visibility = View.GONE
                    binding.nextButton.visibility = View.GONE
                    // updateControlsVisibility runs between the explicit visibility changes, so
                    // views set after it keep the values written here.
                    activity.updateControlsVisibility()
                    binding.backButton.visibility = View.GONE
                    binding.qualityButton.visibility = View.GONE
                    binding.castButton.visibility = View.GONE
                    binding.infoText.visibility = View.INVISIBLE
                    binding.forwardButton.visibility = View.INVISIBLE
                    // The speed button keeps its space only for series with autoSkipEnabled;
                    // otherwise it collapses.
                    if (isSeries && activity.playerViewModel.autoSkipEnabled) {
                        binding.speedButton.visibility = View.INVISIBLE
                    } else {
                        binding.speedButton.visibility = View.GONE
                    }
                    binding.aspectButton.visibility = View.INVISIBLE
                    // Returning after the refresh keeps the unlock steps below from running on
                    // this call.
                    activity.settingsHandler.refresh()
                    return
                }

                // Unlocking restores the controls; which ones come back depends on
                // autoSkipEnabled, isSeries and the root width.
                activity.lockMode = LockMode.UNLOCKED
                binding.rotateButton.setImageResource(R.drawable.ic_unlock)
                binding.rewindButton.visibility = View.VISIBLE
                (binding.aspectText.layoutParams as ConstraintLayout.LayoutParams).apply {
                    marginStart = 0
                    binding.aspectText.layoutParams = this
                }
                // Previous stays hidden on supported car brands, because the lock branch made it
                // GONE there and it is not shown again here.
                if (!AppUtils.isSupportedCarBrand()) {
                    binding.previousButton.visibility = View.VISIBLE
                }
                // Exit restriction swaps which of next track and volume is shown, in the opposite
                // sense to the lock branch.
                if (AppUtils.isExitRestricted()) {
                    binding.nextTrackButton.visibility = View.GONE
                    binding.volumeButton.visibility = View.VISIBLE
                } else {
                    binding.nextTrackButton.visibility = View.VISIBLE
                    binding.volumeButton.visibility = View.GONE
                }
                binding.controlsLayout.apply {
                    setPadding(paddingLeft, paddingTop, paddingRight, 0)
                }
                binding.qualityText.visibility = View.VISIBLE
                binding.subtitleButton.visibility = View.VISIBLE
                activity.updateControlsVisibility()
                // With autoSkipEnabled the info, forward and aspect controls return, and lock and
                // next return only for non-series content.
                if (activity.playerViewModel.autoSkipEnabled) {
                    binding.infoText.visibility = View.VISIBLE
                    binding.forwardButton.visibility = View.VISIBLE
                    if (isSeries) {
                        binding.speedButton.visibility = View.VISIBLE
                    }
                    binding.aspectButton.visibility = View.VISIBLE
                    if (!isSeries) {
                        binding.lockButton.visibility = View.VISIBLE
                        binding.nextButton.visibility = View.VISIBLE
                    }
                } else {
                    binding.titleLabel.visibility = View.VISIBLE
                    binding.backButton.visibility = View.VISIBLE
                    if (isSeries) {
                        binding.castButton.visibility = View.VISIBLE
                        // Series content needs a root wider than 779 dp to show lock and next; for
                        // example, an 800 dp wide root shows them and a 750 dp one does not.
                        if (binding.rootLayout.width > UIUtils.dipToPx(activity, 779f)) {
                            binding.lockButton.visibility = View.VISIBLE
                            binding.nextButton.visibility = View.VISIBLE
                        } else {
                            binding.lockButton.visibility = View.GONE
                            binding.nextButton.visibility = View.GONE
                        }
                    } else if (binding.rootLayout.width > UIUtils.dipToPx(activity, 701f)) {
                        binding.lockButton.visibility = View.VISIBLE
                        binding.nextButton.visibility = View.VISIBLE
                    } else {
                        binding.lockButton.visibility = View.GONE
                        binding.nextButton.visibility = View.GONE
                    }
                    binding.qualityButton.visibility = View.VISIBLE
                }
                // The refresh runs after every visibility change so the settings handler sees the
                // final layout.
                activity.settingsHandler.refresh()
            }
        }
    }
}
