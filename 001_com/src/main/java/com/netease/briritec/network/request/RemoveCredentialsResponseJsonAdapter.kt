/*
 * Reads and writes RemoveCredentialsResponse as a JSON object with wait_time and task_key, using a
 * primitive long adapter and a String adapter from Moshi. fromJson gathers both values into
 * nullable locals and skips other keys. It throws once the object ends if either value is absent;
 * toJson writes both in table order.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoveCredentialsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RemoveCredentialsResponse>() {
    private val options = JsonReader.Options.of("wait_time", "task_key")
    private val waitTimeAdapter = moshi.adapter<Long>(Long::class.javaPrimitiveType!!, emptySet(), "waitTime")
    private val taskKeyAdapter = moshi.adapter<String>(String::class.java, emptySet(), "taskKey")

    override fun fromJson(reader: JsonReader): RemoveCredentialsResponse {
        reader.beginObject()
        var waitTime: Long? = null
        var taskKey: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A JSON null for either key is rejected instead of stored, so the locals stay
                // null only when a key never appears.
                0 -> waitTime = waitTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("waitTime", "wait_time", reader)
                1 -> taskKey = taskKeyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taskKey", "task_key", reader)
            }
        }
        reader.endObject()
        // waitTime is checked before taskKey, so an object missing both reports wait_time.
        if (waitTime == null) throw Util.missingProperty("waitTime", "wait_time", reader)
        if (taskKey == null) throw Util.missingProperty("taskKey", "task_key", reader)
        return RemoveCredentialsResponse(waitTime, taskKey)
    }

    /**
     * Null input throws NullPointerException; wrap the adapter with nullSafe() to write null.
     */
    override fun toJson(writer: JsonWriter, response: RemoveCredentialsResponse?) {
        if (response == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("wait_time")
        waitTimeAdapter.toJson(writer, response.waitTime)
        writer.name("task_key")
        taskKeyAdapter.toJson(writer, response.taskKey)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 47 matches the label's exact length: 21 + 25 + 1 characters.
        return buildString(47) {
            append("GeneratedJsonAdapter(")
            append("RemoveCredentialsResponse")
            append(')')
        }
    }
}
