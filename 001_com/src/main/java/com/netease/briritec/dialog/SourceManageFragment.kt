/*
 * Builds a single padded TextView listing accounts, one block per source separated by a blank
 * line. The source comes from the fragment arguments; when absent, every M189DiskSource currently
 * in SourceManager is shown. nav puts the source and page name into the arguments and shows the
 * fragment through a transaction, optionally on the back stack.
 */
package com.netease.briritec.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.netease.briritec.R
import com.netease.briritec.source.M189DiskSource
import com.netease.briritec.source.Source
import com.netease.briritec.source.SourceManager
import com.netease.briritec.utils.TimeUtils
import java.text.DateFormat
import java.util.Date

/**
 * The source pages the source menu opens. [PageType.SourceInfoPage] lists the account of the given
 * source, or of every 189 cloud source when none is given (the menu's 189 row passes none): the
 * source's type, its account name and until when its sign-in is valid.
 */
class SourceManageFragment : BaseAdaptiveDialogFragment() {

  enum class PageType { SourceInfoPage }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val given = BundleCompat.getParcelable(requireArguments(), "source", Source::class.java)
    // With no source argument and no 189 sources the list is empty and the view shows no text.
    val sources = given?.let { listOf(it) } ?: SourceManager.sources.filterIsInstance<M189DiskSource>()
    return TextView(inflater.context).apply {
      // 24 dp in pixels, for example 72 px at density 3.0.
      val padding = (24 * resources.displayMetrics.density).toInt()
      setPadding(padding, padding, padding, padding)
      text = sources.joinToString("\n\n") { source ->
        val lines = arrayListOf(Source.getDisplayName(source.type()))
        if (source is M189DiskSource) {
          // Shows the first non-null of username, phone and userId.
          lines.add(source.username ?: source.phone ?: source.userId)
          lines.add(
            if (TimeUtils.daysUntil(source.expiresTime) == -1) getString(R.string.token_expired)
            else DateFormat.getDateInstance().format(Date(source.expiresTime))
          )
        } else {
          lines.add(source.userId)
        }
        lines.joinToString("\n")
      }
    }
  }

  companion object {
    fun nav(fragmentManager: FragmentManager, source: Source?, addToBackStack: Boolean, page: PageType) {
      val fragment = SourceManageFragment()
      fragment.arguments = bundleOf("source" to source, "page" to page.name)
      val transaction = fragmentManager.beginTransaction()
      // show commits the transaction itself; putting it on the back stack under the page name lets
      // Back, or a pop by that name, remove the dialog.
      if (addToBackStack) transaction.addToBackStack(page.name)
      fragment.show(transaction, page.name)
    }
  }
}
