/*
 * Saves a source's JSON form as a stored revision and then reports back to an optional consumer.
 * Type 0 comes from the (source, consumer) constructor: it does the database write, tells
 * OfflineCacheManager that sources changed and, if a consumer exists, posts a new type 1 task
 * through TaskExecutor. Type 1 comes from the (consumer, source) constructor and only calls
 * consumer.onSuccess, so the callback runs wherever TaskExecutor.post runs tasks, not on the
 * thread that did the write.
 */
package com.netease.briritec.source

import com.netease.briritec.MediaFileManager
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.database.dao.SourceRevision
import com.netease.briritec.download.OfflineCacheManager
import com.netease.briritec.event.SourceUpdateEvent
import com.netease.libclouddisk.Consumer

class SourceRevisionTask private constructor(
    private val source: Source,
    private val consumer: Consumer<Source>?,
    private val taskType: Int
) : Runnable {
    constructor(source: Source, consumer: Consumer<Source>?) : this(source, consumer, 0)

    constructor(consumer: Consumer<Source>?, source: Source) : this(source, consumer, 1)

    override fun run() {
        when (taskType) {
            0 -> {
                val source = source
                val consumer: Consumer<Source>? = consumer
                val dao = AppDatabase.getInstance().getSourceRevisionsDao()
                // Looks up rows by source.key and keeps the first one whose sourceId matches. An
                // existing row is updated in place, otherwise a new one is created, and dao.insert
                // writes either case.
                val revisions = dao.getBySourceId(source.key)
                val find = revisions.firstOrNull { it.sourceId == source.key }
                val revision: SourceRevision
                if (find != null) {
                    revision = find
                    revision.sourceData = source.toJSONString()

                } else {
                    revision = SourceRevision(
                        source.key,
                        source.toJSONString()
                    )
                }
                dao.insert(listOf(revision))
                OfflineCacheManager.onSourceUpdateEvent(SourceUpdateEvent(null))
                val mediaFilesMap = MediaFileManager.selectedMediaFilesSet
                synchronized(mediaFilesMap) {
                    val set = mediaFilesMap[source]
                    if (set != null) {
                        mediaFilesMap[source] = set
                    }
                }
                if (consumer != null) {
                    TaskExecutor.post(
                        SourceRevisionTask(
                            consumer,
                            source
                        )
                    )
                }
                return
            }

            else -> {
                // In the shown code a type 1 task is created only when consumer is non-null, which
                // this !! relies on.
                consumer!!.onSuccess(source)
                return
            }
        }
    }
}
