/*
 * Shows a per-source action menu as an adaptive dialog. onCreate reads the Source and an
 * invalid-source flag from the fragment arguments, and onCreateView keeps the inflated binding.
 * onViewCreated then uses both in two passes over the concrete source type: the first sets the
 * account label and which rows are visible or enabled, and the second decides whether the fifth
 * row is offered. Every row handler that acts on the source ends by dismissing the dialog.
 */
package com.netease.briritec.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.BundleCompat

import com.netease.briritec.R
import com.netease.briritec.databinding.FragmentSourceMenuDialogBinding
import com.netease.briritec.source.AliDiskSource
import com.netease.briritec.source.BaiduDiskSource
import com.netease.briritec.source.BaseEmbySource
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
import com.netease.briritec.activity.NewSourceActivity
import com.netease.briritec.source.Source
import com.netease.briritec.source.WebDAVSource
import com.netease.briritec.source.WoPanSource
import com.netease.briritec.source.ZSpaceSource
import com.netease.briritec.utils.TimeUtils
import com.netease.briritec.utils.setClickListener
import com.ps.framework.utils.getAppString

class SourceMenuDialogFragment : BaseAdaptiveDialogFragment() {

  /**
   * Set only in onCreate, so reading it before that throws UninitializedPropertyAccessException.
   */
  lateinit var source: Source
  private lateinit var binding: FragmentSourceMenuDialogBinding

  /**
   * Taken from the "is_invalid_source" argument; getBoolean gives false when the key is absent,
   * and true disables the first and sixth rows for most source types.
   */
  var invalidSource: Boolean = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Fails fast when the "source" argument is missing, so the dialog can never reach
    // onViewCreated without a source.
    source =
      BundleCompat.getParcelable(requireArguments(), "source", Source::class.java)
        ?: throw IllegalArgumentException("Required value was null.")
    invalidSource = requireArguments().getBoolean("is_invalid_source")
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View =
    FragmentSourceMenuDialogBinding.inflate(inflater, container, false).apply {
      // Kept so that onViewCreated, which runs after this, can reach the rows.
      binding = this
    }.root

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The click handlers below keep the source as it was when the view was set up
    val source = this.source

    // A statement-form when, so any Source subtype not matched here keeps the layout's default
    // label text and enabled state.
    when (source) {
      is AliDiskSource -> {
        // The label falls back in order: with username null and phone set, the phone is shown;
        // userId is used only when both are null.
        binding.seventhLabel.text =
          (source as AliDiskSource).username
            ?: (source as AliDiskSource).phone
            ?: (source as AliDiskSource).userId
        binding.firstLabel.isEnabled = !invalidSource
        binding.sixthLabel.isEnabled = !invalidSource
      }

      is BaiduDiskSource -> {
        binding.seventhLabel.text =
          (source as BaiduDiskSource).username
            ?: (source as BaiduDiskSource).netDiskName
            ?: (source as BaiduDiskSource).userId
        binding.firstLabel.isEnabled = !invalidSource
        binding.sixthLabel.isEnabled = !invalidSource
      }

      is LocalStorageSource -> {
        binding.seventhLabel.text = (source as LocalStorageSource).nickName
      }

      is ExternalStorageSource -> {
        binding.seventhLabel.text = (source as ExternalStorageSource).nickName
      }

      is M139DiskSource -> {
        binding.seventhLabel.text = (source as M139DiskSource).username
        binding.firstLabel.isEnabled = !invalidSource
        binding.sixthLabel.isEnabled = !invalidSource
      }

      is SmbSource -> {
        binding.seventhLabel.text = (source as SmbSource).nickName
        binding.firstLabel.isEnabled = !invalidSource
        binding.sixthLabel.isEnabled = !invalidSource
      }

      is WebDAVSource -> {
        binding.seventhLabel.text = (source as WebDAVSource).nickName
        binding.firstLabel.isEnabled = !invalidSource
        binding.sixthLabel.isEnabled = !invalidSource
      }

      is M123DiskSource -> {
        binding.seventhLabel.text =
          (source as M123DiskSource).username
            ?: (source as M123DiskSource).phone
            ?: (source as M123DiskSource).userId
        binding.firstLabel.isEnabled = !invalidSource
        binding.sixthLabel.isEnabled = !invalidSource
      }

      is M189DiskSource -> {
        val expiresTime = (source as M189DiskSource).expiresTime
        // Only a result of exactly -1 takes the expired path; in the else branch the two rows are
        // enabled outright, and invalidSource is not consulted for this type.
        if (TimeUtils.daysUntil(expiresTime) == -1) {
          binding.seventhLabel.text = getAppString(R.string.token_expired)
          binding.sixthLabel.isEnabled = false
          binding.firstLabel.isEnabled = false
        } else {
          binding.seventhLabel.text =
            (source as M189DiskSource).username
              ?: (source as M189DiskSource).phone
              ?: (source as M189DiskSource).userId
          binding.sixthLabel.isEnabled = true
          binding.firstLabel.isEnabled = true
        }
        // The container row and its divider are made visible only in this branch, and tapping it
        // navigates to the source info page of SourceManageFragment before dismissing.
        binding.container.visibility = View.VISIBLE
        binding.fourthDivider.visibility = View.VISIBLE
        binding.container.setClickListener(true) {
          SourceManageFragment.nav(
            parentFragmentManager,
            null,
            true,
            SourceManageFragment.PageType.SourceInfoPage,
          )
          dismiss()
        }
      }

      is BaseEmbySource -> {
        // For this type the sixth row and the first row are hidden along with their dividers, and
        // the second row is shown in their place as the refresh action.
        binding.seventhLabel.text = (source as BaseEmbySource).name
        binding.sixthLabel.visibility = View.GONE
        binding.fifthDivider.visibility = View.GONE
        binding.secondLabel.visibility = View.VISIBLE
        binding.secondDivider.visibility = View.VISIBLE
        binding.secondLabel.isEnabled = !invalidSource
        binding.firstLabel.visibility = View.GONE
        binding.firstDivider.visibility = View.GONE
        binding.secondLabel.setClickListener(true) {
          source.refresh()
          dismiss()
        }
      }

      is M115DiskSource -> {
        binding.seventhLabel.text =
          (source as M115DiskSource).username ?: (source as M115DiskSource).userId
        binding.firstLabel.isEnabled = !invalidSource
        binding.sixthLabel.isEnabled = !invalidSource
      }

      is WoPanSource -> {
        binding.seventhLabel.text =
          (source as WoPanSource).username ?: (source as WoPanSource).userId
        binding.firstLabel.isEnabled = !invalidSource
        binding.sixthLabel.isEnabled = !invalidSource
      }

      is GuangyaDiskSource -> {
        binding.seventhLabel.text =
          (source as GuangyaDiskSource).username ?: (source as GuangyaDiskSource).userId
        binding.firstLabel.isEnabled = !invalidSource
        binding.sixthLabel.isEnabled = !invalidSource
      }

      is DownloadSource -> {
        // The menu cannot be built for a download source: onViewCreated throws before any of the
        // handlers below are attached.
        throw Exception("cannot add DownloadSource")
      }
    }

    binding.sixthLabel.setClickListener(true) {
      // If sourceTypeOf returns null for this type, no activity is started, but the dialog is
      // still dismissed.
      Source.sourceTypeOf(source.type())?.let { type -> NewSourceActivity.startWithSourceType(requireContext(), type, "source_menu_relogin") }
      dismiss()
    }

    // Attached for every type, including those whose first row was hidden above, where it can no
    // longer be tapped.
    binding.firstLabel.setClickListener(true) {
      source.refresh()
          dismiss()
    }

    // Decides whether the fifth row is offered; the matching types get a SourceMenuActionListener
    // built with the fragment and the code 3.
    when (source) {

      is WebDAVSource, is SmbSource, is EmbySource, is JellyfinSource, is ZSpaceSource, is FnOSSource -> {
        binding.fifthLabel.setClickListener(true) {
          SourceMenuActionListener(source, this, 3).invoke(it)
        }
      }

      else -> {
        // All other types lose the fifth row and the divider above it.
        binding.thirdDivider.visibility = View.GONE
        binding.fifthLabel.visibility = View.GONE
      }
    }

    // Wired for every source type that reaches this point, using the listener constructor that
    // takes the fragment first.
    binding.fourthLabel.setClickListener(true) {
      SourceMenuActionListener(this, source).invoke(it)
    }

    // This row only closes the menu.
    binding.thirdLabel.setClickListener(true) {
      dismiss()
    }
  }

  companion object {
  }
}
