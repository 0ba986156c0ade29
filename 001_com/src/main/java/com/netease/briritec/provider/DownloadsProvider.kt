/*
 * Exposes the app's private "download" folder under filesDir to the Storage Access Framework as a
 * single root that can be browsed, searched, opened and renamed, while deletion is refused.
 * Document IDs are "download" for the root and "download/<relative path>" for entries.
 * getDocumentId and getFileForDocumentId convert between IDs and Files, and the second rejects any
 * ID that resolves outside the folder. Every query builds a MatrixCursor and fills one row per
 * file through includeFile. renameDocument notifies the same children URI that queryChildDocuments
 * registers, so open listings refresh after a rename.
 */
package com.netease.briritec.provider

import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import android.provider.DocumentsContract.Root
import android.provider.DocumentsProvider
import android.webkit.MimeTypeMap
import com.netease.briritec.BuildConfig
import com.netease.briritec.R
import com.netease.briritec.feedback.FeedbackLogger
import com.netease.briritec.utils.SentryUtils
import io.sentry.android.core.performance.AppStartMetrics
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.Locale
import kotlin.io.extension

class DownloadsProvider : DocumentsProvider() {
    /**
     * Recomputed on every access, and context!! throws if the provider has no context yet.
     */
    private val downloadDir: File
        get() = File(context!!.filesDir, "download")

    private fun getDocumentId(file: File): String {
        val rootDir = downloadDir

        // Special case: if file is exactly the root directory
        if (file.absolutePath == rootDir.absolutePath) {
            return "download"
        }

        // Extract relative path from absolute path
        val relativePath = if (file.absolutePath.startsWith(rootDir.absolutePath)) {
            // The +1 skips the separator: for root .../files/download and file
            // .../files/download/a/b.pdf this yields "a/b.pdf", giving the ID "download/a/b.pdf".
            file.absolutePath.substring(rootDir.absolutePath.length + 1)
        } else {
            // Fallback if file is not under root
            file.absolutePath
        }


        return "download/$relativePath"
    }

    private fun getFileForDocumentId(documentId: String): File {
        val rootDir = downloadDir

        // Special case: root directory document ID
        if ("download" == documentId) {
            return rootDir
        }

        // Remove "download/" prefix to get the relative path
        val relativePath = documentId.substring("download/".length)

        if (relativePath.isEmpty()) {
            return rootDir
        }

        // Reconstruct absolute path by appending relative path to root
        val file = File(rootDir, relativePath)
        // The check uses canonical paths, which resolve ".." and symlinks, so an ID like
        // "download/../databases/x" is rejected with FileNotFoundException.
        if (!isInsideDownloadDir(file)) {
            throw FileNotFoundException("File not found: $documentId")
        }
        return file
    }

    private fun isInsideDownloadDir(file: File): Boolean {
        val base = downloadDir.canonicalFile
        val target = file.canonicalFile
        // Appending the separator keeps a sibling such as ".../download2" from passing the prefix
        // test.
        return target == base || target.path.startsWith(base.path + File.separator)
    }


    /**
     * The AppStartMetrics pre-create and post-create calls bracket the directory setup, and
     * post-create runs on both the success and failure paths; the result of mkdirs is not checked.
     */
    override fun onCreate(): Boolean {
        AppStartMetrics.onContentProviderCreate(this)
        return try {
            val downloadDir = downloadDir
            if (!downloadDir.exists()) {
                downloadDir.mkdirs()
            }
            AppStartMetrics.onContentProviderPostCreate(this)
            true
        } catch (e: Exception) {
            FeedbackLogger.logError("DOWNLOAD", "Failed to create download dir, context:" + context)
            SentryUtils.uploadCaughtException(e)
            AppStartMetrics.onContentProviderPostCreate(this)
            false
        }
    }

    override fun queryRoots(projection: Array<String>?): Cursor {
        // With a null projection the default columns are used, and RowBuilder.add(column, value)
        // ignores any column the projection lacks; the root row is reported only while the folder
        // exists, otherwise the cursor is empty.
        val result = MatrixCursor(projection ?: ROOT_PROJECTION)
        val downloadDir = downloadDir
        if (downloadDir.exists()) {
            val row = result.newRow()
            row.add("root_id", "app_downloads_root")
            // set document_id to "download"
            row.add("document_id", "download")
            row.add("title", context?.getString(R.string.app_downloads) ?: "download")
            // FLAG_SUPPORTS_SEARCH routes searches to querySearchDocuments, and
            // FLAG_SUPPORTS_IS_CHILD lets the system call isChildDocument.
            row.add("flags", Root.FLAG_LOCAL_ONLY or Root.FLAG_SUPPORTS_SEARCH or Root.FLAG_SUPPORTS_IS_CHILD)
            row.add("mime_types", DocumentsContract.Document.MIME_TYPE_DIR)
            row.add("icon", R.drawable.ic_launcher)
        }
        return result
    }

    override fun queryDocument(documentId: String, projection: Array<String>?): Cursor {
        val result = MatrixCursor(projection ?: DOCUMENT_PROJECTION)
        includeFile(result, documentId)
        return result
    }

    override fun queryChildDocuments(parentDocumentId: String, projection: Array<String>?, sortOrder: String?): Cursor {
        val result = MatrixCursor(projection ?: DOCUMENT_PROJECTION)

        // Add the cursor's notification URI for change notifications
        val uri = DocumentsContract.buildChildDocumentsUri(authority, parentDocumentId)
        // renameDocument notifies this same children URI after a successful rename, which makes
        // the cursor reload.
        result.setNotificationUri(context!!.contentResolver, uri)

        val parent = getFileForDocumentId(parentDocumentId)
        // listFiles returns null for a plain file or on an I/O error, and the cursor then stays
        // empty.
        val files = parent.listFiles()

        if (files != null) {
            for (file in files) {
                includeFile(result, getDocumentId(file))
            }
        }

        return result
    }

    override fun querySearchDocuments(rootId: String, query: String, projection: Array<String>?): Cursor {
        val result = MatrixCursor(projection ?: DOCUMENT_PROJECTION)
        val rootDir = downloadDir
        // Both the query and each name are lowercased with Locale.ROOT, so matching is a
        // case-insensitive substring test: "PDF" matches "report.pdf". rootId is not used, and the
        // whole folder is always searched.
        val q = query.lowercase(Locale.ROOT)

        searchDirectory(rootDir, q, result)
        return result
    }

    private fun searchDirectory(directory: File, query: String, result: MatrixCursor) {
        // Depth-first recursion: a matching directory is added, and every directory is descended
        // into whether or not its own name matched.
        val files = directory.listFiles() ?: return
        for (file in files) {
            if (file.name.lowercase(Locale.ROOT).contains(query)) {
                includeFile(result, getDocumentId(file))
            }
            if (file.isDirectory) {
                searchDirectory(file, query, result)
            }
        }
    }

    override fun isChildDocument(parentDocumentId: String, documentId: String): Boolean {
        // This is a pure string test covering any depth, so "download/a/b" counts as a child of
        // "download".
        return documentId.startsWith("$parentDocumentId/") && documentId != parentDocumentId
    }

    @Throws(FileNotFoundException::class)
    override fun openDocument(documentId: String, mode: String, signal: CancellationSignal?): ParcelFileDescriptor {
        val fileToRead = getFileForDocumentId(documentId)

        if (!fileToRead.exists()) {
            throw FileNotFoundException("File not found: $documentId")
        }

        // parseMode turns strings such as "r", "w", "rw" or "wt" into ParcelFileDescriptor mode
        // flags, and it throws IllegalArgumentException for an unknown mode.
        val parcelMode = ParcelFileDescriptor.parseMode(mode)
        return ParcelFileDescriptor.open(fileToRead, parcelMode)
    }

    override fun renameDocument(documentId: String, displayName: String): String {
        val fileToRename = getFileForDocumentId(documentId)
        if (!fileToRename.exists()) {
            throw FileNotFoundException("File not found: $documentId")
        }

        // Ensure the parent directory is accessible
        val rootDir = fileToRename.parentFile
            ?: throw IOException("Cannot access parent directory")

        // Extract file extension (if any) for handling
        val originalFileName = fileToRename.name
        // The empty default means names without a dot have no extension: "photo.jpg" gives "jpg"
        // and "README" gives "".
        val originalExtension = originalFileName.substringAfterLast('.', "")
        val displayExtension = displayName.substringAfterLast('.', "")

        // If the original file was not a directory and has an extension, and the display name
        // doesn't carry the same extension, we need to append the extension
        val finalDisplayName = if (fileToRename.isFile && originalExtension.isNotEmpty()) {
            if (!displayExtension.equals(originalExtension, ignoreCase = true)) {
                "$displayName.$originalExtension"
            } else {
                displayName
            }
        } else {
            displayName
        }

        // Perform the rename operation
        val newFile = File(rootDir, finalDisplayName)
        // A display name containing "../" could place the target outside the folder, so the same
        // canonical check as for IDs is applied.
        if (!isInsideDownloadDir(newFile)) {
            throw IOException("Invalid file name: $finalDisplayName")
        }
        // File equality compares paths, so renaming a file to its current name does not count as a
        // clash.
        if (newFile.exists() && newFile != fileToRename) {
            throw IOException("File already exists: $finalDisplayName")
        }

        if (fileToRename.renameTo(newFile)) {
            // Notify change on parent directory
            val parentId = if (documentId == "download") documentId else File(documentId).parent
            val parentUri = DocumentsContract.buildChildDocumentsUri(authority, parentId)
            context?.contentResolver?.notifyChange(parentUri, null)
            return getDocumentId(newFile)
        }

        throw IOException("Failed to rename file to $finalDisplayName")
    }

    override fun deleteDocument(documentId: String) {
        throw UnsupportedOperationException("This document provider does not support deleting files.")
    }

    private fun includeFile(result: MatrixCursor, documentId: String) {
        val file = getFileForDocumentId(documentId)
        if (!file.exists()) {
            return
        }

        val row = result.newRow()
        row.add("document_id", documentId)
        row.add("_display_name", file.name)
        row.add("_size", file.length())
        row.add("last_modified", file.lastModified())
        // The root gets no flags, so it cannot be renamed; every other entry advertises rename
        // only, which matches deleteDocument always throwing.
        row.add("flags", if (documentId == "download") 0 else Document.FLAG_SUPPORTS_RENAME)

        if (file.isDirectory) {
            row.add("mime_type", DocumentsContract.Document.MIME_TYPE_DIR)
        } else {
            // Add proper MIME type based on file extension
            val extension = file.extension
            var mimeType = "application/octet-stream"
            if (extension.isNotEmpty()) {
                val mime = MimeTypeMap.getSingleton()
                // The extension is lowercased before the lookup, so "REPORT.PDF" still resolves
                // through MimeTypeMap; unknown or missing extensions keep
                // application/octet-stream.
                val type = mime.getMimeTypeFromExtension(extension.lowercase(Locale.ROOT))
                if (type != null) {
                    mimeType = type
                }
            }
            row.add("mime_type", mimeType)
        }
    }

    companion object {
        /**
         * Shared by the notification URIs and createViewIntent, and derived from the application
         * ID plus ".app_downloads".
         */
        val authority: String by lazy { "${BuildConfig.APPLICATION_ID}.app_downloads" }
        private val ROOT_PROJECTION = arrayOf(
            Root.COLUMN_ROOT_ID,
            Root.COLUMN_MIME_TYPES,
            Root.COLUMN_FLAGS,
            Root.COLUMN_ICON,
            Root.COLUMN_TITLE,
            Root.COLUMN_SUMMARY,
            Root.COLUMN_DOCUMENT_ID
        )

        private val DOCUMENT_PROJECTION = arrayOf(
            Document.COLUMN_DOCUMENT_ID,
            Document.COLUMN_MIME_TYPE,
            Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_LAST_MODIFIED,
            Document.COLUMN_FLAGS,
            Document.COLUMN_SIZE
        )

        @JvmStatic
        fun createViewIntent(packageName: String): Intent {
            // The root ID must equal the root_id reported by queryRoots. The intent is restricted
            // to the given package, and FLAG_ACTIVITY_NEW_TASK lets it start from a non-activity
            // context.
            val uri = DocumentsContract.buildRootUri(
                authority,
                "app_downloads_root"
            )
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, DocumentsContract.Document.MIME_TYPE_DIR)
            intent.setPackage(packageName)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }
    }
}
