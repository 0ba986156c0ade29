/*
 * Lists the versions of a multi-version season taken from the hosting VideoDetailActivity's view
 * model, and hands the tapped version back to that activity. onViewCreated copies the season and
 * the current version into the lateinit fields. The inner Adapter reads those fields and writes
 * selected when a row is tapped. A tap then runs confirmVersionSelection, which waits for the
 * resumed state before it dismisses the dialog and calls onSeasonSelected. Each dismissal also
 * posts an "EVENT_DIALOG_DISMISS" result to the parent fragment manager.
 */
package com.netease.briritec.dialog

import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.divider.MaterialDividerItemDecoration
import com.netease.briritec.R
import com.netease.briritec.activity.VideoDetailActivity
import com.netease.briritec.databinding.FragmentSeasonSeasonSelectBinding
import com.netease.briritec.databinding.ItemSeasonVersionBinding
import com.netease.briritec.databinding.ListItemVersionCategoryBinding
import com.netease.briritec.model.MultiVersionSeason
import com.netease.briritec.source.DownloadSource
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.setOnClick
import com.netease.briritec.utils.ToastUtil
import com.ps.framework.utils.UIUtils
import kotlinx.coroutines.launch

class SeriesVersionsDialogFragment : BaseAdaptiveDialogFragment() {

    /**
     * Assigned in onViewCreated. The Adapter and confirmVersionSelection read it, so reading it
     * before onViewCreated throws UninitializedPropertyAccessException.
     */
    lateinit var season: MultiVersionSeason

    /**
     * Starts as the view model's current version and is replaced when a row is tapped.
     * onBindViewHolder compares it by identity.
     */
    lateinit var selected: MultiVersionSeason.Version

    override val bottomSheetHeightRatio: Float? get() {
        return dialogHeightRatio
    }

    /**
     * The replacement instance gets an empty bundle and re-reads the season and version from the
     * activity's view model in onViewCreated. The dismiss call here also triggers onDismiss, so
     * listeners get a dismiss result during a configuration change too.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        dismiss()
        // Reopen the dialog so it is laid out for the new configuration
        val args = Bundle()
        val fragment = SeriesVersionsDialogFragment()
        fragment.arguments = args
        fragment.show(parentFragmentManager, null)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Listeners registered on parentFragmentManager under this key receive an empty bundle on
        // each dismissal.
        parentFragmentManager.setFragmentResult("EVENT_DIALOG_DISMISS", Bundle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val seasonViewModel = (requireActivity() as VideoDetailActivity).viewModel
        val season = seasonViewModel.seasonData.value

        // With no season data there is nothing to list. dismissAllowingStateLoss does not throw if
        // the fragment state has already been saved.
        if (season == null) {
            dismissAllowingStateLoss()
            return
        }

        // The season must be a MultiVersionSeason, or this cast throws. The !! on the next line
        // also requires versionData to hold a value.
        season as MultiVersionSeason
        this.season = season
        this.selected = seasonViewModel.versionData.value!!

        binding.textView.text = getString(R.string.season_no_multi_version_changed, season.index)
        binding.imageView.setOnClick(true) {
            dismiss()
        }

        val adapter = Adapter(this.season.versions)
        binding.recyclerView.adapter = adapter
        val itemDecoration =
            MaterialDividerItemDecoration(
                requireContext(),
                MaterialDividerItemDecoration.VERTICAL
            )
        // The divider is transparent and 10dp thick, so it only adds vertical space between rows.
        itemDecoration.dividerColor = Color.TRANSPARENT
        itemDecoration.dividerThickness =
            UIUtils.dipToPx(requireContext(), 10f)
        binding.recyclerView.addItemDecoration(itemDecoration)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return FragmentSeasonSeasonSelectBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun getSheetContentView(view: View): View {
        return binding.recyclerView
    }

    /**
     * withResumed runs the block only once the fragment is at least RESUMED. If the lifecycle is
     * destroyed first, the coroutine is cancelled and the activity is not notified. The activity
     * receives season and selected as they are when the block runs.
     */
    fun confirmVersionSelection() = lifecycleScope.launch {
        withResumed {
            dismiss()

            (activity as? VideoDetailActivity)?.onSeasonSelected(season, selected)
        }
    }

    /**
     * Position 0 is a header, and position n shows versions[n - 1]. For example, 3 versions give 4
     * items, and position 3 shows versions[2].
     */
    inner class Adapter(private val versions: List<MultiVersionSeason.Version>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        inner class ItemHolder(val binding: ItemSeasonVersionBinding) :
            RecyclerView.ViewHolder(binding.root)

        inner class HeaderHolder(view: View) : RecyclerView.ViewHolder(view)

        /**
         * Holds the binding of the row currently shown as checked, so a tap can uncheck that row
         * directly without rebinding the list.
         */
        var selectedBinding: ItemSeasonVersionBinding? = null

        private val itemViewType = 1

        override fun getItemViewType(position: Int): Int {
            if (position == 0) {
                return 0
            }
            return itemViewType
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            when (viewType) {
                0 -> {
                    val binding = ListItemVersionCategoryBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    )
                    return HeaderHolder(binding.root).also {
                        binding.limitedImageView.setOnClick(true) {
                            ToastUtil.show(
                                it.context.getString(R.string.series_season_limited)
                            )
                        }
                    }
                }

                itemViewType -> {
                    val binding = ItemSeasonVersionBinding.inflate(layoutInflater, parent, false)
                    return ItemHolder(binding)
                }

                else -> {
                    // getItemViewType only returns 0 or 1, so this branch is reached only if the
                    // two fall out of step.
                    throw IllegalStateException("unknown view type: $viewType")
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is ItemHolder -> {
                    val version = versions[position - 1]
                    val binding = holder.binding
                    // Only the very same instance held in selected counts as checked. An equal but
                    // distinct Version object shows as unchecked.
                    val onBinding = selected === version
                    // For "local", the car authorization string is shown when
                    // AppUtils.isSupportedCarBrand() is true, otherwise the source name. For
                    // "local_download", the nickname of DownloadSource.empty is shown. Any other
                    // driveType shows fileSourceName.
                    binding.statusText.text = when {
                        version.driveType == "local" -> {
                            if (AppUtils.isSupportedCarBrand()) getString(R.string.authorization_onboarding_car) else version.fileSourceName
                        }

                        version.driveType == "local_download" -> {
                            DownloadSource.empty.nickName
                        }

                        else -> version.fileSourceName
                    }

                    binding.sizeText.apply {
                        // Keeps the text after the last "/", so "a/b/ep1.mkv" gives "ep1.mkv". A
                        // path with no "/" is shown whole.
                        var fileName = version.episodes.firstOrNull()?.files?.firstOrNull()
                            ?.drivePathInfo?.filePath?.let {
                                val lastOf = it.lastIndexOf("/")
                                if (lastOf >= 0) it.substring(lastOf + 1) else it
                            } ?: ""

                        // Episodes holding 1 and 2 files give fileCount 3, so the text becomes
                        // series_version_files formatted with the first file's name and 3. A
                        // single file shows just its name. No episodes give an empty name and
                        // count 0.
                        val fileCount =
                            version.episodes.sumOf { it.files.size }
                        if (fileCount > 1) {
                            fileName =
                                getString(
                                    R.string.series_version_files,
                                    fileName,
                                    fileCount
                                )
                        }

                        text = fileName
                    }
                    binding.nameText.text = version.directory
                    binding.tagText.text = version.matchedEpisodeCount.toString()
                    val imageView = binding.iconImage
                    // Views are recycled, so a rebound row must set its icon explicitly in both
                    // cases. When the checked row is rebound into a new holder, selectedBinding
                    // moves to that binding.
                    if (onBinding) {
                        selectedBinding = binding
                        imageView.setImageResource(R.drawable.ic_radio_checked)
                    } else {
                        imageView.setImageResource(R.drawable.ic_radio_unchecked)
                    }

                    // A tap first unchecks the previously recorded row, then checks this one and
                    // stores its version. It then starts the confirmation, which closes the dialog
                    // once resumed.
                    binding.root.setOnClick(true) {
                        selectedBinding?.iconImage?.setImageResource(R.drawable.ic_radio_unchecked)
                        selectedBinding = binding
                        imageView.setImageResource(R.drawable.ic_radio_checked)
                        selected = version

                        confirmVersionSelection()
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return versions.size + 1
        }

    }

    lateinit var binding: FragmentSeasonSeasonSelectBinding

    /**
     * Returned through bottomSheetHeightRatio.
     */
    private val dialogHeightRatio = 0.9f

    companion object
}
