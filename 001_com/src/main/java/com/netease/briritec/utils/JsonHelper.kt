/*
 * Converts objects to and from JSON text through one shared Moshi instance, built lazily on first
 * use, with adapters added for org.json JSONObject, ApiBridgeResponse and JSONArrayResponse. The
 * dump methods return an empty string when Moshi throws, after printing the stack trace and
 * sending the class, object and message to FeedbackLogger. The read methods give null, an empty
 * list or an empty map for null or empty text and for caught failures. fromJsonType is the
 * exception, since it lets parse errors through. The nested adapters read the next value as a
 * plain map or list and wrap it, and write the wrapper's toString as raw JSON.
 */
package com.netease.briritec.utils

import kotlin.reflect.javaType
import kotlin.reflect.typeOf

import com.netease.briritec.feedback.FeedbackLogger
import com.netease.briritec.model.FrequencyRecorder
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.request.ApiBridgeResponse
import com.netease.briritec.network.request.JSONArrayResponse
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.Types
import okio.Buffer
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Type

object JsonHelper {

    /**
     * lazy uses its default synchronized mode, so the builder runs once even when the first calls
     * come from several threads.
     */
    private val moshiLazy = lazy {
        val builder = Moshi.Builder()
            // The adapters must be added before build, because a built Moshi cannot take new
            // adapters.
            builder.add(JSONObjectAdapter())
            .add(JSONArrayAdapter())
        builder.build()
    }
    /**
     * The delegated property still has a getter, and this JVM name keeps it from clashing with the
     * public getMoshi function below.
     */
    @get:JvmName("moshiValue")
    private val moshi by moshiLazy

    fun toJson(obj: Any): String {
        // Stays empty when the dump throws. For example, listOf(a, null) reaches the !! on the
        // null element, and the whole call returns "".
        var json = ""
        try {
            // Moshi has adapters for the List interface, none for a list class: a list is dumped element by element.
            json = if (obj is Collection<*>) obj.joinToString(",", "[", "]") { toJson(it!!) } else moshi.adapter(obj.javaClass).toJson(obj)
        } catch (e: Exception) {
            e.printStackTrace()
            FeedbackLogger.logError("JSON", "Moshi dump error, class: ${obj::class.simpleName}, obj: $obj, error: ${e.message}")
        }
        return json
    }

    /** fromJsonType with the type taken from T, e.g. fromJsonType<List<Video>>(json). */
    @OptIn(ExperimentalStdlibApi::class)
    inline fun <reified T> fromJsonType(json: String?): T? = fromJsonType(json, typeOf<T>().javaType) as T?

    /** The same dump as toJson; a null object gives "null". */
    fun toJson2(obj: Any?): String = if (obj == null) "null" else toJson(obj)

    /** Typed form of [fromJsonClass]: null (bad or empty JSON) passes through, as from a Java caller. */
    @Suppress("UNCHECKED_CAST")
    fun <T> fromJson(clazz: Class<T>, json: String?): T = fromJsonClass(clazz, json) as T

    fun <T> fromJson(json: String?, clazz: Class<T>): T = fromJson(clazz, json)

    /**
     * Null or "" skips Moshi and returns null. The literal "null" also gives null, from the
     * adapter itself.
     */
    fun fromJsonClass(clazz: Class<*>, json: String?): Any? {
        var obj: Any? = null
        if (json != null && json.isNotEmpty()) {
            try {
                obj = moshi.adapter(clazz).fromJson(json)
            } catch (e: Exception) {
                e.printStackTrace()
                FeedbackLogger.logError("JSON", "Moshi loads error, json: $json, error: ${e.message}")
            }
        }
        return obj
    }

    fun fromJsonType(json: String?, type: Type): Any? {
        var obj: Any? = null
        if (json != null && json.isNotEmpty()) {
            // There is no try here: a failed adapter lookup or a malformed string throws to the
            // caller.
            val adapter = moshi.adapter<Any>(type)
            obj = adapter.fromJson(json)
        }
        return obj
    }

    fun <T> fromJsonList(clazz: Class<*>, json: String?): List<T> {
        var list: List<T>? = null
        if (json != null && json.isNotEmpty()) {
            // This builds List<clazz> at runtime, so Moshi picks the element adapter from clazz
            // and not from the erased T.
            val type = Types.newParameterizedType(List::class.java, clazz)
            try {
                list = moshi.adapter<List<T>>(type).fromJson(json)
            } catch (e: Exception) {
                e.printStackTrace()
                FeedbackLogger.logError("JSON", "Moshi loads list error, json: $json, error: ${e.message}")
            }
        }
        // Covers null or empty input, a caught failure, and the JSON text "null", which Moshi
        // reads as null.
        if (list == null) {
            list = emptyList()
        }
        return list
    }

    fun <T : Any> toJsonList(obj: T): String {
        var json = ""
        try {
            // The adapter is found for the raw List class, so an obj that is not a List fails
            // inside toJson and ends in the catch with "".
            json = moshi.adapter<T>(List::class.java).toJson(obj)
        } catch (e: Exception) {
            e.printStackTrace()
            FeedbackLogger.logError("JSON", "Moshi dumpList error, class: ${obj::class.simpleName}, obj: $obj, error: ${e.message}")
        }
        return json
    }

    fun <T : Any> toJsonWithType(obj: T, cls: Class<*>): String {
        var json = ""
        try {
            // The adapter comes from cls, not from obj's runtime class, so cls must be obj's class
            // or a supertype that Moshi can dump.
            json = moshi.adapter<T>(cls).toJson(obj)
        } catch (e: Exception) {
            e.printStackTrace()
            FeedbackLogger.logError("JSON", "Moshi dump error, class: ${obj::class.simpleName}, obj: $obj, error: ${e.message}")
        }
        return json
    }

    fun fromJsonMap(json: String?): Map<String, FrequencyRecorder> {
        var map: Map<String, FrequencyRecorder>? = null
        // isNullOrEmpty treats null and "" alike, and both give the empty map at the end.
        if (!json.isNullOrEmpty()) {
            val type = Types.newParameterizedType(Map::class.java,
                String::class.java,
                FrequencyRecorder::class.java)
            try {
                map = moshi.adapter<Map<String, FrequencyRecorder>>(type).fromJson(json)
            } catch (e: Exception) {
                e.printStackTrace()
                FeedbackLogger.logError("JSON", "Moshi loads map error, json: $json, error: ${e.message}")
            }
        }
        return map ?: emptyMap()
    }

    /**
     * Gives callers the same instance, so they get the custom adapters without building another
     * Moshi.
     */
    fun getMoshi(): Moshi {
        return moshi
    }

    class JSONArrayAdapter {

        @FromJson
        fun fromJson(reader: JsonReader): JSONArrayResponse? {
            try {
                (reader.readJsonValue() as? List<*>)?.let { return JSONArrayResponse((it)) }
            } catch (e: JSONException) {
            }
            // readJsonValue has already used up the value, so an object or scalar where an array
            // was expected gives null and does not stop the parse.
            return null
        }

        @ToJson
        fun <T : DataResponse> toJson(writer: JsonWriter, response: JSONArrayResponse?) {
            response?.run {
                val buffer = Buffer().writeUtf8(this.toString())
                // value(Buffer) copies the text in unchanged as raw JSON, so toString must give
                // valid JSON. A null response writes JSON null.
                writer.value(buffer)
            } ?: writer.nullValue()
        }
    }

    class JSONObjectAdapter {
        @FromJson
        fun fromApiBridgeResponse(reader: JsonReader): ApiBridgeResponse? {
            try {
                (reader.readJsonValue() as? Map<*,*>)?.let { return ApiBridgeResponse(it.toMutableMap()) }
            } catch (e: JSONException) {
            }
            return null
        }

        @FromJson
        fun fromJson(reader: JsonReader): JSONObject? {
            try {
                (reader.readJsonValue() as? Map<*,*>)?.let { return JSONObject((it)) }
            } catch (e: JSONException) {
            }
            return null
        }

        @ToJson
        fun toJson(writer: JsonWriter, obj: JSONObject?) {
            obj?.run {
                val buffer = Buffer().writeUtf8(this.toString())
                writer.value(buffer)
            } ?: writer.nullValue()
        }

        @ToJson
        fun toJson(writer: JsonWriter, response: ApiBridgeResponse?) {
            response?.run {
                val buffer = Buffer().writeUtf8(this.toString())
                writer.value(buffer)
            } ?: writer.nullValue()
        }
    }
}
