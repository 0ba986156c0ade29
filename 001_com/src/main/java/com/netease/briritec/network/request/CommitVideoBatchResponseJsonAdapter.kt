/*
 * Moshi adapter for CommitVideoBatchResponse. Neither field has a default, so fromJson calls the
 * constructor directly and needs no defaults mask or reflection. scrape_task_id must appear and be
 * non-null, or parsing throws. last_scrape_task_id may be missing or null. Unknown fields are
 * skipped.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommitVideoBatchResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommitVideoBatchResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("scrape_task_id", "last_scrape_task_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "taskId"
    )

    /**
     * This is the same String adapter as stringAdapter, but typed as nullable; reading an explicit
     * JSON null yields null instead of an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "lastTaskId"
    )

    override fun fromJson(reader: JsonReader): CommitVideoBatchResponse {
        var taskId: String? = null
        var lastTaskId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    taskId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "taskId", "scrape_task_id", reader
                    )
                }

                // A missing field and an explicit null both leave lastTaskId null.
                1 -> lastTaskId = nullableStringAdapter.fromJson(reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing scrape_task_id throws here after the whole object is consumed; an explicit
        // null has already thrown inside the loop.
        return CommitVideoBatchResponse(
            taskId
                ?: throw Util.missingProperty("taskId", "scrape_task_id", reader),
            lastTaskId
        )
    }

    /**
     * When lastTaskId is null, the key is still written, with a null value.
     */
    override fun toJson(writer: JsonWriter, value: CommitVideoBatchResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("scrape_task_id")
        stringAdapter.toJson(writer, value.taskId)
        writer.name("last_scrape_task_id")
        nullableStringAdapter.toJson(writer, value.lastTaskId)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(CommitVideoBatchResponse)"
    }
}
