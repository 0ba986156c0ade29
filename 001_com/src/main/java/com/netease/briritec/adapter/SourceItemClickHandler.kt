/*
 * Click callback for a row in the source list, with two behaviours chosen by constructor argument
 * order. Mode 0 opens a menu dialog for the source; in the adapter's select mode, only
 * media-server sources (BaseEmbySource) get past the guard. Mode 1 routes the tap. A file-based
 * source goes to setup when its key is in selectedIds, and otherwise to the file tree after a
 * storage check on cars. A media-server source goes to its config screen or to its album list,
 * depending on userIds.
 */
package com.netease.briritec.adapter

import android.view.View
import androidx.core.os.bundleOf
import com.netease.briritec.R
import com.netease.briritec.activity.EmbyAlbumListActivity
import com.netease.briritec.activity.FileTreeActivity
import com.netease.briritec.activity.NewSourceActivity
import com.netease.briritec.activity.NewSourceConfigActivity
import com.netease.briritec.dialog.SourceMenuDialogFragment
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbySource
import com.netease.briritec.source.ExternalStorageSource
import com.netease.briritec.source.FnOSSource
import com.netease.briritec.source.JellyfinSource
import com.netease.briritec.source.M189DiskSource
import com.netease.briritec.source.SmbSource
import com.netease.briritec.source.Source
import com.netease.briritec.source.SourceType
import com.netease.briritec.source.WebDAVSource
import com.netease.briritec.source.ZSpaceSource
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.CarUtils
import com.netease.briritec.utils.TimeUtils
import com.netease.briritec.utils.ToastUtil

class SourceItemClickHandler private constructor(
    private val mode: Int,
    private val source: Source,
    private val adapter: SourceListAdapter
) :
    (View) -> Unit {

    /**
     * Adapter-first order gives mode 0, the menu dialog; source-first order gives mode 1, the open
     * action.
     */
    constructor(adapter: SourceListAdapter, source: Source) : this(0, source, adapter)
    constructor(source: Source, adapter: SourceListAdapter) : this(1, source, adapter)

    override fun invoke(view: View) {
        // This is read on each click rather than at construction, so a change to the adapter's
        // select mode applies to handlers that already exist.
        val selectMode = adapter.selectMode

        when (mode) {
            0 -> {
                if (selectMode && source !is BaseEmbySource) {
                    ToastUtil.showResource(R.string.source_selection_only_support_emby)
                    return
                }

                // This is true when the source's path2 is in userIds or its key is in selectedIds,
                // and it is passed to the dialog under "is_invalid_source".
                val shouldBeEnabled =
                    adapter.userIds.contains(source.path2) || adapter.selectedIds.contains(source.key)

                // The dialog is shown through the adapter fragment's child fragment manager, with
                // no tag.
                SourceMenuDialogFragment().apply {
                    arguments = bundleOf(
                        "source" to this@SourceItemClickHandler.source,
                        "is_invalid_source" to shouldBeEnabled
                    )
                }.show(adapter.fragment.childFragmentManager, null)
            }

            else -> {
                if (source !is BaseEmbySource) {
                    if (source is M189DiskSource) {
                        // When daysUntil returns -1, the user is sent to create a new m189drive
                        // source instead of opening the existing one.
                        val gap = TimeUtils.daysUntil(source.expiresTime)
                        if (gap == -1) {
                            NewSourceActivity.startWithSourceType(
                                view.context,
                                SourceType.m189drive,
                                ""
                            )
                            return
                        }
                    }
                    // A source whose key is in selectedIds is reopened for setup instead of being
                    // browsed, and every path inside this block returns.
                    if (adapter.selectedIds.contains(source.key)) {
                        // When no SourceType matches the type string, the code falls back to
                        // opening the file tree.
                        when (val sourceType = Source.sourceTypeOf(source.type())) {
                            null -> {
                                FileTreeActivity.launchFromResource(view.context, source)
                            }

                            else -> {
                                // WebDAV and SMB sources open their existing configuration for
                                // editing; other types start an empty new-source flow for the same
                                // type.
                                when (source) {
                                    is WebDAVSource, is SmbSource -> {
                                        NewSourceConfigActivity.start(
                                            view.context,
                                            source,
                                            source.type()
                                        )
                                    }

                                    else -> {
                                        NewSourceActivity.startWithSourceType(
                                            view.context,
                                            sourceType,
                                            ""
                                        )
                                    }
                                }
                            }
                        }
                        return
                    }
                    // Storage permission is checked only on supported car brands, and only for
                    // external storage sources.
                    if (AppUtils.isSupportedCarBrand()) {
                        if (source is ExternalStorageSource) {
                            if (!CarUtils.hasStoragePermission()) {
                                ToastUtil.showResource(R.string.error_no_storage_permission)
                                return
                            }
                        }
                    }

                    FileTreeActivity.launchFromResource(view.context, source)
                } else {
                    // A media-server source whose userId is in userIds opens its config screen;
                    // otherwise its album list opens with no item.
                    val shouldBeEnabled = adapter.userIds.contains(source.userId)

                    if (shouldBeEnabled) {
                        // Each known subtype provides its own type, and any other BaseEmbySource
                        // subclass throws here.
                        val type = when (source) {
                            is EmbySource -> source.type
                            is JellyfinSource -> source.type
                            is ZSpaceSource -> source.type
                            is FnOSSource -> source.type
                            else -> throw NoWhenBranchMatchedException()
                        }
                        NewSourceConfigActivity.start(view.context, source, type, true)
                    } else {
                        EmbyAlbumListActivity.start(view.context, source, null)
                    }
                }
            }
        }
    }
}
