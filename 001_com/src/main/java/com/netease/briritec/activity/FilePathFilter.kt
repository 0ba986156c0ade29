/*
 * Tests a MediaFile's path against a fixed path. Kind 1 returns true, and logs, for paths that
 * isSubPath places under it. Any other kind returns true only for an exact match. The secondary
 * constructor fixes kind 1 and does not keep the activity.
 */
package com.netease.briritec.activity

import com.netease.briritec.log.Ln
import com.netease.briritec.source.MediaFile

class FilePathFilter(val path: String, val kind: Int) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        val children = input as MediaFile
        if (kind == 1) {
            if (FileTreeActivity.isSubPath(children.filePath(), path)) {
                Ln.logInfo("FileTreeActivity", "remove " + children.filePath())
                return true
            }
            return false
        } else {
            return children.filePath() == path
        }
    }

    constructor(activity: FileTreeActivity, path: String) : this(path, 1)
}
