/*
 * Performs one of several background jobs chosen by kind, unpacking three untyped slots whose
 * types depend on that kind. Kind 0 stores media files in one database transaction, bumps the
 * source revision and answers on the main thread. Kinds 1 to 3 refresh the stored covers of an
 * album. Kinds 4, 5 and any other kind list the media file's directory on SMB, WebDAV or WoPan
 * storage and split sibling files into matching subtitles and other subtitles, optionally
 * downloading matches. Kind 6 wraps a resolved URL into a play result. Each public constructor
 * fixes a slot order, so the kind passed must match what run() casts the slots to.
 */
package com.netease.briritec

import com.netease.briritec.activity.CategoryAlbumListActivity
import com.netease.briritec.activity.CategoryAllActivity
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.database.dao.MediaFileRecord
import com.netease.briritec.event.MediaFileUpdatedEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.model.cover.BaseCoverWrapper
import com.netease.briritec.network.request.GetAlbumsResponse
import com.netease.briritec.source.ErrorNotifyRunnable
import com.netease.briritec.source.ErrorReportTask
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.ResolutionInfo
import com.netease.briritec.source.ResolutionPlayResult
import com.netease.briritec.source.SmbMediaFile
import com.netease.briritec.source.SmbSource
import com.netease.briritec.source.Source
import com.netease.briritec.source.SourceMapperFunction
import com.netease.briritec.source.SubtitleCollector
import com.netease.briritec.source.SubtitleQueryResultRunnable
import com.netease.briritec.source.SubtitleResultTask
import com.netease.briritec.source.WebDAVMediaFile
import com.netease.briritec.source.WebDAVSource
import com.netease.briritec.source.WoPanSource
import com.netease.briritec.source.WoPanSubtitleListingConsumer
import com.netease.briritec.source.smb.SmbFile
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.StringUtils
import com.netease.libclouddisk.Consumer
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.concurrent.CountDownLatch

// Runs one of several background jobs, selected by [kind].
class FilmlyTaskRunnable private constructor(private val kind: Int, private val flag: Boolean, private val first: Any?, private val second: Any?, private val third: Any?) :
	Runnable {

	/**
	 * Always builds kind 0, and the slot order differs from the parameter order: source goes to
	 * first, mediaFiles to second and consumer to third.
	 */
	constructor(source: Source, consumer: Consumer<*>, mediaFiles: ArrayList<*>, flag: Boolean) : this(0, flag, source, mediaFiles, consumer)

	/**
	 * Generic form: first and second are stored as given and the consumer lands in the third slot,
	 * so kind must be one whose branch casts the slots to these types.
	 */
	constructor(first: Any?, second: Any?, flag: Boolean, consumer: Consumer<*>, kind: Int) : this(kind, flag, first, second, consumer)

	/**
	 * Used for the cover kinds 1 to 3: the database goes to first, the owner (an album id string
	 * or an activity) to second and the response to third.
	 */
	constructor(flag: Boolean, database: AppDatabase, owner: Any?, response: GetAlbumsResponse, kind: Int) : this(kind, flag, database, owner, response)

	override fun run() {
		val database: AppDatabase
		when (this.kind) {
			0 -> {
				val source = this.first as Source
				val mediaFiles = second as ArrayList<*>
				val consumer = third as Consumer<*>
				// Every element is cast to MediaFile and turned into a record holding the source
				// key, file id, path and the whole file as JSON, all inserted inside one
				// runInTransaction call; a non-MediaFile element throws ClassCastException out of
				// run().
				AppDatabase.getInstance().runInTransaction { AppDatabase.getInstance().getMediaFilesDao().insert(mediaFiles.mapTo(ArrayList()) { (it as MediaFile).let { f -> MediaFileRecord(source.key, f.fileId(), f.filePath(), JsonHelper.toJson(f)) } }) }
				// The new revision is the current time in milliseconds, written only after the
				// insert, so it marks data that is already stored.
				val currentTimeMillis = System.currentTimeMillis()
				Ln.logError("MediaFileManager", "updateMediaFileRevision to $currentTimeMillis: $source")
				AppDatabase.getInstance().getSourceRevisionsDao().updateRevision(currentTimeMillis, source.key)
				// flag only decides whether a MediaFileUpdatedEvent is posted; the database writes
				// happen either way.
				if (this.flag) {
					EventBus.getDefault().post(MediaFileUpdatedEvent())
				}
				// The consumer gets back the same list it supplied, on the main thread; the
				// unchecked cast lets the Consumer<*> accept it.
				TaskExecutor.postMain { @Suppress("UNCHECKED_CAST") (consumer as Consumer<Any?>).onSuccess(mediaFiles) }
				return
			}
			1 -> {
				database = this.first as AppDatabase
				val albumId = second as String
				val albumData = third as GetAlbumsResponse
				// When flag is set the album's existing covers are deleted first, so the insert
				// replaces them rather than adding to them.
				if (this.flag) {
					database.getCoverDao().deleteByAlbumId(albumId)
				}
				// Each cover becomes a wrapper keyed by its own id and tagged with the album id.
				database.getCoverDao().insert(albumData.coverList.mapTo(ArrayList()) { cover ->
					(BaseCoverWrapper(cover.id, albumId, cover))
				})
				return
			}
			2 -> {
				database = this.first as AppDatabase
				// Same as kind 1, except the album id is read from the list activity when the task
				// runs.
				val activity = second as CategoryAlbumListActivity
				val albumData = third as GetAlbumsResponse
				if (this.flag) {
					database.getCoverDao().deleteByAlbumId(activity.albumId)
				}
				database.getCoverDao().insert(albumData.coverList.mapTo(ArrayList()) { cover ->
					(BaseCoverWrapper(cover.id, activity.albumId, cover))
				})
				return
			}
			3 -> {
				database = this.first as AppDatabase
				// Same as kind 2, with the album id read from the all-categories activity.
				val activity = second as CategoryAllActivity
				val albumData = third as GetAlbumsResponse
				if (this.flag) {
					database.getCoverDao().deleteByAlbumId(activity.albumId)
				}
				database.getCoverDao().insert(albumData.coverList.mapTo(ArrayList()) { cover ->
					(BaseCoverWrapper(cover.id, activity.albumId, cover))
				})
				return
			}
			4 -> {
				val mediaFile = this.first as MediaFile
				val source = second as SmbSource
				val consumer = third as Consumer<*>
				// Any failure while listing or downloading is caught as Throwable and reported
				// through ErrorReportTask in place of SubtitleQueryResultRunnable, so the consumer
				// receives one of the two.
				try {
					var destList = ArrayList<Any>()
					val mutableList = ArrayList<SmbMediaFile>()
					val smbMediaFile = mediaFile as SmbMediaFile
					// The directory URL comes from the parent of the media file's path, so every
					// sibling of the media file is examined.
					val parentDirectoryPath = StringUtils.getParentPath(smbMediaFile.filePath)
					val dir =
						SmbFile(source.getFullUrl(parentDirectoryPath, true), source.context)
					dir.exists()
					// The listing is filtered by SourceMapperFunction(10), whose result is cast to
					// Boolean, so it must return a Boolean for every entry or the cast throws.
					val fileList =
						dir.listFiles { SourceMapperFunction(10)(it) as Boolean }
					val mapResult = fileList.map { smbFile ->
						SmbMediaFile.fromSmbFile(source, smbFile)
					}
					// Files that isSubtitleOf matches against the media file's name go to
					// destList; non-matching files classified as "subtitle" go to mutableList, and
					// everything else is dropped.
					for (subtitleFile in mapResult) {
						val subType = subtitleFile.fileName()
						val baseType = smbMediaFile.fileName()
						val checkResult2 = MediaFile.Companion.isSubtitleOf(subType, baseType)
						if (checkResult2) {
							// With flag set each match is downloaded with the source's username
							// and token; a null download result keeps the remote SmbMediaFile
							// instead, so each match still adds exactly one entry.
							if (this.flag) {
								val filePath = subtitleFile.getPathFor(source)
								val downloadedFile = SubtitleDownloader.downloadSubtitle(subType, filePath.toString(), source, null, mapOf(), source.username, source.token)
								if (downloadedFile != null) {
									destList.add(downloadedFile)
								} else {
									destList.add(subtitleFile)
								}
							} else {
								destList.add(subtitleFile)
							}
						} else {
							val type = MediaFile.Companion.classify(subtitleFile.fileType)
							if (type == "subtitle") {
								mutableList.add(subtitleFile)
							}
						}
					}
					// An empty match list is only logged; the result is posted regardless, and
					// mutableList may still hold other subtitles.
					if (destList.isEmpty()) {
						Ln.logInfo("SmbSource", "querySubtitlesOfMediaFile failed: no suitable subtitle")
					} else {
						Ln.logError("SmbSource", "querySubtitlesOfMediaFile success: " + destList.size)
					}
					TaskExecutor.post(SubtitleQueryResultRunnable(consumer, destList, mutableList, 4))
				} catch (throwable: Throwable) {
					throwable.printStackTrace()
					TaskExecutor.post(ErrorReportTask(consumer, throwable, 7))
				}
				return
			}
			5 -> {
				val mediaFile = this.first as MediaFile
				val source = second as WebDAVSource
				val flag = this.flag
				val consumer = third as Consumer<*>
				try {
					var subtitleFiles = ArrayList<Any>()
					val danmakuFiles = ArrayList<Any>()
					// The URL is built for the media file's parent directory, falling back to "/"
					// when the path has no parent, e.g. a bare "movie.mkv"; the same parent string
					// is passed again as directoryUrl.
					val url = WebDAVMediaFile.buildPathUrl(WebDAVMediaFile(driveUserId = source.userId, filePath = File((mediaFile as WebDAVMediaFile).filePath).parent ?: "/"), source)
					val directoryUrl = File(mediaFile.filePath).parent ?: "/"
					// The collector is handed both output lists, and they are read as soon as
					// queryDavProperties returns, so the collector must have filled them by then.
					WebDAVSource.queryDavProperties(source, url, directoryUrl, SubtitleCollector(
						mediaFile,
						flag,
						source,
						subtitleFiles,
						danmakuFiles
					))
					if (subtitleFiles.isEmpty()) {
						Ln.logError("WebDAVSource", "querySubtitlesOfMediaFile failed: no suitable subtitle")
					} else {
						Ln.logError("WebDAVSource", "querySubtitlesOfMediaFile success: " + subtitleFiles.size)
					}
					TaskExecutor.post(SubtitleQueryResultRunnable(consumer, subtitleFiles, danmakuFiles, 5))
				} catch (exception: Exception) {
					exception.printStackTrace()
					TaskExecutor.post(ErrorNotifyRunnable(consumer, exception, 1))
				}
				return
			}
			6 -> {
				// The URL is read from the ObjectRef's element when run() executes, so whatever
				// value the ref holds at that moment is used.
				val result = this.first as Ref.ObjectRef<String>
				val title = second as String?
				val consumer2 = third as Consumer<ResolutionPlayResult>
				// The same URL is the resolution's address with the fixed label "downloadUrl"; the
				// fourth field is filled only when flag is set.
				val resolutionInfo = ResolutionInfo(
					result.element,
					"downloadUrl",
					title,
					if (this.flag) "pan.baidu.com" else null,
					null,
					null
				)
				val stripUserInfo = StringUtils.stripUserInfo(result.element)
				Ln.logWarning("WebDAVSource", "queryResolutionPlayInfoOfMediaFile, onSuccess url: $stripUserInfo")
				// This kind calls the consumer directly on the running thread instead of posting a
				// task; the single resolution is both the chosen one and the whole list.
				consumer2.onSuccess(ResolutionPlayResult(resolutionInfo, listOf(resolutionInfo)))
			}
			else -> {
				// Reached by every kind not matched above.
				val source = this.first as WoPanSource
				val mediaFile = second as MediaFile
				val consumer = third as Consumer<*>
				// A null parentFileId falls back to the empty string, which is then used as the
				// folder to list.
				val parentId = mediaFile.parentFileId ?: ""
				Ln.logWarning("WoPanSource", "querySubtitlesOfMediaFileSync parentId: $parentId, mediaFile: $mediaFile")
				// The callback is given this latch and both lists; awaitLatch then blocks this
				// thread until the latch reaches zero, so the lists are read only afterwards.
				val latch = CountDownLatch(1)
				val subtitleList = ArrayList<Any>()
				val otherSubtitles = ArrayList<Any>()
				val callback = WoPanSubtitleListingConsumer(mediaFile, latch, source, subtitleList, otherSubtitles)
				source.doQueryMediaFilesUnder(null, parentId, 1, 0, WoPanSource.PAGE_SIZE, callback, 0L)
				AppUtils.awaitLatch(latch, null)
				Ln.logWarning("WoPanSource", "querySubtitlesOfMediaFileSync: found ${subtitleList.size}")
				// With flag set, each MediaFile entry with a non-null path is downloaded and
				// replaced in place; other entries and failed downloads keep their original value,
				// so the list length never changes.
				if (flag) {
					for (index in subtitleList.indices) {
						val file = subtitleList[index] as? MediaFile ?: continue
						val downloadId = file.getPathFor(source) ?: continue
						val downloadedFile = SubtitleDownloader.downloadSubtitle(file.fileName(), downloadId, source, null)
						Ln.logWarning("WoPanSource", "querySubtitlesOfMediaFileSync, download completed, ${downloadedFile?.name ?: "null"} ${downloadedFile?.absolutePath ?: "null"}")
						if (downloadedFile != null) {
							subtitleList[index] = downloadedFile
						}
					}
				}
				val queryResult = Source.SubtitleQueriedResult(subtitleList, otherSubtitles)
				// The possibly updated subtitle list and the other subtitles are posted together
				// through SubtitleResultTask.
				TaskExecutor.post(SubtitleResultTask(consumer, queryResult, 6))
			}
		}
	}
}
