/*
 * Shows one tab per season from the shared EmbyDetailViewModel and keeps the selected tab in step
 * with selectedSeasonData. Picking a season replaces the R.id.season_episodes container with a new
 * EmbyVideoEpisodesFragment and tells the host through IOnSeasonSelected. The host context must
 * implement that interface, because onAttach casts it directly. onCreateView registers this as the
 * tab listener before building the tabs and syncing the selection, so selections made during the
 * sync reach onTabSelected. EventBus registration there is paired with unregistering in
 * onDestroyView.
 */
package com.netease.briritec.fragment

import com.netease.filmlytv.fragment.EmbyVideoSeriesCallback

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.google.android.material.tabs.TabLayout
import com.netease.briritec.R
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.databinding.FragmentVideoSeriesBinding
import com.netease.briritec.event.EmbyWatchRecordEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.StringUtils
import com.netease.libclouddisk.model.EmbyDetailViewModel
import com.netease.libclouddisk.request.emby.EmbySeason
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EmbyVideoSeriesFragment : BaseFragment(), TabLayout.OnTabSelectedListener {
  private val viewModel: EmbyDetailViewModel by activityViewModels()

  companion object

  interface IOnSeasonSelected {
    fun onSeasonSelected(season: EmbySeason)
  }

  private var seasonListener: IOnSeasonSelected? = null

  /**
   * The season whose episodes were last swapped in by onTabSelected, compared against new
   * selections to avoid replacing the same season twice.
   */
  private var selectedSeason: EmbySeason? = null

  lateinit var binding: FragmentVideoSeriesBinding

  fun addSeasonTabs() {
    val seasons = viewModel.seasonsData.value?.items ?: return
    // Clears earlier tabs so a second call does not duplicate them.
    binding.tabLayout.removeAllTabs()
    for (season in seasons) {
      val tab = binding.tabLayout.newTab()
      tab.text = StringUtils.joinSegments(season.name)
      // onTabSelected casts this tag with a hard cast, so every tab must carry an EmbySeason.
      tab.tag = season
      tab.setCustomView(R.layout.item_season_tab)
      // Added without selecting, so building tabs fires no onTabSelected.
      binding.tabLayout.addTab(tab, false)
    }
  }

  fun updateSelectedSeason() {
    val seasons = viewModel.seasonsData.value?.items ?: return
    // Preference order: the already selected season, then seasonData, then the first listed
    // season; with an empty list and neither set, nothing happens.
    val updateSeason =
        viewModel.selectedSeasonData.value
            ?: viewModel.seasonData.value
            ?: seasons.firstOrNull()
            ?: return
    val name = updateSeason.name
    // When the chosen season is not yet stored, storing it is the whole of this pass; tab
    // selection is left for a later call.
    if (updateSeason != viewModel.selectedSeasonData.value) {
      viewModel.selectedSeasonData.setValue(updateSeason)
      return
    }
    Ln.logError("EmbyVideoSeriesFragment", "update season: $name")
    val tabCount = binding.tabLayout.tabCount
    for (i in 0..<tabCount) {
      val tab = binding.tabLayout.getTabAt(i)
      val tabSeason = tab?.tag as? EmbySeason
      // Tabs are matched by season id rather than by object equality.
      if (tabSeason?.id == updateSeason.id) {
        binding.tabLayout.selectTab(tab, true)
        break
      }
    }
    // Reached when tab selection did not record this season in selectedSeason, e.g. no tab matched
    // or the tab was already selected. The episodes container is then replaced without notifying
    // the listener.
    if (selectedSeason != updateSeason) {
      Ln.logError("EmbyVideoSeriesFragment", "update currentSelected==selected: $name")
      if (!parentFragmentManager.isStateSaved) {
        parentFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                R.anim.slide_down_in,
                R.anim.slide_down_out,
                0,
                0,
            )
            .replace(R.id.season_episodes, EmbyVideoEpisodesFragment(), null)
            .commit()
      }
    }
  }

  @SensorsDataInstrumented
  override fun onTabSelected(tab: TabLayout.Tab) {
    val selected = tab.tag as EmbySeason
    Ln.logError(
        "EmbyVideoSeriesFragment", "onTabSelected ${selected.name} current=${selectedSeason?.name}")
    (tab.customView as? TextView)?.setTypeface(null, Typeface.BOLD)
    // Reselecting the same season neither reloads episodes nor notifies the host.
    if (selected != selectedSeason) {
      // Recorded before the commit, so a skipped commit still marks this season as current.
      selectedSeason = selected
      try {
        if (!parentFragmentManager.isStateSaved) {
          parentFragmentManager
              .beginTransaction()
              .setCustomAnimations(
                  R.anim.slide_down_in,
                  R.anim.slide_down_out,
                  0,
                  0,
              )
              .replace(R.id.season_episodes, EmbyVideoEpisodesFragment(), null)
              .commit()
          // The host is notified only when the transaction was actually issued.
          seasonListener?.onSeasonSelected(selected)
        }
      } catch (e: IllegalStateException) {
        // 事务无法提交时不再监听选中事件
        binding.tabLayout.removeOnTabSelectedListener(this)
      }
    }
    SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
  }

  override fun onTabReselected(tab: TabLayout.Tab?) {}

  override fun onTabUnselected(tab: TabLayout.Tab?) {
    (tab?.customView as? TextView)?.setTypeface(null, Typeface.NORMAL)
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Throws ClassCastException if the host does not implement IOnSeasonSelected.
    seasonListener = context as IOnSeasonSelected
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?,
  ): View {
    EventBus.getDefault().register(this)
    binding = FragmentVideoSeriesBinding.inflate(layoutInflater, container)
    binding.tabLayout.addOnTabSelectedListener(this)
    // Tabs must exist before updateSelectedSeason looks for one matching by id.
    addSeasonTabs()
    updateSelectedSeason()
    return binding.root
  }

  override fun onDestroyView() {
    EventBus.getDefault().unregister(this)
    super.onDestroyView()
  }

  override fun onDetach() {
    seasonListener = null
    super.onDetach()
  }

  override fun onResumedAgain() {
    // Re-runs the selection sync when the fragment resumes again.
    updateSelectedSeason()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Observers are registered after onCreateView, which already built the tabs from the values
    // current at that moment.
    viewModel.seasonsData.observe(viewLifecycleOwner, EmbyVideoSeriesCallback(this, 0)::invoke)
    viewModel.selectedSeasonData.observe(viewLifecycleOwner, EmbyVideoSeriesCallback(this, 1)::invoke)
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onWatchRecord(event: EmbyWatchRecordEvent) {}
}
