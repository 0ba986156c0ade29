/*
 * Lets the user pick where intro skipping starts and ends for the item now playing, and set an
 * auto-skip switch, then sends the picked range to a server. onViewCreated reads the playing item
 * from the activity-scoped PlayerViewModel, seeds the h and f ScrollHmsPicker views and the text
 * of l and d from it, and wires the clicks. Clicks on l and d run handleAnimation, which animates
 * list i or g. A click on e runs normalizeSkipInfo, which may write the picked times into the
 * shared PlayListItem, then validateSkipRange, then commitSkipInfo; its success callback runs on
 * the main thread and ends in saveAutoSkipSetting. The times are parsed back from the text of l
 * and d rather than from the pickers, so the picker callbacks must keep that text current.
 */
package com.netease.filmlytv.fragment

import com.netease.briritec.utils.setOnClick
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.android.volley.VolleyError
import com.briritec.libplayer.PlayerViewModel
import com.netease.briritec.R
import com.netease.briritec.base.UserManager
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.databinding.FragmentSkipIntroBinding
import com.netease.briritec.fragment.ExpandHeightAnimationListener
import com.netease.briritec.fragment.HeightAnimatorListener
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.AutoSkipCommitRequest
import com.netease.briritec.network.request.AutoSkipCommitResponse
import com.netease.briritec.network.request.AutoSkipInfo
import com.netease.briritec.network.request.AutoSkipUserEmbyCommitRequest
import com.netease.briritec.network.request.AutoSkipUserEmbyCommitResponse
import com.netease.briritec.network.request.AutoSkipUserEmbyInfo
import com.netease.filmlytv.play.CustomPlayable
import com.netease.filmlytv.play.EmbyPlayable
import com.netease.filmlytv.play.PlayListItem
import com.netease.briritec.utils.CarUtils
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.TimeUtils
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.launchMain
import com.ps.framework.utils.UIUtils
import com.ps.library.scroll.ScrollHmsPicker
import java.util.Locale

class PlayerSettingsFragment : BaseFragment() {
    lateinit var binding: FragmentSkipIntroBinding
    /**
     * Height of m, read the first time handleAnimation needs it. Zero means not read yet, so if m
     * measured zero it is read again on the next call.
     */
    var panelHeight: Int = 0
    /**
     * Chooses the direction of the next m animation: true runs 0 to panelHeight, false runs
     * panelHeight to 0. It is flipped after every such run.
     */
    var expanded: Boolean = false
    /**
     * The fragment's own copy of the auto-skip switch, loaded from SharedPref only for series
     * items and flipped by clicks on j. PlayerViewModel.autoSkipEnabled is a separate flag that
     * picks the enter and exit animations.
     */
    var autoSkipEnabled: Boolean = false

    /**
     * Scoped to the hosting activity, so curPlay below is the object held in its
     * playingItemLiveData, and writes to it change that shared item.
     */
    val viewModel: PlayerViewModel by activityViewModels()


    /**
     * Formatted HH:MM:SS times set once in onViewCreated and shown in l and d. Picker scrolls
     * rewrite l and d directly, not these fields.
     */
    var startTimeText : String = ""
    var endTimeText : String = ""
    // Set while curPlay holds picked times that the last save request failed to store.
    var skipInfoUnsaved = false

    /**
     * Animates list i (true) or g (false) over 200 ms and hands the other list and its open flag
     * to HeightAnimatorListener. Both open flags come from the lists' current heights, read before
     * the target's layout height is set.
     */
    fun handleAnimation(isShowPlaySettings: Boolean) {
        // 200 dp rounded to pixels: at density 2.0 this is 200*2.0+0.5 = 400.5, truncated to 400.
        val dp200 = (200.0f * requireContext().resources.displayMetrics.density + 0.5f).toInt()
        val targetList = if (isShowPlaySettings) binding.i else binding.g
        val startList = if (isShowPlaySettings) binding.g else binding.i
        val isTargetListOpen = targetList.height != 0
        val isStartListOpen = startList.height != 0
        val targetLayoutParams = targetList.layoutParams
        targetLayoutParams.height = dp200
        targetList.layoutParams = targetLayoutParams
        targetList.visibility = View.VISIBLE
        // A target that already has a non-zero height runs from dp200 down to 0; a closed one runs
        // from 0 up to dp200.
        val listSlideAnimator = if (isTargetListOpen) ValueAnimator.ofInt(dp200, 0) else ValueAnimator.ofInt(0, dp200)
        listSlideAnimator.addUpdateListener(
            HeightAnimatorListener(
                targetList,
                isStartListOpen,
                dp200,
                startList
            )
        )
        listSlideAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
            }
        })
        listSlideAnimator.duration = 200
        listSlideAnimator.start()
        // m moves only when the other list was closed. Switching straight from one open list to
        // the other leaves m and expanded as they are.
        if (!isStartListOpen) {
            if (panelHeight == 0) {
                panelHeight = binding.m.height
            }
            // On the first run expanded is false, so m runs from panelHeight to 0. expanded then
            // becomes true, so the next run goes from 0 to panelHeight.
            if (expanded) {
                ValueAnimator.ofInt(0, panelHeight)
            } else {
                ValueAnimator.ofInt(panelHeight, 0)
            }.apply {
                addUpdateListener(ExpandHeightAnimationListener(1, this@PlayerSettingsFragment))
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                    }
                })
                duration = 200
                start()
            }
            expanded = !expanded
        }
    }

    /**
     * Slides from the right when the view model's autoSkipEnabled is true and fades otherwise;
     * this fragment's own autoSkipEnabled plays no part.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return if (enter) {
            AnimationUtils.loadAnimation(
                requireContext(),
                if (getPlayerViewModel().autoSkipEnabled) R.anim.slide_right_in else R.anim.fade_in
            )
        } else {
            AnimationUtils.loadAnimation(
                requireContext(),
                if (getPlayerViewModel().autoSkipEnabled) R.anim.slide_right_out else R.anim.fade_out
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSkipIntroBinding.inflate(inflater, container, false)
        return binding.root
    }

    companion object {
        const val DEFAULT_STATE = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (getPlayerViewModel().autoSkipEnabled) {
            // 动态设置面板距离右边屏幕的距离
            val layoutParams = binding.c.layoutParams as FrameLayout.LayoutParams
            layoutParams.marginEnd = 0 // 设置为 0，即贴着右边屏幕
            binding.c.layoutParams = layoutParams
        } else {
            // 动态设置面板距离右边屏幕的距离
            val layoutParams = binding.c.layoutParams as FrameLayout.LayoutParams
            layoutParams.marginEnd = UIUtils.dipToPx(requireContext(), 40f)  // 设置距离右边 40dp
            binding.c.layoutParams = layoutParams
        }
        // Pushes m's top margin down by the screen height from CarUtils. handleAnimation later
        // reads m's height into panelHeight.
        val playPanelLp = binding.m.layoutParams as ConstraintLayout.LayoutParams
        playPanelLp.topMargin = CarUtils.getScreenHeight()
        binding.m.layoutParams = playPanelLp
        val curPlay = getPlayerViewModel().playingItemLiveData.value
        val playable = curPlay?.playable
        // totalDuration is scaled by 1000 before splitDuration, the same scaling used for the skip
        // times below. Only the hour part bounds the h and f pickers, and a missing item gives 0
        // hours.
        val maxTime = (curPlay?.totalDuration ?: 0L) * 1000
        val (hour, minutes, _) = TimeUtils.splitDuration(maxTime)
        Ln.logInfo("SkipIntroFragment", "max hour = $hour")
        binding.h.setMaxHours(hour)
        binding.f.setMaxHours(hour)
        // Series-only controls: k is shown, the switch is loaded, and a starts checked, so
        // commitSkipInfo sends the range for all episodes unless b is clicked to uncheck it. For
        // other items a is forced off, so only this item is sent.
        if (curPlay != null && playable != null && playable.isSeries()) {
            binding.k.visibility = View.VISIBLE
            autoSkipEnabled = SharedPref.getUserSettings().autoSkipSwitch
            binding.j.setImageResource(if (autoSkipEnabled) R.drawable.ic_arrow_left else R.drawable.ic_arrow_right)
            binding.a.isChecked = true
            binding.b.setOnClick(false) {
                binding.a.isChecked = !binding.a.isChecked
            }
        } else {
            binding.k.visibility = View.GONE
            binding.a.isChecked = false
            binding.a.visibility = View.GONE
            binding.b.visibility = View.GONE
        }
        // Flips only the local field and its icon. Nothing is stored until e is clicked and
        // saveAutoSkipSetting runs.
        binding.j.setOnClick(false) {
            autoSkipEnabled = !autoSkipEnabled
            binding.j.setImageResource(if (autoSkipEnabled) R.drawable.ic_arrow_left else R.drawable.ic_arrow_right)
        }

        // Known status seeds the start from curPlay.skipEnd and the end from
        // curPlay.startDuration, the same fields normalizeSkipInfo writes. Otherwise the position
        // guesses one side. Example: total 2400, position 300, startDuration 0 gives start 300
        // (300 < 1200); the end is not the position (300 is not > 1200), and startDuration < 1, so
        // the end is 2400. With position 1800 the start is skipEnd and the end is 1800.
        curPlay?.let {
            val isStatusKnown = it.isStatusKnown()
            var skipStart: Long = if (isStatusKnown) {
                // 状态已确定
                it.skipEnd
            } else if (it.position < (it.totalDuration / 2)) { // position 位于视频前半段
                it.position
            } else {
                it.skipEnd
            }
            var skipEnd: Long = if (isStatusKnown) {
                it.startDuration
            } else if (it.position > (it.totalDuration / 2)) { // position 位于视频后半段
                it.position
            } else if (it.startDuration < 1L) {
                it.totalDuration
            } else {
                it.startDuration
            }
            // A start beyond the item's length resets to 0, and an end beyond it is cut to
            // totalDuration, so the pickers never open past the end.
            if (skipStart > it.totalDuration) {
                skipStart = 0
            }
            if (skipEnd > it.totalDuration) {
                skipEnd = it.totalDuration
            }
            val (hour, minutes, seconds) = TimeUtils.splitDuration(skipStart * 1000)
            binding.h.setHours(hour)
            binding.h.setMinutes(minutes)
            binding.h.setSeconds(seconds)
            startTimeText = String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minutes, seconds)
            binding.l.text = startTimeText

            val (hour2, minutes2, seconds2) = TimeUtils.splitDuration(skipEnd * 1000)
            binding.f.setHours(hour2)
            binding.f.setMinutes(minutes2)
            binding.f.setSeconds(seconds2)
            endTimeText = String.format(Locale.getDefault(), "%02d:%02d:%02d", hour2, minutes2, seconds2)
            binding.d.text = endTimeText
        }
        // Every scroll rewrites l and d, and that text is what normalizeSkipInfo and
        // validateSkipRange parse, so it is the value that gets saved.
        binding.h.setHmsCallback(object : ScrollHmsPicker.IScrollHmsCallback {
            override fun onCallback(
                hourOfDay: Int,
                minuteOfHour: Int,
                secondOfMinute: Int
            ) {
                binding.l.text =
                    String.format(Locale.getDefault(), "%02d:%02d:%02d", hourOfDay, minuteOfHour, secondOfMinute)
            }
        })
        binding.f.setHmsCallback(object : ScrollHmsPicker.IScrollHmsCallback {
            override fun onCallback(
                hourOfDay: Int,
                minuteOfHour: Int,
                secondOfMinute: Int
            ) {
                binding.d.text =
                    String.format(Locale.getDefault(), "%02d:%02d:%02d", hourOfDay, minuteOfHour, secondOfMinute)
            }
        })
        binding.l.setOnClick(false) {
            handleAnimation(true)
        }
        binding.d.setOnClick(false) {
            handleAnimation(false)
        }
        // normalizeSkipInfo writes the picked times into curPlay only when validateSkipRange will
        // accept them; when nothing changed and no earlier save failed, only the auto-skip switch
        // is saved and no request is sent.
        binding.e.setOnClick(true) {
            if (curPlay == null) {
                return@setOnClick Unit
            }
            if (normalizeSkipInfo(curPlay).not() && !skipInfoUnsaved) {
                saveAutoSkipSetting()
                return@setOnClick Unit
            }
            if (validateSkipRange(curPlay).not()) {
                return@setOnClick Unit
            }
            // On failure skipInfoUnsaved is set, so the next click sends again even if the times
            // are unchanged. A toast appears only for a non-empty server message; local failures
            // report (-1, "") and stay silent.
            commitSkipInfo(curPlay, {
                skipInfoUnsaved = false
                saveAutoSkipSetting()
            }, fun(code: Int, msg: String) {
                skipInfoUnsaved = true
                if (msg.isNotEmpty()) {
                    ToastUtil.show(msg)
                }
            })
        }
    }

    /**
     * Reports whether the picked times differ from curPlay. The parsed start is compared with
     * curPlay.skipEnd and the parsed end with curPlay.startDuration. A curPlay.skipStart above the
     * picked start is reset to 0, and a lastDuration below the picked end becomes totalDuration.
     * Example: parsed 90 and 2300 against skipEnd 90, startDuration 2300, skipStart 0 and
     * lastDuration 2400 changes nothing and returns false. The result can be true even when
     * nothing was written.
     */
    fun normalizeSkipInfo(curPlay: PlayListItem): Boolean {
        // 这里有三种情况时需要修正跳过选项
        // 1. 界面上的时间与当前记录不同
        // 2. skipStart 大于界面上的开头时间
        // 3. lastDuration 小于界面上的结尾时间
        val skipStart = TimeUtils.parseHhMmSs(binding.l.text).toLong()
        val skipEnd = TimeUtils.parseHhMmSs(binding.d.text).toLong()
        var changed = false
        var normalizedSkipEnd : Long = curPlay.skipEnd
        var normalizedSkipStart : Long = curPlay.startDuration
        var normalizedLastDuration = curPlay.lastDuration
        var normalizedStartDuration = curPlay.skipStart
        if (normalizedSkipEnd != skipStart || normalizedSkipStart != skipEnd) {
            changed = true
            normalizedSkipEnd = skipStart
            normalizedSkipStart = skipEnd
        }
        if (normalizedStartDuration > skipStart) {
            changed = true
            normalizedStartDuration = 0
        }
        if (normalizedLastDuration < skipEnd) {
            changed = true
            normalizedLastDuration = curPlay.totalDuration
        }
        // A range that validateSkipRange rejects is not written, so the next save checks it again.
        if (changed && skipStart < skipEnd && skipEnd <= curPlay.totalDuration) {
            curPlay.skipEnd = normalizedSkipEnd
            curPlay.startDuration = normalizedSkipStart
            curPlay.skipStart = normalizedStartDuration
            curPlay.lastDuration = normalizedLastDuration
            curPlay.status = "user_settings"
        }
        return changed
    }

    /**
     * Checks in order, shows a toast for the first failure only and stops there: start past total,
     * end past total, then start not before end. With total 2400, a start of 2300 and an end of
     * 2300 pass the first two checks and fail the third with invalid_skip_range.
     */
    fun validateSkipRange(curPlay: PlayListItem): Boolean {
        val skipStart = TimeUtils.parseHhMmSs(binding.l.text)
        val skipEnd = TimeUtils.parseHhMmSs(binding.d.text)
        val maxDuration = curPlay.totalDuration
        if (skipStart > maxDuration) {
            ToastUtil.show(getString(R.string.invalid_skip_start_bigger_total))
            return false
        }
        if (skipEnd > maxDuration) {
            ToastUtil.show(getString(R.string.invalid_skip_end_bigger_total))
            return false
        }
        if (skipStart >= skipEnd) {
            ToastUtil.show(getString(R.string.invalid_skip_range))
            return false
        }
        return true
    }

    /**
     * Builds one request per playable kind from curPlay's stored fields, which normalizeSkipInfo
     * has already updated. An empty list or any other playable kind calls onFailed(-1, "") through
     * the fragment's lifecycleScope. Network callbacks go through activity?.lifecycleScope, so
     * with no activity at that moment neither callback runs and skipInfoUnsaved keeps its value.
     */
    fun commitSkipInfo(
        curPlay: PlayListItem,
        onSuccess: (() -> Unit)?,
        onFailed: ((code: Int, msg: String) -> Unit)?
    ) {
        // Read at commit time from a, which onViewCreated checks for series and clears otherwise.
        val applyAll = binding.a.isChecked
        val playable = curPlay.playable
        when (playable) {
            is CustomPlayable -> {
                val season = playable.season
                val file = playable.file
                val totalDuration = file?.totalDuration ?: 0L
                // Starts from curPlay.startDuration and is raised to the file's length. A picked
                // 2300 with a 2400 file gives 2400; with no file the length is 0, so 2300 stays.
                var lastDuration = curPlay.startDuration
                if (lastDuration <= totalDuration) {
                    // 取两者中较大的时长
                    lastDuration = totalDuration
                }
                // Unchecked: one entry for this file, with the size falling back to
                // mediaFile.fileSize and a blank file id sent as null. Checked: one entry per
                // episode of seasonLiveData's currentSelectedVersion, built from that episode's
                // first file. Episodes with no file are dropped, and missing season data gives an
                // empty list. Every entry carries the same skip values; only size, id and the last
                // argument differ.
                val skipInfos = if (applyAll.not()) {
                    listOf(
                        AutoSkipInfo(
                            playable.uploadData?.tmdbId ?: "",
                            season?.tmdbId,
                            null,
                            playable.mediaType,
                            file?.size ?: playable.mediaFile?.fileSize ?: 0L,
                            file?.id?.ifEmpty { null },
                            curPlay.skipStart,
                            curPlay.skipEnd,
                            curPlay.startDuration,
                            lastDuration,
                            lastDuration
                        )
                    )
                } else {
                    viewModel.seasonLiveData.value?.currentSelectedVersion?.episodes?.mapNotNull { currentSeasonEpisode ->
                        currentSeasonEpisode.files.firstOrNull()?.let {
                            AutoSkipInfo(
                                playable.uploadData?.tmdbId ?: "",
                                season?.tmdbId,
                                null,
                                playable.mediaType,
                                it.size ?: 0L,
                                it.id,
                                curPlay.skipStart,
                                curPlay.skipEnd,
                                curPlay.startDuration,
                                lastDuration,
                                it.totalDuration
                            )
                        }
                    } ?: emptyList()
                }
                // Nothing to send, so the click handler's failure path runs, marking the info
                // unsaved without a toast.
                if (skipInfos.isEmpty()) {
                    Ln.logDebug(
                        "SkipIntroFragment",
                        "save skip info failed: $curPlay"
                    )
                    lifecycleScope.launchMain {
                        onFailed?.invoke(-1, "")
                    }
                    return
                }
                Ln.logError(
                    "SkipIntroFragment",
                    "saving skip info ${skipInfos.size}"
                )
                // onError reports code -1 with an empty message, while onFailure passes the
                // server's code and message, so only onFailure can produce a toast.
                enqueueRequest(AutoSkipCommitRequest(skipInfos, object : BaseNetworkListener<AutoSkipCommitResponse>() {
                    override fun onError(error: VolleyError) {
                        Ln.logDebug(
                            "SkipIntroFragment",
                            "save skip info failed: $curPlay"
                        )
                        activity?.lifecycleScope?.launchMain {
                            onFailed?.invoke(-1, "")
                        }
                    }

                    override fun onFailure(failure: FailureResponse<AutoSkipCommitResponse>): Boolean {
                        Ln.logDebug(
                            "SkipIntroFragment",
                            "save skip info failed: $curPlay"
                        )
                        activity?.lifecycleScope?.launchMain {
                            onFailed?.invoke(failure.code, failure.message ?: "")
                        }
                        return false
                    }

                    override fun onSuccess(response: AutoSkipCommitResponse) {
                        activity?.lifecycleScope?.launchMain {
                            onSuccess?.invoke()
                        }
                    }

                }))
            }
            is EmbyPlayable -> {
                val item = playable.item
                val episode = playable.episode
                val episodeId = episode?.id
                // A blank or missing episode id falls back to the item id, so films and single
                // items still get an id.
                val id = if (episodeId.isNullOrBlank()) {
                    item.id
                } else {
                    episodeId
                }
                val totalDuration = curPlay.totalDuration
                // Unchecked sends curPlay.totalDuration. Checked maps every item in
                // detail.episodesOfSeason under the current season id. Each length is the first
                // media source's runTimeTicks divided by 10,000,000, so 27,000,000,000 ticks give
                // 2700, or 0 with no source. Unlike the other branch, lastDuration is sent
                // unchanged.
                val skipRequestInfos = if (applyAll.not()) {
                    listOf(
                        AutoSkipUserEmbyInfo(
                            id,
                            playable.mediaType,
                            curPlay.skipStart,
                            curPlay.skipEnd,
                            curPlay.startDuration,
                            curPlay.lastDuration,
                            totalDuration
                        )
                    )
                } else {
                    playable.season?.id?.let { playable.detail.episodesOfSeason[it] }?.items?.map {
                        AutoSkipUserEmbyInfo(
                            it.id,
                            playable.mediaType,
                            curPlay.skipStart,
                            curPlay.skipEnd,
                            curPlay.startDuration,
                            curPlay.lastDuration,
                            (it.mediaSources.firstOrNull()?.runTimeTicks ?: 0L) / 10000000L
                        )
                    } ?: emptyList()
                }
                if (skipRequestInfos.isEmpty()) {
                    Ln.logDebug(
                        "SkipIntroFragment",
                        "save skip info failed: $curPlay"
                    )
                    lifecycleScope.launchMain {
                        onFailed?.invoke(-1, "")
                    }
                    return
                }
                Ln.logError(
                    "SkipIntroFragment",
                    "saving skip info ${skipRequestInfos.size} ${skipRequestInfos.joinToString { " | " } }"
                )
                enqueueRequest(AutoSkipUserEmbyCommitRequest(skipRequestInfos, object : BaseNetworkListener<AutoSkipUserEmbyCommitResponse>() {
                    override fun onError(error: VolleyError) {
                        Ln.logDebug(
                            "SkipIntroFragment",
                            "save skip info failed: $curPlay"
                        )
                        activity?.lifecycleScope?.launchMain {
                            onFailed?.invoke(-1, "")
                        }
                    }

                    override fun onFailure(failure: FailureResponse<AutoSkipUserEmbyCommitResponse>): Boolean {
                        Ln.logDebug(
                            "SkipIntroFragment",
                            "save skip info failed: $curPlay"
                        )
                        activity?.lifecycleScope?.launchMain {
                            onFailed?.invoke(failure.code, failure.message ?: "")
                        }
                        return false
                    }

                    override fun onSuccess(response: AutoSkipUserEmbyCommitResponse) {
                        activity?.lifecycleScope?.launchMain {
                            onSuccess?.invoke()
                        }
                    }

                }))
            }
            else -> {
                Ln.logDebug("SkipIntroFragment", "save skip info failed: $curPlay")
                lifecycleScope.launchMain {
                    onFailed?.invoke(-1, "")
                }
            }
        }
    }

    /**
     * Writes only when k is visible, which onViewCreated sets for series, and the stored switch
     * differs from the local one. It then saves through UserManager and returns true; otherwise
     * nothing is touched and it returns false.
     */
    fun saveAutoSkipSetting(): Boolean {
        return if (binding.k.visibility == View.VISIBLE && SharedPref.getUserSettings().autoSkipSwitch != autoSkipEnabled) {
            SharedPref.getUserSettings().autoSkipSwitch = autoSkipEnabled
            UserManager.commitUserSettings()
            true
        } else {
            false
        }
    }

    fun getPlayerViewModel(): PlayerViewModel {
        return viewModel
    }

}
