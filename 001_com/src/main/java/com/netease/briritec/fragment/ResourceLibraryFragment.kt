/*
 * Shows the user's media sources as a grouped list and keeps the list and the add-source controls
 * in step with background state. refreshSourceList rebuilds the adapter's items from
 * SourceManager, with one labelled group per source type. refreshViewState blocks the add button
 * and updates row appearance while scraping or account merging is active. EventBus handlers,
 * registered in onViewCreated and dropped in onDestroyView, track invalid and valid sources in the
 * adapter's userIds and selectedIds sets and in an expired-id list persisted in SharedPref. That
 * tracking decides when MainActivity's invalid-source tooltip is shown or hidden.
 */
package com.netease.briritec.fragment

import android.animation.AnimatorInflater
import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.MediaStore
import com.netease.briritec.R
import com.netease.briritec.activity.DialogClickListener
import com.netease.briritec.activity.DialogDismissListener
import com.netease.briritec.activity.MainActivity
import com.netease.briritec.activity.NewSourceActivity
import com.netease.briritec.adapter.SourceListAdapter
import com.netease.briritec.base.UserManager
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.database.dao.ScrapeVideo
import com.netease.briritec.databinding.FragmentResourceLibraryBinding
import com.netease.briritec.dialog.InsetsAndResultListener
import com.netease.briritec.download.OfflineCacheManager
import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.event.EmbySourceInvalidEvent
import com.netease.briritec.event.EmbySourceValidEvent
import com.netease.briritec.event.LoginMergeFailedEvent
import com.netease.briritec.event.LoginMergeStartEvent
import com.netease.briritec.event.LoginMergeSuccessEvent
import com.netease.briritec.event.LoginMergingEvent
import com.netease.briritec.event.LoginStateChangedEvent
import com.netease.briritec.event.M189SourceExpiredEvent
import com.netease.briritec.event.SourceTokenInvalidEvent
import com.netease.briritec.event.SourceTokenValidEvent
import com.netease.briritec.event.SourceUpdateEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.model.DeleteDrivePath
import com.netease.briritec.network.request.GetMediaResultResponse
import com.netease.briritec.scrape.IListener
import com.netease.briritec.source.AliDiskSource
import com.netease.briritec.source.BaiduDiskSource
import com.netease.briritec.source.DownloadSource
import com.netease.briritec.source.EmbySource
import com.netease.briritec.source.ExternalStorageSource
import com.netease.briritec.source.FnOSSource
import com.netease.briritec.source.GuangyaDiskSource
import com.netease.briritec.source.JellyfinSource
import com.netease.briritec.source.LocalStorageSource
import com.netease.briritec.source.M115DiskSource
import com.netease.briritec.source.M123DiskSource
import com.netease.briritec.source.M139DiskSource
import com.netease.briritec.source.M189DiskSource
import com.netease.briritec.source.SmbSource
import com.netease.briritec.source.SourceManager
import com.netease.briritec.source.WebDAVSource
import com.netease.briritec.source.WoPanSource
import com.netease.briritec.source.ZSpaceSource
import com.netease.briritec.source.sourceComparator
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.CarUtils
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.TimeUtils
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.setClickListener
import com.netease.briritec.viewmodel.MainActivityViewModel
import com.netease.libclouddisk.request.emby.EmbyUtils
import com.ps.common.components.dialog.PSDefaultDialog
import com.ps.framework.utils.UIUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ResourceLibraryFragment : BaseFragment() {
    /**
     * Assigned in onCreateView and used by the event handlers, which is why EventBus and the
     * scrape listener are unregistered in onDestroyView.
     */
    lateinit var binding: FragmentResourceLibraryBinding
    /**
     * Its items list is changed in place by refreshSourceList and read by index in
     * refreshViewState and the event handlers, so those indexes must match adapter positions.
     */
    private val sourceAdapter = SourceListAdapter(this)
    /**
     * Scoped to the host activity, so currentIndex reflects the activity's selection and not any
     * state held by this fragment.
     */
    private val mainViewModel: MainActivityViewModel by activityViewModels()
    /**
     * Set from outside this class and read by the currentIndex observer in onViewCreated, which
     * rebuilds the list once and then clears the flag.
     */
    var refreshPending = false

    /**
     * Only the control state is refreshed here; the list itself is rebuilt in onResume.
     */
    override fun onResumedAgain() {
        refreshViewState()
    }

    /**
     * Rebuilds the adapter's items from scratch. For each source type in a fixed order, it filters
     * SourceManager's sources, sorts them with sourceComparator and, if any exist, appends a Label
     * row followed by one Item row per source, so a type with no sources gets no heading. For
     * example, two local-storage sources and one SMB source give Label, Item, Item, Label, Item,
     * and the download entry is then put in front. Because the whole list changes,
     * notifyDataSetChanged is used.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun refreshSourceList() {
        val list = sourceAdapter.items
        // The list is cleared in place rather than replaced, because the adapter keeps reading
        // this same list object.
        list.clear()

        // The order of the blocks below sets the order of groups on screen, starting with local
        // storage and then external devices.
        SourceManager.copySources().asSequence().filterIsInstance<LocalStorageSource>()
            .sortedWith(sourceComparator).toList().let {
                if (it.isNotEmpty()) {
                    list += SourceListAdapter.Data.Label(R.string.resource_category_recent_box)
                    list += it.map { s -> SourceListAdapter.Data.Item(s) }
                }
            }

        SourceManager.copySources().asSequence().filterIsInstance<ExternalStorageSource>()
            .sortedWith(sourceComparator).toList().let {
                if (it.isNotEmpty()) {
                    list += SourceListAdapter.Data.Label(R.string.resource_category_recent_device)
                    list += it.map { s -> SourceListAdapter.Data.Item(s) }
                }
            }

        // The WebDAV group is left out entirely when the config disables it, even if such sources
        // exist.
        if (!SharedPref.getConfig().disableAddWebdav) {
            SourceManager.copySources().asSequence().filterIsInstance<WebDAVSource>()
                .sortedWith(sourceComparator).toList().let {
                    if (it.isNotEmpty()) {
                        list += SourceListAdapter.Data.Label(R.string.resource_category_webdav_source)
                        list += it.map { s -> SourceListAdapter.Data.Item(s) }
                    }
                }
        }

        SourceManager.copySources().asSequence().filterIsInstance<SmbSource>()
            .sortedWith(sourceComparator).toList().let {
                if (it.isNotEmpty()) {
                    list += SourceListAdapter.Data.Label(R.string.resource_category_smb_source)
                    list += it.map { s -> SourceListAdapter.Data.Item(s) }
                }
            }

        SourceManager.copySources().asSequence().filterIsInstance<BaiduDiskSource>()
            .sortedWith(sourceComparator).toList().let {
                if (it.isNotEmpty()) {
                    list += SourceListAdapter.Data.Label(R.string.resource_category_baidupan)
                    list += it.map { s -> SourceListAdapter.Data.Item(s) }
                }
            }

        SourceManager.copySources().asSequence().filterIsInstance<M115DiskSource>()
            .sortedWith(sourceComparator).toList().let {
                if (it.isNotEmpty()) {
                    list += SourceListAdapter.Data.Label(R.string.resource_category_m115_disk)
                    list += it.map { s -> SourceListAdapter.Data.Item(s) }
                }
            }

        SourceManager.copySources().asSequence().filterIsInstance<GuangyaDiskSource>()
            .sortedWith(sourceComparator).toList().let {
                if (it.isNotEmpty()) {
                    list += SourceListAdapter.Data.Label(R.string.resource_category_guangya)
                    list += it.map { s -> SourceListAdapter.Data.Item(s) }
                }
            }

        SourceManager.copySources().asSequence().filterIsInstance<M189DiskSource>()
            .sortedWith(sourceComparator).toList().let {
                if (it.isNotEmpty()) {
                    list += SourceListAdapter.Data.Label(R.string.resource_category_empty_disk)
                    list += it.map { s -> SourceListAdapter.Data.Item(s) }
                }
            }

        SourceManager.copySources().asSequence().filterIsInstance<AliDiskSource>()
            .sortedWith(sourceComparator).toList().let {
                if (it.isNotEmpty()) {
                    list += SourceListAdapter.Data.Label(R.string.resource_category_ali_disk)
                    list += it.map { s -> SourceListAdapter.Data.Item(s) }
                }
            }

        SourceManager.copySources().asSequence().filterIsInstance<M123DiskSource>()
            .sortedWith(sourceComparator).toList().let {
                if (it.isNotEmpty()) {
                    list += SourceListAdapter.Data.Label(R.string.resource_category_m123_disk)
                    list += it.map { s -> SourceListAdapter.Data.Item(s) }
                }
            }

        SourceManager.copySources().asSequence().filterIsInstance<M139DiskSource>()
            .sortedWith(sourceComparator).toList().let {
                if (it.isNotEmpty()) {
                    list += SourceListAdapter.Data.Label(R.string.resource_category_m139_disk)
                    list += it.map { s -> SourceListAdapter.Data.Item(s) }
                }
            }

        SourceManager.copySources().asSequence().filterIsInstance<WoPanSource>()
            .sortedWith(sourceComparator).toList().let {
                if (it.isNotEmpty()) {
                    list += SourceListAdapter.Data.Label(R.string.resource_category_wo_source)
                    list += it.map { s -> SourceListAdapter.Data.Item(s) }
                }
            }

        SourceManager.copySources().asSequence().filterIsInstance<EmbySource>()
            .sortedWith(sourceComparator).toList().let {
                if (it.isNotEmpty()) {
                    list += SourceListAdapter.Data.Label(R.string.resource_category_emby_source)
                    list += it.map { s -> SourceListAdapter.Data.Item(s) }
                }
            }

        SourceManager.copySources().asSequence().filterIsInstance<JellyfinSource>()
            .sortedWith(sourceComparator).toList().let {
                if (it.isNotEmpty()) {
                    list += SourceListAdapter.Data.Label(R.string.resource_category_jellyfin_source)
                    list += it.map { s -> SourceListAdapter.Data.Item(s) }
                }
            }

        SourceManager.copySources().asSequence().filterIsInstance<ZSpaceSource>()
            .sortedWith(sourceComparator).toList().let {
                if (it.isNotEmpty()) {
                    list += SourceListAdapter.Data.Label(R.string.resource_category_zspace_source)
                    list += it.map { s -> SourceListAdapter.Data.Item(s) }
                }
            }

        SourceManager.copySources().asSequence().filterIsInstance<FnOSSource>()
            .sortedWith(sourceComparator).toList().let {
                if (it.isNotEmpty()) {
                    list += SourceListAdapter.Data.Label(R.string.resource_category_fnos_source)
                    list += it.map { s -> SourceListAdapter.Data.Item(s) }
                }
            }

        // The download entry goes to index 0, above the first label. It is added only when at
        // least one real source exists and the device is not a supported car brand, so an empty
        // library stays empty and shows the empty state.
        if (list.isNotEmpty() && !AppUtils.isSupportedCarBrand()) {
            list.add(0, SourceListAdapter.Data.Item(DownloadSource.empty))
        }

        sourceAdapter.notifyDataSetChanged()
        // emptyGroup is always hidden here. An empty list shows fragmentContainer and hides the
        // list group instead.
        binding.emptyGroup.visibility = View.GONE
        if (list.isEmpty()) {
            binding.fragmentContainer.visibility = View.VISIBLE
            binding.group.visibility = View.GONE
        } else {
            binding.fragmentContainer.visibility = View.GONE
            binding.group.visibility = View.VISIBLE
        }
    }

    /**
     * Applies the busy state. While a scrape runs or the account is merging, the add button drops
     * to 0.2 alpha, its click only shows a toast and its focus animator is removed. Otherwise it
     * opens NewSourceActivity at full alpha with the focus animator restored. The adapter's
     * selectMode takes the same flag.
     */
    fun refreshViewState() {
        val showCancel: Boolean = MediaStore.isScrapeRunning || UserManager.merging
        // On supported car brands the scan animation view is hidden. Elsewhere it opens the
        // add-source screen whether or not the busy state is on.
        if (AppUtils.isSupportedCarBrand()) {
            binding.animationView.visibility = View.GONE
        } else {
            binding.animationView.setClickListener(true) {
                NewSourceActivity.start(requireContext(), "resource_library")
            }
        }
        if (showCancel) {
            binding.iconImage.alpha = 0.2f
            binding.iconImage.setClickListener(true) {
                ToastUtil.show(R.string.resource_scanning_disable)
            }
            binding.iconImage.stateListAnimator = null
        } else {
            binding.iconImage.alpha = 1f
            binding.iconImage.setClickListener(true) {
                NewSourceActivity.start(requireContext(), "resource_library")
            }
            binding.iconImage.stateListAnimator = AnimatorInflater.loadStateListAnimator(
                requireContext(), R.animator.btn_top_focus
            )
        }
        sourceAdapter.selectMode = showCancel
        // Visible holders are updated directly instead of rebinding the whole adapter. A holder
        // whose position is NO_POSITION, such as during a pending layout, is skipped because no
        // index into items can be read for it.
        binding.recyclerView.let { recyclerView ->
            recyclerView.children.forEach { v ->
                val vh = recyclerView.getChildViewHolder(v)
                // 更新 Source Holder 的显示状态
                if (vh is SourceListAdapter.ItemHolder) {
                    val index = vh.bindingAdapterPosition
                    if (index != RecyclerView.NO_POSITION) {
                        // Label rows at that index are passed over; only Item rows carry a source
                        // to restyle.
                        sourceAdapter.items[index].let { data ->
                            if (data is SourceListAdapter.Data.Item) {
                                sourceAdapter.updateItemAppearance(vh, data.source)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentResourceLibraryBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Undoes the two registrations made at the end of onViewCreated, so no event or scrape
     * callback reaches the binding of a destroyed view.
     */
    override fun onDestroyView() {
        MediaStore.scrapeListeners.remove(scrapeListener)
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Records the user id in the adapter's userIds only once and redraws just the rows whose
     * source.path2 equals it, so a repeated event causes no further redraws.
     * showInvalidSourceTooltip(true) is called only when markSourceExpired reports the id as newly
     * added to the persisted list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEmbySourceInvalidEvent(event: EmbySourceInvalidEvent) {
        val seriesId = event.userId
        if (!sourceAdapter.userIds.contains(seriesId)) {
            sourceAdapter.userIds.add(seriesId)
            sourceAdapter.items.forEachIndexed { index, data ->
                if (data is SourceListAdapter.Data.Item && data.source.path2 == seriesId) {
                    sourceAdapter.notifyItemChanged(index)
                }
            }
        }
        if (markSourceExpired(seriesId)) {
            activity?.let {
                if (it is MainActivity) {
                    it.showInvalidSourceTooltip(true)
                }
            }
        }
    }

    /**
     * Reverses the invalid event. shouldUpdateTooltip is captured before removeUser runs, so it
     * shows whether the id was tracked at all. The tooltip is hidden only if the id was tracked,
     * both id sets are now empty and the adapter reports no expired source. The persisted expired
     * entry is removed in every case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEmbySourceValidEvent(event: EmbySourceValidEvent) {
        val seriesId = event.userId
        val shouldUpdateTooltip =
            sourceAdapter.let { it.selectedIds.contains(seriesId) || it.userIds.contains(seriesId) }
        sourceAdapter.removeUser(seriesId)
        if (shouldUpdateTooltip && sourceAdapter.userIds.isEmpty() && sourceAdapter.selectedIds.isEmpty()
            && !sourceAdapter.hasExpiredSource()
        ) {
            activity?.let {
                if (it is MainActivity) {
                    it.updateInvalidSourceTooltip(false)
                }
            }
        }
        unmarkSourceExpired(seriesId)
    }

    /**
     * The merge-stage events only refresh the add-button state, which reads UserManager.merging.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginMergeFailedEvent(event: LoginMergeFailedEvent) {
        refreshViewState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginMergeStartEvent(event: LoginMergeStartEvent) {
        refreshViewState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginMergeSuccessEvent(event: LoginMergeSuccessEvent) {
        refreshViewState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginMergingEvent(event: LoginMergingEvent) {
        refreshViewState()
    }

    /**
     * Unlike the merge events, a login change also rebuilds the source list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStateChangedEvent(event: LoginStateChangedEvent) {
        refreshViewState()
        refreshSourceList()
    }

    /**
     * If the source is not yet expired, a reminder dialog with the reported days is shown at most
     * once per calendar day, tracked by a stored timestamp that reads as -1 when the dialog has
     * never been shown. If it is already expired, the source id is marked, and the tooltip is
     * shown without blinking only when the id was newly marked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onM189SourceExpiredEvent(event: M189SourceExpiredEvent) {
        val expired = event.expired
        val days = event.days
        val sourceId = event.sourceId
        Ln.logWarning(
            "ResourceLibraryFragment", "onM189SourceExpiredEvent, $expired, $days, $sourceId"
        )
        if (!expired) {
            val lastTime = SharedPref.pref.getLong(LAST_SHOW_M189_DIALOG_DATE_KEY, -1L)
            if (lastTime == -1L || !TimeUtils.isSameDay(lastTime)) {
                activity?.let {
                    if (it is MainActivity) {
                        // The dialog is non-cancelable, so its reconnect and cancel buttons are
                        // the way to close it.
                        val dialog =
                            PSDefaultDialog.Builder(it).setMessage(Gravity.CENTER, it.getString(R.string.cloud_189_expire_dialog, days))
                                .setPositiveButton(it.getString(R.string.source_reconnect_text), DialogClickListener(6, it))
                                .addButton(it.getString(R.string.cancel), DialogDismissListener(1)).apply { cancelable = false }
                        dialog.show()
                    }
                }
                // The timestamp is saved even when no MainActivity is attached, so that day's
                // reminder is then skipped.
                SharedPref.editor().putLong(LAST_SHOW_M189_DIALOG_DATE_KEY, System.currentTimeMillis()).apply()
            }
        } else if (markSourceExpired(sourceId)) {
            activity?.let {
                if (it is MainActivity) {
                    it.showInvalidSourceTooltip(shouldBlink = false)
                }
            }
        }
    }

    /**
     * Every resume rebuilds the list from SourceManager before the availability check and the
     * token-expiry check start.
     */
    override fun onResume() {
        super.onResume()
        refreshSourceList()
        EmbyUtils.checkEmbySourceAvailability()
        SourceManager.checkSourcesTokenExpired("resource lib resume")
    }

    /**
     * Follows the same pattern as the invalid user event but matches on source.key. The id enters
     * selectedIds only once and matching rows are redrawn. showInvalidSourceTooltip receives the
     * event's showTextDisConnected flag only when the id is newly marked expired.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSourceTokenInvalidEvent(event: SourceTokenInvalidEvent) {
        val sourceId = event.sourceId
        if (!sourceAdapter.selectedIds.contains(sourceId)) {
            sourceAdapter.selectedIds.add(sourceId)
            sourceAdapter.items.forEachIndexed { index, data ->
                if (data is SourceListAdapter.Data.Item && data.source.key == sourceId) {
                    sourceAdapter.notifyItemChanged(index)
                }
            }
        }
        if (markSourceExpired(sourceId)) {
            activity?.let {
                if (it is MainActivity) {
                    it.showInvalidSourceTooltip(event.showTextDisConnected)
                }
            }
        }
    }

    /**
     * Rows are redrawn only if the id was in selectedIds. As in the valid user event, the tooltip
     * check uses the state captured before removal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSourceTokenValidEvent(event: SourceTokenValidEvent) {
        val sourceId = event.sourceId
        val shouldUpdateTooltip =
            sourceAdapter.let { it.selectedIds.contains(sourceId) || it.userIds.contains(sourceId) }
        if (sourceAdapter.selectedIds.contains(sourceId)) {
            sourceAdapter.selectedIds.remove(sourceId)
            sourceAdapter.items.forEachIndexed { index, data ->
                if (data is SourceListAdapter.Data.Item && data.source.key == sourceId) {
                    sourceAdapter.notifyItemChanged(index)
                }
            }
        }
        if (shouldUpdateTooltip && sourceAdapter.userIds.isEmpty() && sourceAdapter.selectedIds.isEmpty()
            && !sourceAdapter.hasExpiredSource()
        ) {
            activity?.let {
                if (it is MainActivity) {
                    it.updateInvalidSourceTooltip(false)
                }
            }
        }
        unmarkSourceExpired(sourceId)
    }

    /**
     * Because it is sticky, the latest SourceUpdateEvent is delivered again as soon as this
     * fragment registers in onViewCreated. The source id, when present, is always dropped from the
     * adapter's user tracking. The list is rebuilt only while resumed; otherwise onResume rebuilds
     * it later.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onSourceUpdateEvent(event: SourceUpdateEvent) {
        event.sourceId?.let(sourceAdapter::removeUser)
        if (isResumed) {
            refreshSourceList()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Results that child fragments post under source_menu_result go to ResourceActionHandler
        // for the lifetime of this view.
        childFragmentManager.setFragmentResultListener(
            "source_menu_result", viewLifecycleOwner, InsetsAndResultListener(ResourceActionHandler(this))
        )
        // Deferred refresh: it runs when the activity switches to index 0 while refreshPending is
        // set and the fragment is resumed. The flag is cleared only after the refresh has
        // happened.
        mainViewModel.currentIndex.observe(viewLifecycleOwner) {
            if (it == 0 && refreshPending && isResumed) {
                refreshSourceList()
                refreshPending = false
            }
        }

        val v = binding.root
        // If the root already has a valid size, the margins are set now; otherwise a one-shot
        // layout listener applies the same rule after the first layout. A root shorter than 600dp
        // gets 16dp top margins on the text and the button, and a taller one gets 24dp. For
        // example, a root 540dp high gets 16dp.
        if (v.isLaidOut && !v.isLayoutRequested) {
            val h = v.height
            // v == root
            if (h < UIUtils.dipToPx(v.context, 600f)) {
                binding.textView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    topMargin = UIUtils.dipToPx(v.context, 16f)
                }
                binding.button.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    topMargin = UIUtils.dipToPx(v.context, 16f)
                }
            } else {
                binding.textView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    topMargin = UIUtils.dipToPx(v.context, 24f)
                }
                binding.button.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    topMargin = UIUtils.dipToPx(v.context, 24f)
                }
            }
        } else {
            v.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // The listener removes itself first, so the margins are computed only once and
                    // the relayout they trigger does not run it again.
                    view.removeOnLayoutChangeListener(this)
                    val h = view.height
                    if (h < UIUtils.dipToPx(view.context, 600f)) {
                        binding.textView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                            topMargin = UIUtils.dipToPx(view.context, 16f)
                        }
                        binding.button.updateLayoutParams<ConstraintLayout.LayoutParams> {
                            topMargin = UIUtils.dipToPx(view.context, 16f)
                        }
                    } else {
                        binding.textView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                            topMargin = UIUtils.dipToPx(view.context, 24f)
                        }
                        binding.button.updateLayoutParams<ConstraintLayout.LayoutParams> {
                            topMargin = UIUtils.dipToPx(view.context, 24f)
                        }
                    }
                }
            })
        }
        binding.iconImage.updateLayoutParams<ConstraintLayout.LayoutParams> {
            // The end margin is 14dp in pixels with the value of CarUtils.getScreenDpi() added
            // directly to it.
            marginEnd = UIUtils.dipToPx(requireContext(), 14f) + CarUtils.getScreenDpi()
        }

        // Looks up the download entry each time the pending tasks change, and does nothing when
        // the list has none, as with an empty library or a supported car brand. DownloadSource is
        // enabled when any task is in PENDING state; for example, one pending task among three
        // finished ones enables it. Only that one row is updated.
        OfflineCacheManager.pendingTasks().observe(
            viewLifecycleOwner
        ) { tasks ->
            (sourceAdapter.items.find {
                it is SourceListAdapter.Data.Item && it.source is DownloadSource
            } as? SourceListAdapter.Data.Item)?.let {
                DownloadSource.setEnable(tasks.any { task -> task.state == OfflineCacheTask.State.PENDING })
                sourceAdapter.updateItem(it)
            }
        }
        refreshViewState()

        binding.button.setClickListener(true) {
            NewSourceActivity.start(requireContext(), "empty_add_platform")
        }

        // Night mode swaps in the dark scan animation. If loading it throws, the stack trace is
        // printed and the default animation stays.
        if (requireContext().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
            Configuration.UI_MODE_NIGHT_YES
        ) {
            try {
                binding.animationView.setAnimation(R.raw.scan_anim_dark)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        // The adapter is attached before the first refreshSourceList. The scrape listener and
        // EventBus registration come last, so handlers, including the sticky update delivered at
        // registration, find the list already built.
        binding.recyclerView.adapter = sourceAdapter
        refreshSourceList()
        MediaStore.scrapeListeners.add(scrapeListener)
        EventBus.getDefault().register(this)
    }

    /**
     * Created with the fragment and added to or removed from MediaStore along with the view. Only
     * the fetched, details, complete and error callbacks refresh the add-button state; the rest do
     * nothing.
     */
    private val scrapeListener = object : IListener {
        override fun onMediaResult(taskId: Long, result: GetMediaResultResponse, needExitTask: Boolean) {}

        override fun onMediaFetched(taskId: Long, result: GetMediaResultResponse) {
            refreshViewState()
        }

        override fun onScrapeProgress(taskId: Long, list: ArrayList<*>, doneCount: Int, totalCount: Int) {}

        override fun onVideosScraped(taskId: Long, items: List<ScrapeVideo>, doneCount: Int, totalCount: Int) {}

        override fun onDeletePathsUpdated(taskId: Long, deletePaths: List<DeleteDrivePath>, doneCount: Int, totalCount: Int) {}

        override fun onMediaDetails(taskId: Long, result: GetMediaResultResponse) {
            refreshViewState()
        }

        override fun onComplete(taskId: Long) {
            refreshViewState()
        }

        override fun onWarning(warningCode: Int, taskId: Long, message: String) {}

        override fun onError(errorCode: Int, taskId: Long, message: String) {
            refreshViewState()
        }

        override fun onCancelled(taskId: Long) {}
    }

    companion object {
        /**
         * SharedPref key holding the time in milliseconds at which the M189 reminder dialog was
         * last shown.
         */
        private const val LAST_SHOW_M189_DIALOG_DATE_KEY = "last_show_m189_expire_dialog_date"

        /**
         * Adds sourceId to the colon-separated list stored under expired_sources_id and returns
         * true only when the id was not already there. For example, a stored a:b with id c becomes
         * a:b:c and returns true, while id b leaves it unchanged and returns false. A missing or
         * empty value is replaced by the id alone. Callers use a true result to show the tooltip
         * once per newly expired source.
         */
        @JvmStatic
        fun markSourceExpired(sourceId: String): Boolean {
            val expiredSourcesId = SharedPref.pref.getString("expired_sources_id", null)
            return if (expiredSourcesId.isNullOrEmpty()) {
                SharedPref.setExpiredSourceIds(sourceId)
                true
            } else {
                val expiredList = expiredSourcesId.split(":")
                if (!expiredList.contains(sourceId)) {
                    val newExpiredList = expiredList.toMutableList()
                    newExpiredList.add(sourceId)
                    val value = newExpiredList.joinToString(":")
                    Ln.logWarning("ResourceLibraryFragment", "shouldShowInvalidPrompt add $value")
                    SharedPref.setExpiredSourceIds(value)
                    true
                } else {
                    false
                }
            }
        }

        /**
         * Removes sourceId from the same colon-separated list. For example, a:b:c without b is
         * saved as a:c, and removing the only id saves an empty string, which markSourceExpired
         * treats as no list. An id that is absent, or a stored value that is empty, leaves storage
         * untouched.
         */
        @JvmStatic
        fun unmarkSourceExpired(sourceId: String) {
            val expiredSourcesId = SharedPref.pref.getString("expired_sources_id", null)
            if (!expiredSourcesId.isNullOrEmpty()) {
                val expiredList = expiredSourcesId.split(":")
                if (expiredList.contains(sourceId)) {
                    val newExpiredList = expiredList.toMutableList()
                    newExpiredList.remove(sourceId)
                    val value = newExpiredList.joinToString(":")
                    Ln.logWarning("ResourceLibraryFragment", "shouldShowInvalidPrompt remove $value")
                    SharedPref.setExpiredSourceIds(value)
                }
            }
        }
    }
}
