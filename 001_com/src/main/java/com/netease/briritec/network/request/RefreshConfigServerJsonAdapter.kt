/*
 * Reads and writes a RefreshConfigServer as a JSON object, mapping credential_user_id to
 * credentialId and support_platforms to supportPlatforms. Field adapters come from Moshi once per
 * instance; fromJson collects values into nullable locals, then requires both before construction.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RefreshConfigServerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RefreshConfigServer>() {
    
    /**
     * The order fixes the indices selectName returns: 0 for credential_user_id, 1 for
     * support_platforms.
     */
    private val options = JsonReader.Options.of("credential_user_id", "support_platforms")
    
    private val credentialIdAdapter = moshi.adapter<String>(String::class.java, emptySet(), "credentialId")
    private val supportPlatformsAdapter = moshi.adapter<List<String>>(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "supportPlatforms"
    )
    
    override fun fromJson(reader: JsonReader): RefreshConfigServer {
        reader.beginObject()
        
        var credentialId: String? = null
        var supportPlatforms: List<String>? = null
        
        while (reader.hasNext()) {
            // Unmatched keys yield -1 and are skipped with their values, and a repeated key keeps
            // its last value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                
                // An explicit JSON null is rejected here, naming both the Kotlin property and the
                // JSON key, instead of surfacing later as a missing key.
                0 -> credentialId = credentialIdAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("credentialId", "credential_user_id", reader)
                
                1 -> supportPlatforms = supportPlatformsAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("supportPlatforms", "support_platforms", reader)
            }
        }
        
        reader.endObject()
        
        // Missing keys are reported only after endObject, once the reader has consumed the whole
        // object.
        return RefreshConfigServer(
            credentialId ?: throw Util.missingProperty("credentialId", "credential_user_id", reader),
            supportPlatforms ?: throw Util.missingProperty("supportPlatforms", "support_platforms", reader)
        )
    }
    
    /**
     * Both keys are always written, in the same order as the options table lists them.
     */
    override fun toJson(writer: JsonWriter, server: RefreshConfigServer?) {
        if (server == null) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        
        writer.beginObject()
        
        writer.name("credential_user_id")
        credentialIdAdapter.toJson(writer, server.credentialId)
        writer.name("support_platforms")
        supportPlatformsAdapter.toJson(writer, server.supportPlatforms)
        
        writer.endObject()
    }
    
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(")
        append("RefreshConfigServer")
        append(')')
    }
}
