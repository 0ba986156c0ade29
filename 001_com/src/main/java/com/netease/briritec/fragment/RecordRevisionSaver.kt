/*
 * Replaces all stored media record infos with records, setting each one's revision in place first;
 * revision must be non-null whenever records is non-empty.
 */
package com.netease.briritec.fragment

import com.netease.briritec.database.AppDatabase
import com.netease.briritec.model.EmbyMediaRecordInfo

class RecordRevisionSaver(
    private val database: AppDatabase,
    private val records: ArrayList<EmbyMediaRecordInfo>,
    private val revision: String?
) : Runnable {

    override fun run() {
        database.getEmbyMediaRecordInfoDao().deleteAll()
        database.getEmbyMediaRecordInfoDao().insertAll(records.onEach { it.revision = revision!! })
    }
}
