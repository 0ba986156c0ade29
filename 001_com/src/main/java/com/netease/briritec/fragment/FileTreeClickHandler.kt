/*
 * Routes several fragment callbacks through one function object, where the constructor's
 * seedVariant fixes which branch runs and how the untyped argument p1 is read: as a View, a
 * Boolean, a Parcel, or not at all. Branches 0 and 1 show confirmation dialogs whose positive
 * buttons hand the fragment to DialogActionListener. Branch 2 opens the app's downloads root, and
 * branches 3 and 5 end a pull-to-refresh. Branch 6 works out which media files of the current
 * source to scrape, first registering any that must be added. The fallback branch either starts a
 * login flow for guests or opens the resource library edit search.
 */
package com.netease.briritec.fragment

import android.content.Intent
import android.os.Parcel
import android.provider.DocumentsContract
import android.view.Gravity
import android.view.View
import com.netease.briritec.MediaFileManager
import com.netease.briritec.R
import com.netease.briritec.activity.LoginGuideActivity
import com.netease.briritec.activity.LoginWrapper
import com.netease.briritec.activity.setting.DialogDismissClickListener
import com.netease.briritec.base.UserManager
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.log.Ln
import com.netease.briritec.provider.DownloadsProvider
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.PathMediaFile
import com.netease.briritec.utils.ToastUtil
import com.ps.common.components.dialog.PSDefaultDialog
import com.ps.framework.utils.IntentUtils

/**
 * Holds no state beyond the fragment and the branch selector, so each instance always runs the
 * same branch every time it is invoked.
 */
public class FileTreeClickHandler(
    val fragment: FileTreeFragment,
    val seedVariant: Int
) : Function1<Any?, Unit> {

    /**
     * p1 is cast to the type the chosen branch expects, and a mismatched argument throws
     * ClassCastException.
     */
    override fun invoke(p1: Any?) {
        when (seedVariant) {
            0 -> {
                // requireContext throws if the fragment is no longer attached.
                val context = fragment.requireContext()
                val builder = PSDefaultDialog.Builder(context)
                builder.setMessage(Gravity.CENTER, fragment.getString(R.string.disable_resource_confirm_message))
                // The dialog in branch 0 wires action 1 to its positive button, and branch 1 wires
                // action 0, so the two dialogs hand off crosswise.
                builder.setPositiveButton(fragment.getString(R.string.agree), DialogActionListener(fragment, 1))
                builder.addButton(fragment.getString(R.string.cancel), DialogDismissClickListener(7))
                builder.show()
            }
            1 -> {
                val view = p1 as View
                val context = view.context
                val builder = PSDefaultDialog.Builder(context)
                // Unlike branch 0, this dialog is made non-cancelable and takes its context from
                // the clicked view rather than the fragment.
                builder.cancelable = false
                builder.setMessage(Gravity.CENTER, fragment.getString(R.string.enable_resource_confirm_message))
                builder.setPositiveButton(fragment.getString(R.string.media_lib_confirm_button_text), DialogActionListener(fragment, 0))
                builder.addButton(fragment.getString(R.string.cancel), DialogDismissClickListener(6))
                builder.show()
            }
            2 -> {
                val view = p1 as View
                // The path is only logged, and it is null when no node is current or the node has
                // no media file.
                val filePath = fragment.currentNode?.mediaFile?.filePath()
                Ln.logInfo("FileTreeFragment", "goto $filePath")
                val context = view.context
                // Open the downloads root in a documents UI, else fall back to the tree picker
                if (!IntentUtils.startActivitySafely(context, DownloadsProvider.createViewIntent("com.android.documentsui"))
                    && !IntentUtils.startActivitySafely(context, DownloadsProvider.createViewIntent("com.google.android.documentsui"))
                ) {
                    // Builds the root URI from the provider's authority and the root id
                    // app_downloads_root, for use as the picker's starting location.
                    val uriBuildRootUri = DocumentsContract.buildRootUri(DownloadsProvider.authority, "app_downloads_root")
                    val intent = Intent("android.intent.action.OPEN_DOCUMENT_TREE")
                    // NEW_TASK lets the start succeed even when the view's context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra("android.provider.extra.INITIAL_URI", uriBuildRootUri)
                    // If this start also fails, nothing further is tried and the user gets no
                    // feedback.
                    IntentUtils.startActivitySafely(context, intent)
                }
            }
            3 -> {
                // A null argument would throw here, because the cast is to a non-null Boolean.
                val succeeded = p1 as Boolean
                // The refresh indicator is stopped whether or not the refresh succeeded, and only
                // failure shows a toast.
                fragment.binding.refreshLayout.finishRefresh()
                if (!succeeded) {
                    ToastUtil.showResource(R.string.refresh_failed)
                }
            }
            4 -> {
                (p1 as Parcel).writeTypedList(fragment.selectedNodes)
            }
            5 -> {
                fragment.binding.refreshLayout.finishRefresh()
            }
            6 -> {
                val selectedNodes = fragment.selectedNodes
                val source = fragment.getViewModel().sourceLiveData.value
                // With no current source, the branch ends silently and the scrape consumer is
                // never called.
                if (source != null) {
                    val mediaFilesOfSource = MediaFileManager.getMediaFilesOfSource(source)
                    // Files of the source that are a selected node or lie under one
                    val inclusiveSelectedUnder = mediaFilesOfSource.filter { file ->
                        selectedNodes.any { node ->
                            val nodeFile = node.mediaFile
                            // A file counts when it equals a selected node's path or when
                            // isChildPath(file, node) holds; selected nodes without a media file
                            // never match.
                            nodeFile != null && (file.filePath() == nodeFile.filePath()
                                    || FileTreeFragment.isChildPath(file.filePath(), nodeFile.filePath()))
                        }
                    }
                    // Selected nodes lying under an import-only file
                    val nodesUnderImportOnly = selectedNodes.filter { node ->
                        mediaFilesOfSource.filter { it.importType == "only_resource" }.any { file ->
                            val nodeFile = node.mediaFile
                            // Here the argument order is reversed: the selected node's path is
                            // tested against each only_resource file's path. The import-type
                            // filter is recomputed for every selected node.
                            nodeFile != null && FileTreeFragment.isChildPath(nodeFile.filePath(), file.filePath())
                        }
                    }
                    // PathMediaFile entries are dropped, so only other MediaFile kinds from these
                    // nodes move on.
                    val exclusiveRequiredUnderImportOnly = nodesUnderImportOnly.mapNotNull { node ->
                        node.mediaFile?.takeUnless { it is PathMediaFile }
                    }
                    // Selected nodes lying under a scraped file
                    val nodesUnderScrape = selectedNodes.filter { node ->
                        mediaFilesOfSource.filter { it.importType == "media_resource" }.any { file ->
                            val nodeFile = node.mediaFile
                            nodeFile != null && FileTreeFragment.isChildPath(nodeFile.filePath(), file.filePath())
                        }
                    }
                    // These files are scraped but are not part of nodesToAdd, so they are never
                    // registered with the source first.
                    val exclusiveRequiredUnderScrape = nodesUnderScrape.mapNotNull { node ->
                        node.mediaFile?.takeUnless { it is PathMediaFile }
                    }
                    // The three lists are concatenated without removing duplicates, so a file
                    // matched by more than one rule appears more than once.
                    val filesToScrape = ArrayList<MediaFile>()
                    filesToScrape.addAll(inclusiveSelectedUnder)
                    filesToScrape.addAll(exclusiveRequiredUnderImportOnly)
                    filesToScrape.addAll(exclusiveRequiredUnderScrape)
                    // The files to register are the non-path files under only_resource entries
                    // plus the matched files that are themselves only_resource, again without
                    // PathMediaFile.
                    val nodesToAdd = (exclusiveRequiredUnderImportOnly
                            + inclusiveSelectedUnder.filter { it.importType == "only_resource" })
                        .filter { it !is PathMediaFile }

                    // Each diagnostic list is logged only up to its first 50 entries, which keeps
                    // large selections from flooding the log.
                    nodesToAdd.take(50).forEachIndexed { index, file ->
                        Ln.logInfo(
                            "FileTreeFragment", "nodesToAdd" + index + ", " + file.importType + " " +
                            file.filePath()
                        )
                    }
                    exclusiveRequiredUnderImportOnly.take(50).forEachIndexed { index, file ->
                        Ln.logInfo(
                            "FileTreeFragment", "exclusiveRequiredUnderImportOnly" + index + ", " + file.importType + " " +
                            file.filePath()
                        )
                    }
                    exclusiveRequiredUnderScrape.take(50).forEachIndexed { index, file ->
                        Ln.logInfo(
                            "FileTreeFragment", "exclusiveRequiredUnderScrape" + index + ", " + file.importType + " " +
                            file.filePath()
                        )
                    }
                    inclusiveSelectedUnder.take(50).forEachIndexed { index, file ->
                        Ln.logInfo(
                            "FileTreeFragment", "inclusiveSelectedUnder" + index + ", " + file.importType + " " +
                            file.filePath()
                        )
                    }

                    // The consumer receives the full scrape list in every case, and only when it
                    // is called depends on nodesToAdd.
                    val scrapeSelectedConsumer = ScrapeSelectedConsumer(fragment, source, filesToScrape)
                    if (nodesToAdd.isEmpty()) {
                        // When there is nothing to register, scraping starts at once on the
                        // current thread.
                        scrapeSelectedConsumer.onSuccess(Unit)
                    } else {
                        // Scraping waits for the source update: success continues with onSuccess
                        // and ignores the returned list, while an error is passed on with its code
                        // and message.
                        MediaFileManager.updateMediaFilesOfSource(
                            source,
                            mediaFilesToAdd = ArrayList(nodesToAdd),
                            listener = object : com.netease.libclouddisk.Consumer<ArrayList<MediaFile>> {
                                override fun onSuccess(value: ArrayList<MediaFile>) = scrapeSelectedConsumer.onSuccess(Unit)
                                override fun onError(code: Int, message: String) = scrapeSelectedConsumer.onError(code, message)
                            }
                        )
                    }
                }
            }
            else -> {
                // Guests go through the login flow, with LoginResultCallback handling the result,
                // and signed-in users reach the edit search directly.
                if (UserManager.isGuestLogin()) {
                    // The cast throws if the host activity is not a FilmlyActivity.
                    val activity = fragment.requireActivity() as FilmlyActivity
                    val input = LoginGuideActivity.Input(fragment.getString(R.string.auth_source_login_header), "media_edit", false)
                    LoginWrapper(activity, "media_edit", input, LoginResultCallback(fragment)).start()
                } else {
                    fragment.openResourceLibEditSearch()
                }
            }
        }
    }
}
