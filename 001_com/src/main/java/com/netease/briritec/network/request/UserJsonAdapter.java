/*
 * Reads and writes User as a JSON object with the string keys id and mobile, both required and
 * non-null. Reading collects each known value and skips other keys. It checks for missing keys
 * only after the object closes. Writing emits both keys in order.
 */
package com.netease.briritec.network.request;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;

import com.squareup.moshi.internal.Util;

import java.io.IOException;

import kotlin.collections.EmptySet;

public final class UserJsonAdapter extends JsonAdapter<User> {
    public final JsonReader.Options options;
    /**
     * One string adapter serves both fields; the id argument only labels it.
     */
    public final JsonAdapter<String> stringAdapter;

    public UserJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // Indexes are 0 for id, 1 for mobile, and -1 for unknown keys.
        this.options = JsonReader.Options.of("id", "mobile");
        this.stringAdapter = moshi.adapter(String.class, EmptySet.INSTANCE, "id");
    }

    @Override
    public User fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String id = null;
        String mobile = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            if (index != -1) {
                JsonAdapter<String> adapter = this.stringAdapter;
                if (index != 0) {
                    // An explicit null value fails at once. A repeated key overwrites the earlier
                    // value.
                    if (index == 1 && (mobile = adapter.fromJson(reader)) == null) {
                        throw Util.unexpectedNull("mobile", "mobile", reader);
                    }
                } else if ((id = adapter.fromJson(reader)) == null) {
                    throw Util.unexpectedNull("id", "id", reader);
                }
            } else {
                reader.skipName();
                reader.skipValue();
            }
        }
        reader.endObject();
        // Absence is checked only after endObject, so a missing id is reported before a missing
        // mobile.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader);
        }
        if (mobile != null) {
            return new User(id, mobile);
        }
        throw Util.missingProperty("mobile", "mobile", reader);
    }

    @Override
    public void toJson(JsonWriter writer, User user) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (user == null) {
            // Rejects a null User; nullSafe() is the way to write JSON null.
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.name("id");
        this.stringAdapter.toJson(writer, user.id);
        writer.name("mobile");
        this.stringAdapter.toJson(writer, user.mobile);
        writer.endObject();
    }

    public String toString() {
        return "GeneratedJsonAdapter(User)";
    }
}
