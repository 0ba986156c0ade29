/*
 * Moshi adapter that converts a JSON object with a "credentials" array to and from
 * CredentialsResponse. The constructor gets the list-of-JSONObject adapter from Moshi once and
 * reuses it for every read and write. Reading matches names against the prebuilt options, skips
 * unknown keys, and throws if "credentials" is null or absent. Writing outputs only that key and
 * rejects a null response.
 */
package com.netease.briritec.network.request;

import kotlin.collections.EmptySet;

import java.io.IOException;
import java.util.List;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import com.squareup.moshi.internal.Util;

import org.json.JSONObject;

public final class CredentialsResponseJsonAdapter extends JsonAdapter<CredentialsResponse> {
    /**
     * Index 0 from selectName corresponds to "credentials".
     */
    public final JsonReader.Options options = JsonReader.Options.of("credentials");
    public final JsonAdapter<List<JSONObject>> listOfJSONObjectAdapter;

    public CredentialsResponseJsonAdapter(Moshi moshi) {
        this.listOfJSONObjectAdapter = moshi.adapter(Types.newParameterizedType(List.class, JSONObject.class), EmptySet.INSTANCE, "credentials");
    }

    @Override
    public final CredentialsResponse fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        List<JSONObject> list = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            // -1 means the name is not in options, so both the name and its value are skipped.
            if (index == -1) {
                reader.skipName();
                reader.skipValue();
            } else if (index == 0) {
                // If "credentials" appears twice, the later list replaces the earlier one.
                list = this.listOfJSONObjectAdapter.fromJson(reader);
                if (list == null) {
                    throw Util.unexpectedNull("credentials", "credentials", reader);
                }
            } else {
                continue;
            }
        }
        reader.endObject();
        if (list != null) {
            return new CredentialsResponse(list);
        }
        // Reached when the key never appeared; for example, parsing {} throws here.
        throw Util.missingProperty("credentials", "credentials", reader);
    }

    @Override
    public final void toJson(JsonWriter writer, CredentialsResponse credentialsResponse) throws IOException {
        CredentialsResponse response = credentialsResponse;
        if (response != null) {
            writer.beginObject();
            writer.name("credentials");
            this.listOfJSONObjectAdapter.toJson(writer, response.credentials);
            writer.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    public final String toString() {
        return "GeneratedJsonAdapter(CredentialsResponse)";
    }
}
