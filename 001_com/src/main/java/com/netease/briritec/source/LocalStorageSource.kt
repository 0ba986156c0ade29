/*
 * Exposes a folder the user granted through the Android document tree API as a media source that
 * is identified by userId and stored as JSON through Moshi or as a Parcelable. The string path is
 * parsed into a tree uri. Browsing and lookup build document or child-document uris from that tree
 * and a document id, query the app ContentResolver, and turn cursor rows into LocalMediaFile.
 * resolveUri and readStream run their queries through TaskExecutor.execute and deliver results
 * through TaskExecutor.post, while listFiles and listChildMediaFiles query on the calling thread.
 * Play urls, file lists and subtitles are handed to SourceUrlUtils and task classes.
 */
package com.netease.briritec.source

import android.net.Uri
import android.provider.DocumentsContract
import com.briritec.libplayer.PlayerViewModel
import com.netease.libclouddisk.ConsumerHelper
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.StringUtils
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ProgressiveConsumer
import com.ps.framework.utils.getAppContext
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import com.netease.briritec.download.internal.MediaTaskRunnable
import source.async.QueryTask
import java.util.Objects

@JsonClass(generateAdapter = true)
@Parcelize
data class LocalStorageSource(
    @Json(name = "type") val type: String = SourceType.local.name,
    @Json(name = "user_id") override val userId: String,
    @Json(name = "nick_name") val nickName: String,
    @Json(name = "device_id") val deviceId: String,
    @Json(name = "path") val path: String,
    @Json(name = "create_time") val createTime: Long,
    @Json(name = "update_time") val updateTime: Long,
) : Source {

    override val key: String
        get() = SourceUrlUtils.sourceKey(this)

    override val path2: String
        get() = userId

    /**
     * Derived from path whenever an instance is constructed, including when it is rebuilt from
     * JSON or a parcel, so every document uri below is built against this same tree.
     */
    val uri: Uri = Uri.parse(path)

    override fun type(): String {
        return SourceType.local.name
    }

    override val avatar: String? get() {
        return null
    }

    /**
     * Nothing is reloaded: the listener gets this same instance later on a posted task, never
     * inside this call, and a null listener turns the task into a no-op.
     */
    override fun setRefreshListener(listener: Consumer<Source>?) {
        val task = Runnable { listener?.onSuccess(this) }
        TaskExecutor.post(task)
    }

    override fun updateUserInfo(listener: Consumer<Source>?) {
        val task = Runnable { listener?.onSuccess(this) }
        TaskExecutor.post(task)
    }

    override fun isAuthorized(): Boolean {
        return false
    }

    override fun isValid(): Boolean {
        return false
    }

    override fun isExpired(): Boolean {
        return true
    }

    override fun updateFrom(source: Source) {}

    override fun resolveUri(uri: Uri, consumer: Consumer<MediaFile>) {
        // A uri without a path falls back to an empty string, which is what getParentPath then
        // receives for the file's parent path.
        val filePath = uri.path ?: ""
        val fileId = uri.getQueryParameter("file_id")
        val parentFileId = uri.getQueryParameter("parent_file_id") ?: ""
        val uriFinal = DocumentsContract.buildDocumentUriUsingTree(this.uri, fileId)
        // activity.MediaTask kind 1 (that class stays out of the build): no row answers with an error
        // without a code; a bad uri 403 and a revoked permission 401, both asking to pick the folder again.
        val mediaTask = Runnable {
            try {
                // Only the first row is used; return@Runnable skips the generic error report
                // below, so the consumer hears exactly once.
                getAppContext().contentResolver.query(uriFinal, null, null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val file = LocalMediaFile.fromCursor(this, cursor, StringUtils.getParentPath(filePath), parentFileId, "media_resource")
                        TaskExecutor.post(Runnable { consumer.onSuccess(file) })
                        return@Runnable
                    }
                }
                // Reached when the resolver returns no cursor or the cursor has no rows.
                TaskExecutor.post(Runnable { ConsumerHelper.reportError(consumer) })
            } catch (t: Throwable) {
                // The throwable is logged on the worker thread, and the consumer is answered on a
                // posted task like the success path.
                ContextUtils.logException(t)
                TaskExecutor.post(Runnable {
                    when (t) {
                        is IllegalArgumentException -> consumer.onError(403, ContextUtils.getString2(com.netease.briritec.R.string.external_storage_path_not_found_reselect_required))
                        is SecurityException -> consumer.onError(401, ContextUtils.getString2(com.netease.briritec.R.string.permission_denied_reselect_required))
                        else -> consumer.onError(-1, t.message ?: t.javaClass.name)
                    }
                })
            }
        }
        TaskExecutor.execute(mediaTask)
    }

    override val remoteId: String?
        get() = null

    override fun getPlayUrl(file: MediaFile, consumer: Consumer<String>, importType: String) {
        SourceUrlUtils.resolveRealUrlAsync(file, this, consumer, importType)
    }

    override fun canPlay(mediaFile: MediaFile): Boolean {
        // A file counts as playable only if it is a LocalMediaFile whose driveUserId equals this
        // source's userId, so files of another local source with a different userId are rejected.
        return if (mediaFile !is LocalMediaFile) {
            false
        } else {
            mediaFile.driveUserId == userId
        }
    }

    override fun fetchFileList(quality: Int, consumer: Consumer<String>, importType: String) {
        SourceUrlUtils.recursiveQueryRealUrl(this, importType, consumer, quality)
    }

    override fun deleteFiles(toDelete: ArrayList<MediaFile>) {}

    override fun clearCache() {}

    override val concurrency: Int
        get() = -1

    override val totalSpace: Long
        get() = 0

    override fun loadSubtitle(file: MediaFile, consumer: Consumer<ResolutionPlayResult>, extra: String?, oneTime: Boolean) {
        TaskExecutor.execute(PlayUrlResolveTask(file, this, extra, consumer, 4))
    }

    override fun readStream(file: MediaFile?, consumer: ProgressiveConsumer<List<MediaFile>>, offset: Long) {
        // Picks which directory to list: the given file's fileId, or the tree root when the file
        // is null or has an empty fileId.
        val localFile = file as? LocalMediaFile
        val fullUri = uri
        var docId = localFile?.fileId
        if (docId.isNullOrEmpty()) {
            // For this tree prefix the root id is resolved up front so that a failure reports code
            // 9. For other paths the same fallback happens inside the next try and reports 10.
            if (path.contains("content://com.doopoodigital.file.app.document/tree/dp_root")) {
                try {
                    docId = DocumentsContract.getTreeDocumentId(fullUri)
                } catch (t: Throwable) {
                    ContextUtils.logException(t)
                    val task = ProgressiveCompletionRunnable(consumer, 9)
                    TaskExecutor.post(task)
                    return
                }
            }
        }
        val uri = try {
            // For example, with a null file docId stays null, so the children of the tree's root
            // document are listed.
            DocumentsContract.buildChildDocumentsUriUsingTree(
                fullUri,
                docId ?: DocumentsContract.getTreeDocumentId(fullUri)
            )
        } catch (t: Throwable) {
            ContextUtils.logException(t)
            val task = ProgressiveCompletionRunnable(consumer, 10)
            TaskExecutor.post(task)
            return
        }
        // The actual query and the progressive delivery to consumer happen inside
        // MediaTaskRunnable on the executor thread.
        val readStreamRunnable: Runnable = MediaTaskRunnable(
            file,
            localFile,
            uri,
            this,
            consumer,
            10
        )
        TaskExecutor.execute(readStreamRunnable)
    }

    /**
     * Re-reads each given file's document row synchronously. Files whose query throws, returns
     * null or has no row are skipped without notice, so the result keeps the input order but may
     * be shorter.
     */
    override fun listFiles(files: List<MediaFile>, oneTime: Boolean, offset: Long): List<MediaFile> {
        val resultFiles: MutableList<MediaFile> = mutableListOf()
        for (mediaFile in files) {
            val fileId = mediaFile.fileId()
            // An empty fileId becomes the tree root id only for paths with this tree prefix;
            // otherwise it stays empty and is passed on as is.
            val currentId = fileId.ifEmpty {
                val fullUri = uri
                if (path.contains("content://com.doopoodigital.file.app.document/tree/dp_root")) {
                    DocumentsContract.getTreeDocumentId(fullUri)
                } else {
                    fileId
                }
            }
            val uri = DocumentsContract.buildDocumentUriUsingTree(this.uri, currentId)
            val contentResolver = getAppContext().contentResolver
            try {
                contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        // The parent path, parent id and import type are copied from the input
                        // file, because the document row itself does not supply them here.
                        val parent = StringUtils.getParentPath(mediaFile.filePath())
                        LocalMediaFile.fromCursor(
                            source = this,
                            cursor = cursor,
                            parentPath = parent,
                            parentFileId = mediaFile.parentFileId ?: "",
                            importType = mediaFile.importType
                        ).apply {
                            resultFiles.add(this)
                        }
                    }
                }
            } catch (t: Throwable) {
                ContextUtils.logException(t)
            }
        }
        return resultFiles
    }

    override fun connect() {}

    override fun updateTime(): Long {
        return createTime
    }

    override fun refresh() {}

    override fun isRefreshing(): Boolean {
        return false
    }

    override fun resolvePlayUrl(file: MediaFile, extra: String?, forceRefresh: Boolean, listener: Consumer<ResolutionInfo>) {
        SourceUrlUtils.notifyPlayUrlResolved(file, listener)
    }

    override fun queryExternalSubtitles(
        mediaFile: MediaFile,
        searchSiblings: Boolean,
        searchSubfolders: Boolean,
        forceRefresh: Boolean,
        listener: Consumer<Source.SubtitleQueriedResult>) {
        // Subtitle lookup needs a LocalMediaFile; any other type gets error -1 on a posted task
        // instead of an exception.
        if (mediaFile !is LocalMediaFile) {
            Ln.logInfo("LocalStorageSource", "unknown mediaFile type: ${mediaFile::class.java}")
            TaskExecutor.post(Runnable { ConsumerHelper.reportError(listener, -1, "unknown mediaFile type") })
        } else {
            val callerRunnable: Runnable = QueryTask(mediaFile, this, listener, 22)
            TaskExecutor.execute(callerRunnable)
        }
    }

    override fun toJSONString(): String {
        return JsonHelper.toJson(this)
    }

    // Sources are identified by the user id alone.
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is LocalStorageSource) {
            return false
        }
        return other.userId == userId
    }

    /**
     * Hashes only userId to stay consistent with equals, so hash-based collections treat two
     * sources with the same userId as one entry.
     */
    override fun hashCode(): Int {
        return Objects.hash(userId)
    }

    /**
     * For example, type "local", nickName "Nick", userId "u1" gives "local: Nick/u1@" followed by
     * the tree path.
     */
    override fun toString(): String {
        return "$type: $nickName/$userId@$path"
    }

    companion object {
        /**
         * Lists the direct children of documentId on the calling thread, in cursor order. Each row
         * becomes a LocalMediaFile whose parent id is documentId and whose parent path is the
         * given parent, "/" by default. A null cursor yields an empty list, and a query that
         * throws propagates to the caller.
         */
        fun listChildMediaFiles(
            source: LocalStorageSource,
            documentId: String,
            parent: String = "/",
        ): ArrayList<MediaFile> {
            val dirUri = DocumentsContract.buildChildDocumentsUriUsingTree(source.uri, documentId)
            Ln.logError("LocalStorageSource", "queryMediaFilesUnderDocumentId uri = $dirUri")
            val contentResolver = getAppContext().contentResolver
            val accum = ArrayList<MediaFile>()
            contentResolver.query(dirUri, null, null, null, null)?.use { cursor ->
                while (cursor.moveToNext()) {
                    val mediaFile = LocalMediaFile.fromCursor(
                        source = source,
                        cursor = cursor,
                        parentPath = parent,
                        parentFileId = documentId,
                        importType = "media_resource"
                    )
                    accum += mediaFile
                }
            }
            return accum
        }
    }
}
