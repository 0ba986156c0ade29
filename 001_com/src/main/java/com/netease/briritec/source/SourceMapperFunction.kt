/*
 * Holds small mapping and filtering functions chosen by caseId: a transcoding-task filter,
 * extraction of a File path from a pair, MediaFile to text, SMB entry filters, a check for
 * revisions whose source is absent, and JSON parsing into a Source. Some cases return Boolean and
 * suit filtering, while the others transform their input, so each caseId must get the input type
 * it casts to.
 */
package com.netease.briritec.source

import com.netease.briritec.source.smb.SmbConstants
import com.netease.briritec.source.smb.SmbFile
import com.netease.libclouddisk.request.ali.LiveTranscodingTask
import com.netease.briritec.database.dao.SourceRevision
import org.json.JSONObject
import java.io.File
import java.lang.reflect.InvocationTargetException

class SourceMapperFunction(val caseId: Int) : (Any?) -> Any? {
    override fun invoke(obj: Any?): Any? {
        // Any caseId not listed below falls to the else branch, which rebuilds a Source from the
        // JSON object's text.
        when (caseId) {
            0 -> {
                val liveTranscodingTask = obj as LiveTranscodingTask
                // A task is kept only if its status is not "failed", its URL has non-blank text
                // and it has a template ID, which are the values ResolutionInfoMapper dereferences
                // with !!.
                return liveTranscodingTask.status != "failed" &&
                        !liveTranscodingTask.url.isNullOrBlank() &&
                        liveTranscodingTask.templateId != null
            }
            1 -> {
                val liveTranscodingTask2 = obj as LiveTranscodingTask
                return liveTranscodingTask2.status != "failed" &&
                        !liveTranscodingTask2.url.isNullOrBlank() &&
                        liveTranscodingTask2.templateId != null
            }
            2 -> {
                // Cases 2 to 7 return the path of the File in the pair's first slot; anything
                // other than a File there throws ClassCastException.
                val pair = obj as Pair<*, *>
                return (pair.first as File).path
            }
            3 -> {
                val pair2 = obj as Pair<*, *>
                return (pair2.first as File).path
            }
            4 -> {
                val pair3 = obj as Pair<*, *>
                return (pair3.first as File).path
            }
            5 -> {
                val pair4 = obj as Pair<*, *>
                return (pair4.first as File).path
            }
            6 -> {
                val pair5 = obj as Pair<*, *>
                return (pair5.first as File).path
            }
            7 -> {
                val pair6 = obj as Pair<*, *>
                return (pair6.first as File).path
            }
            8 -> return (obj as MediaFile).toString()
            9 -> {
                val smbFile = obj as SmbFile
                val type: Int = smbFile.getLocator().getType()
                // Each test holds only when not every bit of that constant is set in the type, so
                // named pipes, printers and comm devices are rejected.
                if (type and SmbConstants.typeNamedPipe != SmbConstants.typeNamedPipe && type and SmbConstants.typePrinter != SmbConstants.typePrinter && type and SmbConstants.typeComm != SmbConstants.typeComm) {
                    val hidden = try {
                        // isHidden is called by reflection on the wrapped target, and an
                        // InvocationTargetException is unwrapped so the caller sees the underlying
                        // exception.
                        SmbSource.SMBFILE.getMethod("isHidden").invoke(smbFile.target) as Boolean
                    } catch (e: InvocationTargetException) {
                        throw e.cause ?: e
                    }
                    if (!hidden) {
                        return true
                    }
                    return false
                }
                return false
            }
            10 -> {
                val smbFile2 = obj as SmbFile
                val type2: Int = smbFile2.getLocator().getType()
                // Uses the same type filter as case 9, without the hidden check.
                return type2 and SmbConstants.typeNamedPipe != SmbConstants.typeNamedPipe &&
                        type2 and SmbConstants.typePrinter != SmbConstants.typePrinter &&
                        type2 and SmbConstants.typeComm != SmbConstants.typeComm
            }
            11 -> {
                val sourceRevision = obj as SourceRevision
                // Returns true when no entry in SourceManager.sources has the revision's sourceId
                // as its key, meaning the revision refers to a source that is not present.
                val sources = SourceManager.sources
                var found = false
                val it = sources.iterator()
                while (it.hasNext()) {
                    if (it.next().key == sourceRevision.sourceId) {
                        found = true
                        break
                    }
                }
                return !found
            }
            else -> return Source.fromJsonString((obj as JSONObject).toString())
        }
    }

}
