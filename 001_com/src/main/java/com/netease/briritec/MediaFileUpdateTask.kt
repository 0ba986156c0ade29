/*
 * Runs one of two background jobs chosen by kind. Kind 0 syncs a source's media files in strict
 * order: it removes files and waits, then adds files and either sends an import request for the
 * import-only list or posts an empty import, waits for two count-downs on a second latch, and
 * finally reports one outcome through TaskExecutor. A BooleanRef that starts true is shared by
 * both consumers and decides that outcome. Any other kind sorts an Ali disk search response into
 * matching subtitles and other subtitles, then counts down the caller's latch.
 */
package com.netease.briritec

import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.AddMediaFileRequest
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.source.AliDiskSource
import com.netease.briritec.source.AliMediaFile
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.Source
import com.netease.briritec.source.toJsonObject
import com.netease.briritec.utils.AppUtils
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.request.ali.AliPanFileSearchResponse
import kotlin.jvm.internal.Ref
import java.util.concurrent.CountDownLatch

class MediaFileUpdateTask private constructor(val kind: Int, val flag: Boolean, val removedFiles: ArrayList<Any>, val addedFiles: ArrayList<Any>, val first: Any?, val second: Any?, val third: Any?, val fourth: Any?) : Runnable {

	/**
	 * Builds kind 0; list holds the files that are only imported, and list2 is used only for its
	 * size in the final log.
	 */
	constructor(source: Source, removedFiles: ArrayList<MediaFile>, flag: Boolean, addedFiles: ArrayList<MediaFile>, list: ArrayList<MediaFile>, list2: ArrayList<*>, consumer2: Consumer<ArrayList<MediaFile>>?) : this(0, flag, removedFiles as ArrayList<Any>, addedFiles as ArrayList<Any>, source, list, list2, consumer2) {}

	/**
	 * Builds the other kind; the lists passed as removedFiles and addedFiles collect matching and
	 * other subtitles, and downAndAdd becomes flag.
	 */
	constructor(aliPanFileSearchResponse: AliPanFileSearchResponse, aliDiskSource: AliDiskSource, mediaFile: MediaFile, downAndAdd: Boolean, removedFiles: ArrayList<Any>, addedFiles: ArrayList<Any>, downLatch: CountDownLatch) : this(1, downAndAdd, removedFiles, addedFiles, aliPanFileSearchResponse, aliDiskSource, mediaFile, downLatch) {
	}

	override fun run() {
		when (this.kind) {
			0 -> {
				val source = this.first as Source
				val list = this.second as ArrayList<MediaFile>
				val list2 = this.third as ArrayList<*>
				val consumer2 = this.fourth as Consumer<ArrayList<MediaFile>>?
				val latch2 =
					CountDownLatch(1)
				// latch3 needs two count-downs; one consumer is given to both the add call and the
				// import step, so the later wait ends only once both have reported through it.
				val latch3 =
					CountDownLatch(2)
				// result starts as true and both consumers receive it; the final report checks
				// whether it is still true.
				val result = Ref.BooleanRef()
				result.element = true
				val mediaFileManagerUpdateDeleteConsumer =
					MediaFileManagerUpdateDeleteConsumer(latch2, result)
				val mediaFileManagerUpdateAddAndImportConsumer =
					MediaFileManagerUpdateAddAndImportConsumer(latch3, result)
				MediaFileManager.doRemove(
					source,
					mediaFileManagerUpdateDeleteConsumer,
					removedFiles as ArrayList<MediaFile>,
					flag
				)
				// Removal must finish before adding begins: this thread blocks on latch2, which
				// only the delete consumer was given.
				AppUtils.awaitLatch(latch2, null)
				MediaFileManager.add(
					source,
					mediaFileManagerUpdateAddAndImportConsumer,
					addedFiles as ArrayList<MediaFile>,
					flag
				)
				// With nothing to import only, an ImportConsumerRunnable carrying the empty list
				// is posted, so the import side still reports to the shared consumer.
				if (list.isEmpty()) {
					Ln.logError("MediaFileManager", "no mediaFiles need to only import.")
					TaskExecutor.post(
						ImportConsumerRunnable(
							mediaFileManagerUpdateAddAndImportConsumer,
							list,
							0
						)
					)
				} else {
					// Only the first 20 paths are logged; a list of 50 files logs indices 0 to 19.
					list.take(20).forEachIndexed { index, src ->
						Ln.logError(
							"MediaFileManager",
							"only import $index ${src.filePath()}"
						)
					}
					// Files whose toJsonObject returns null are left out of the request body,
					// while the listener still receives the full list.
					val postRequest = AddMediaFileRequest(source.type(), ArrayList(list.mapNotNull {
						it.toJsonObject()
					}), MediaFileManagerUpdateOnlyImportListener(list, flag, source, mediaFileManagerUpdateAddAndImportConsumer))
					addRequest(postRequest)
				}
				AppUtils.awaitLatch(latch3, null)
				Ln.logError(
					"MediaFileManager",
					"updateMediaFilesOfSource done: removed ${removedFiles.size} added ${addedFiles.size} onlyImport ${list2.size}"
				)
				// The shared outcome is reported once on the main thread.
				TaskExecutor.post {
					// With a null consumer2 nothing is reported; on success it receives the added
					// files, not the imported ones.
					if (result.element) consumer2?.onSuccess(addedFiles as ArrayList<MediaFile>)
					else consumer2?.onError(-1, "updateMediaFilesOfSource failed")
				}
				return
			}
			else -> {
				val aliPanFileSearchResponse = this.first as AliPanFileSearchResponse
				val aliDiskSource = this.second as AliDiskSource
				val mediaFile = this.third as MediaFile
				val downLatch = this.fourth as CountDownLatch
				// items must be present; the !! throws a NullPointerException before the loop
				// otherwise.
				val list = aliPanFileSearchResponse.items!!
				for (fileInfo in list) {
					val createFileInfo = AliMediaFile.fromFileInfo(aliDiskSource, fileInfo)
					val fileName = fileInfo.name
					val fileType = (mediaFile as AliMediaFile).fileName()
					// Files that isSubtitleOf matches against the media file's name are matches;
					// other files classified as "subtitle" go to addedFiles, and the rest are
					// skipped.
					val checkResult2 = MediaFile.Companion.isSubtitleOf(fileName, fileType)
					if (checkResult2) {
						val filePath = createFileInfo.getPathFor(aliDiskSource)
						// A null or empty path means there is no usable download location yet, so
						// the URL is queried synchronously and the entry is left to
						// AliSubtitleDownloadUrlConsumer, which gets flag and removedFiles.
						if (filePath == null || filePath.length == 0) {
							AliDiskSource.queryDownloadUrlSync(aliDiskSource, createFileInfo, AliSubtitleDownloadUrlConsumer(createFileInfo, aliDiskSource, flag, removedFiles))
						} else if (flag) {
							val downloadedFile = SubtitleDownloader.downloadSubtitle(createFileInfo.fileName(), filePath, aliDiskSource, null)
							if (downloadedFile != null) {
								removedFiles.add(downloadedFile)
							} else {
								removedFiles.add(createFileInfo)
							}
						} else {
							removedFiles.add(createFileInfo)
						}
					} else {
						val checkResult2 = MediaFile.Companion.classify(fileInfo.name)
						if (checkResult2 == "subtitle") {
							addedFiles.add(createFileInfo)
						}
					}
				}
				// Counted down only after every item is handled, so a caller waiting on downLatch
				// reads both lists already filled.
				downLatch.countDown()
				return
			}
		}
	}

}
