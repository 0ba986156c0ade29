/*
 * Converts between JSON objects and GetMediaResultResponse using Moshi. fromJson matches each key
 * against the options table, reads it with the adapter for its type, and keeps the value in a
 * nullable local. mask0 records which of the three defaulted properties (server_status,
 * total_providers, finished_providers) appeared. After the object ends, the mask decides between
 * calling the primary constructor directly and calling, by reflection, the default-argument
 * constructor held in cachedConstructor. toJson writes every property back under the same JSON
 * names.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

class GetMediaResultResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetMediaResultResponse>() {
    /**
     * Each name's position is the index selectName returns, and the when branches in fromJson are
     * keyed by these indexes (0 is "t", 13 is "finished_providers"). Reordering or inserting a
     * name means renumbering those branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("t",
        "scrape_task_id", "next_fetch", "next_fetch_homepage", "finished", "pending", "movie",
        "series", "others", "total_file_count", "client_status", "server_status", "total_providers",
        "finished_providers")

    /**
     * One adapter serves all three Long properties (t, next_fetch, next_fetch_homepage), although
     * it is created under the first property's name.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "timestamp")

    /**
     * Typed String? so a JSON null for scrape_task_id is accepted rather than rejected.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "taskId")

    /**
     * Shared by the eight Int properties, from finished through server_status.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "finished")

    /**
     * Shared by total_providers and finished_providers.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "totalProviders")

    @Volatile
    private var cachedConstructor: Constructor<GetMediaResultResponse>? = null

    override fun fromJson(reader: JsonReader): GetMediaResultResponse {
        // Starts with all 32 bits set. Bit i stands for constructor parameter i, and only bits 11,
        // 12 and 13 (the defaulted properties) are ever cleared.
        var mask0 = -1
        var timestamp: Long? = null
        var taskId: String? = null
        var nextFetchTime: Long? = null
        var nextFetchTimeHomepage: Long? = null
        var finished: Int? = null
        var pending: Int? = null
        var movie: Int? = null
        var series: Int? = null
        var others: Int? = null
        var totalFileCount: Int? = null
        var clientStatus: Int? = null
        // Starts at 0, not null, so a non-null Int is always passed. If server_status never
        // appears, bit 11 stays set and the constructor uses the class default instead of this 0.
        var serverStatus: Int? = 0
        var totalProviders: List<String>? = null
        var finishedProviders: List<String>? = null
        reader.beginObject()
        // A key that appears twice is read twice, so the later value wins. Clearing a mask bit a
        // second time changes nothing.
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Keys not in options are skipped with their values, so extra server fields do
                    // not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws at once. A missing "t" is caught only after the
                    // loop, by missingProperty.
                    timestamp = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
                        "t", reader)
                }
                1 -> {
                    // The only property with neither a null check nor a mask bit: absent and null
                    // both leave taskId null.
                    taskId = this.stringAdapter.fromJson(reader)
                }
                2 -> {
                    nextFetchTime = this.longAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("nextFetchTime", "next_fetch", reader)
                }
                3 -> {
                    nextFetchTimeHomepage = this.longAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("nextFetchTimeHomepage", "next_fetch_homepage", reader)
                }
                4 -> {
                    finished = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("finished",
                            "finished", reader)
                }
                5 -> {
                    pending = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pending",
                            "pending", reader)
                }
                6 -> {
                    movie = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("movie",
                            "movie", reader)
                }
                7 -> {
                    series = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("series",
                            "series", reader)
                }
                8 -> {
                    others = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("others",
                            "others", reader)
                }
                9 -> {
                    totalFileCount = this.intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("totalFileCount", "total_file_count", reader)
                }
                10 -> {
                    clientStatus = this.intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("clientStatus", "client_status", reader)
                }
                11 -> {
                    serverStatus = this.intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("serverStatus", "server_status", reader)
                    // 0xfffff7ff clears bit 11 (0x800), which is serverStatus's parameter
                    // position.
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    totalProviders = this.listOfStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("totalProviders", "total_providers", reader)
                    // 0xffffefff clears bit 12 (0x1000), the position of totalProviders.
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    finishedProviders = this.listOfStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("finishedProviders", "finished_providers", reader)
                    // 0xffffdfff clears bit 13 (0x2000), the position of finishedProviders.
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffc7ff is -1 with 0x800 + 0x1000 + 0x2000 = 0x3800 removed, so it matches only when
        // all three defaulted keys were read. The !! and casts below cannot fail then, because
        // each of those branches assigns a non-null value or throws.
        if (mask0 == 0xffffc7ff.toInt()) {
            // All properties with defaults were read, so the primary constructor is called directly
            @Suppress("UNCHECKED_CAST")
            return GetMediaResultResponse(
                timestamp = timestamp ?: throw Util.missingProperty("timestamp", "t", reader),
                taskId = taskId,
                nextFetchTime = nextFetchTime ?: throw Util.missingProperty("nextFetchTime", "next_fetch",
                    reader),
                nextFetchTimeHomepage = nextFetchTimeHomepage ?: throw
                Util.missingProperty("nextFetchTimeHomepage", "next_fetch_homepage", reader),
                finished = finished ?: throw Util.missingProperty("finished", "finished", reader),
                pending = pending ?: throw Util.missingProperty("pending", "pending", reader),
                movie = movie ?: throw Util.missingProperty("movie", "movie", reader),
                series = series ?: throw Util.missingProperty("series", "series", reader),
                others = others ?: throw Util.missingProperty("others", "others", reader),
                totalFileCount = totalFileCount ?: throw Util.missingProperty("totalFileCount",
                    "total_file_count", reader),
                clientStatus = clientStatus ?: throw Util.missingProperty("clientStatus", "client_status",
                    reader),
                serverStatus = serverStatus!!,
                totalProviders = totalProviders as List<String>,
                finishedProviders = finishedProviders as List<String>
            )
        }

        // Otherwise the reflective constructor is used. Its parameter list repeats the 14 property
        // types in declaration order, then an Int mask and Kotlin's default-constructor marker. A
        // change to the class's constructor must be mirrored here, or getDeclaredConstructor
        // throws NoSuchMethodException.
        @Suppress("UNCHECKED_CAST")
        val localConstructor = this.cachedConstructor ?: GetMediaResultResponse::class.java
            .getDeclaredConstructor(
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    List::class.java, List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.cachedConstructor = it }
        // Required properties are still checked before invoking. Example: JSON lacking only
        // finished_providers leaves mask0 = 0xffffe7ff. Bit 13 is still set, so the null passed
        // for finishedProviders is replaced by its default. The last null fills the marker slot.
        return localConstructor.newInstance(
            timestamp ?: throw Util.missingProperty("timestamp", "t", reader),
            taskId,
            nextFetchTime ?: throw Util.missingProperty("nextFetchTime", "next_fetch", reader),
            nextFetchTimeHomepage ?: throw Util.missingProperty("nextFetchTimeHomepage",
                "next_fetch_homepage", reader),
            finished ?: throw Util.missingProperty("finished", "finished", reader),
            pending ?: throw Util.missingProperty("pending", "pending", reader),
            movie ?: throw Util.missingProperty("movie", "movie", reader),
            series ?: throw Util.missingProperty("series", "series", reader),
            others ?: throw Util.missingProperty("others", "others", reader),
            totalFileCount ?: throw Util.missingProperty("totalFileCount", "total_file_count", reader),
            clientStatus ?: throw Util.missingProperty("clientStatus", "client_status", reader),
            serverStatus,
            totalProviders,
            finishedProviders,
            mask0,
            null
        )
    }

    /**
     * A null value_ throws unless the adapter is wrapped with nullSafe(). All 14 keys are written,
     * including the three defaulted ones, so reading this output back takes the direct-constructor
     * path at 0xffffc7ff.
     */
    override fun toJson(writer: JsonWriter, value_: GetMediaResultResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("t")
        this.longAdapter.toJson(writer, value_.timestamp)
        writer.name("scrape_task_id")
        this.stringAdapter.toJson(writer, value_.taskId)
        writer.name("next_fetch")
        this.longAdapter.toJson(writer, value_.nextFetchTime)
        writer.name("next_fetch_homepage")
        this.longAdapter.toJson(writer, value_.nextFetchTimeHomepage)
        writer.name("finished")
        this.intAdapter.toJson(writer, value_.finished)
        writer.name("pending")
        this.intAdapter.toJson(writer, value_.pending)
        writer.name("movie")
        this.intAdapter.toJson(writer, value_.movie)
        writer.name("series")
        this.intAdapter.toJson(writer, value_.series)
        writer.name("others")
        this.intAdapter.toJson(writer, value_.others)
        writer.name("total_file_count")
        this.intAdapter.toJson(writer, value_.totalFileCount)
        writer.name("client_status")
        this.intAdapter.toJson(writer, value_.clientStatus)
        writer.name("server_status")
        this.intAdapter.toJson(writer, value_.serverStatus)
        writer.name("total_providers")
        this.listOfStringAdapter.toJson(writer, value_.totalProviders)
        writer.name("finished_providers")
        this.listOfStringAdapter.toJson(writer, value_.finishedProviders)
        writer.endObject()
    }

    /**
     * Capacity 44 is exactly "GeneratedJsonAdapter(" (21) plus "GetMediaResultResponse" (22) plus
     * ")" (1).
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("GetMediaResultResponse").append(')') }
}
