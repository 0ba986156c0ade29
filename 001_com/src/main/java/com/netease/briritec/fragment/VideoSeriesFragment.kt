/*
 * Shows a detail's seasons as tabs and drives the episode list and version picker from the tab the
 * user picks. The tabs are rebuilt from the shared DetailViewModel's detailData whenever the
 * detail or the selected version changes. Each tab carries its season as the tab tag and its label
 * binding as the custom view's tag, and the tab listener callbacks read both back. Selecting a new
 * season replaces the episodes fragment in the parent and tells the host activity through
 * IOnSeasonSelected. Reselecting a season that has several versions turns its arrow and opens a
 * version dialog, and the arrow turns back when that dialog reports its dismissal.
 */
package com.netease.briritec.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.fragment.app.activityViewModels
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout.Tab
import com.netease.briritec.R
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.databinding.FragmentVideoSeriesBinding
import com.netease.briritec.databinding.ViewSeasonTabMultipleBinding
import com.netease.briritec.databinding.ViewSeasonTabSingleBinding
import com.netease.briritec.dialog.SeriesVersionsDialogFragment
import com.netease.briritec.log.Ln
import com.netease.briritec.model.File
import com.netease.briritec.model.IDetail
import com.netease.briritec.model.MultiVersionSeason
import com.netease.briritec.model.MultiVersionSeriesDetail
import com.netease.briritec.utils.StringUtils
import com.netease.briritec.viewmodel.DetailViewModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class VideoSeriesFragment : BaseFragment(), OnTabSelectedListener {

  interface IOnSeasonSelected {
    fun onSeasonSelected(season: MultiVersionSeason, version: MultiVersionSeason.Version)
  }

  companion object {
    /**
     * Only one of the two casts can match, because populateTabs puts either a multiple-version or
     * a single-version binding in the custom view's tag.
     */
    fun setTabSelectedStyle(tab: Tab) {
      (tab.customView?.tag as? ViewSeasonTabMultipleBinding)?.let {
        it.label.typeface = Typeface.DEFAULT_BOLD
      }
      (tab.customView?.tag as? ViewSeasonTabSingleBinding)?.let {
        it.label.typeface = Typeface.DEFAULT_BOLD
      }
    }

    fun setTabNormalStyle(tab: Tab) {
      (tab.customView?.tag as? ViewSeasonTabMultipleBinding)?.let {
        it.label.typeface = Typeface.DEFAULT
      }
      (tab.customView?.tag as? ViewSeasonTabSingleBinding)?.let {
        it.label.typeface = Typeface.DEFAULT
      }
    }
  }

  /**
   * The view model is scoped to the activity, so this fragment reads the same detail and version
   * data as the host and its other fragments.
   */
  val viewModel: DetailViewModel by activityViewModels()

  lateinit var binding: FragmentVideoSeriesBinding
  private var seasonListener: IOnSeasonSelected? = null

  /**
   * Holds the multiple-version tab whose arrow is currently turned, so it can be turned back on
   * dismiss or on the next reselect.
   */
  var selectedTab: Tab? = null
  private var selectedSeason: MultiVersionSeason? = null

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // The host activity must implement IOnSeasonSelected, or this cast throws a ClassCastException
    // when the fragment attaches.
    seasonListener = context as IOnSeasonSelected
  }

  override fun onDetach() {
    seasonListener = null
    super.onDetach()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = FragmentVideoSeriesBinding.inflate(layoutInflater, container, false)
    binding.tabLayout.addOnTabSelectedListener(this)
    // Filling the tabs here can select one before the observers below are set up, so the episode
    // list can appear on the first layout.
    populateTabs()
    return binding.root
  }

  override fun onViewCreated(view: View, bundle: Bundle?) {
    super.onViewCreated(view, bundle)
    viewModel.detailData.observe(viewLifecycleOwner, ::onDetailDataChanged)
    viewModel.versionData.observe(viewLifecycleOwner, ::onVersionChanged)
    // The version dialog is shown with childFragmentManager, so its dismiss result arrives here
    // and turns the expanded arrow back.
    childFragmentManager.setFragmentResultListener(
      "EVENT_DIALOG_DISMISS",
      viewLifecycleOwner
    ) { _, _ -> selectedTab?.let { collapseTab(it) } }
  }

  private fun onDetailDataChanged(detail: IDetail?) {
    populateTabs()
  }

  private fun onVersionChanged(version: com.netease.briritec.model.MultiVersionSeason.Version?) {
    populateTabs()
  }

  @SuppressLint("SetTextI18n")
  fun populateTabs() {
    val detail = viewModel.detailData.value
    // Tabs are always cleared first, so a detail that is not a MultiVersionSeriesDetail leaves the
    // strip empty.
    binding.tabLayout.removeAllTabs()
    if (detail is MultiVersionSeriesDetail) {
      detail.seasons.forEach { season ->
        val tab = binding.tabLayout.newTab()
        val inflater = LayoutInflater.from(requireContext())
        // A season with two or more versions gets the layout that has the arrow icon; a season
        // with one version or none gets the plain layout.
        if (season.versions.size > 1) {
          val view = inflater.inflate(R.layout.view_season_tab_multiple, null, false)
          val binding = ViewSeasonTabMultipleBinding.bind(view)
          tab.customView = view
          tab.customView?.tag = binding
          binding.label.text = StringUtils.joinSegments(season.shortName)
        } else {
          val view = inflater.inflate(R.layout.view_season_tab_single, null, false)
          val binding = ViewSeasonTabSingleBinding.bind(view)
          tab.customView = view
          tab.customView?.tag = binding
          binding.label.text = StringUtils.joinSegments(season.shortName)
        }
        // The tab callbacks cast this tag to MultiVersionSeason, so every tab added here must
        // carry one.
        tab.tag = season
        // The tab is added unselected so that only the season matching currentTmdbId fires
        // onTabSelected. For example, with seasons whose ids are 10, 11 and 12 and currentTmdbId
        // 11, only the second tab gets selected.
        binding.tabLayout.addTab(tab, false)
        if (season.tmdbId == viewModel.currentTmdbId) {
          binding.tabLayout.selectTab(tab, true)
        }
      }
    }
  }

  override fun onTabReselected(tab: Tab?) {
    val season = tab?.tag as MultiVersionSeason
    Ln.logError("VideoSeriesFragment", "onTabReSelected ${season.index}")
    // Seasons with fewer than two versions have nothing to pick from, so a reselect does nothing
    // for them.
    if (season.versions.size < 2) {
      return
    }
    // Any tab that is already expanded is collapsed first, so only one arrow is turned at a time.
    selectedTab?.let { collapseTab(it) }
    (tab.customView?.tag as? ViewSeasonTabMultipleBinding)?.let {
      val icon = it.icon
      selectedTab = tab
      val rotate = RotateAnimation(
        0f,
        -180f,
        Animation.RELATIVE_TO_SELF,
        0.5f,
        Animation.RELATIVE_TO_SELF,
        0.5f
      )
      rotate.duration = 250
      rotate.repeatCount = 0
      rotate.interpolator = LinearInterpolator()
      // fillAfter keeps the icon at -180 degrees after the 250 ms turn, until collapseTab runs the
      // reverse animation.
      rotate.fillAfter = true
      icon.startAnimation(rotate)
    }
    val dialog = SeriesVersionsDialogFragment()
    dialog.arguments = Bundle()
    dialog.show(childFragmentManager, null)
  }

  /**
   * Turns the arrow back from -180 to 0 degrees. selectedTab is cleared only when the tab has the
   * multiple-version binding.
   */
  fun collapseTab(tab: Tab) {
    (tab.customView?.tag as? ViewSeasonTabMultipleBinding)?.let {
      val icon = it.icon
      val rotate = RotateAnimation(
        -180f,
        0f,
        Animation.RELATIVE_TO_SELF,
        0.5f,
        Animation.RELATIVE_TO_SELF,
        0.5f
      )
      rotate.duration = 250
      rotate.repeatCount = 0
      rotate.interpolator = LinearInterpolator()
      rotate.fillAfter = true
      icon.startAnimation(rotate)
      selectedTab = null
    }
  }

  @SensorsDataInstrumented
  override fun onTabSelected(tab: Tab?) {
    val season = tab?.tag as MultiVersionSeason
    Ln.logError("VideoSeriesFragment", "onTabSelected ${season.index}")
    setTabSelectedStyle(tab)

    // Seasons are compared with equals, so rebuilding the tabs and reselecting the same season
    // does not replace the episode list again.
    if (season != selectedSeason) {
      selectedSeason = season
      val selectedVersion = season.currentSelectedVersion

      // show a fresh episode list for the newly selected season
      try {
        // A transaction committed after the parent has saved its state throws, so both the swap
        // and the listener call are skipped in that case.
        if (!parentFragmentManager.isStateSaved) {
          parentFragmentManager.beginTransaction().apply {
            setCustomAnimations(R.animator.horizontal_slide_in, R.animator.horizontal_slide_out)
            replace(R.id.fragment_detail_episodes_container, VideoEpisodesFragment())
            commit()
          }
          seasonListener?.onSeasonSelected(season, selectedVersion)
        }
      } catch (e: IllegalStateException) {
        // When the transaction throws, this fragment stops receiving tab selection callbacks.
        binding.tabLayout.removeOnTabSelectedListener(this)
      }
    }
    SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
  }

  override fun onTabUnselected(tab: Tab?) {
    tab?.let { setTabNormalStyle(it) }
  }
}
