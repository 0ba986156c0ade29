/*
 * Converts LoginResponse to and from a JSON object with the keys user and credentials. Each value
 * goes to an adapter that is obtained from the Moshi instance at construction. While reading, a
 * bit mask records whether credentials appeared. If it did, the object is built with the
 * two-argument constructor; if not, a reflective defaults constructor is looked up once, cached
 * and used. Writing emits both keys in a fixed order.
 */
package com.netease.briritec.network.request;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;

import com.squareup.moshi.internal.Util;

import java.io.IOException;
import java.lang.reflect.Constructor;

import kotlin.collections.EmptySet;

import org.json.JSONObject;

public final class LoginResponseJsonAdapter extends JsonAdapter<LoginResponse> {
    /**
     * Looked up only on first need. It is volatile so other threads see the stored constructor,
     * and a race only repeats the lookup.
     */
    public volatile Constructor<LoginResponse> constructorCache;
    public final JsonAdapter<JSONObject> credentialsAdapter;
    public final JsonReader.Options options;
    public final JsonAdapter<User> userAdapter;

    public LoginResponseJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // The key order fixes what selectName returns: 0 for user, 1 for credentials, and -1 for
        // any other key.
        this.options = JsonReader.Options.of("user", "credentials");
        this.userAdapter = moshi.adapter(User.class, EmptySet.INSTANCE, "user");
        this.credentialsAdapter = moshi.adapter(JSONObject.class, EmptySet.INSTANCE, "credentials");
    }

    @Override
    public LoginResponse fromJson(JsonReader reader) {
        // reflection exceptions are rethrown without being declared
        try {
            Intrinsics.checkNotNullParameter(reader, "reader");
            reader.beginObject();
            User user = null;
            JSONObject credentials = null;
            // All bits set means every defaultable parameter is still unset. Only bit 1 (value 2),
            // for credentials, is ever cleared, so -1 & -3 gives -3 once credentials is read.
            int mask = -1;
            while (reader.hasNext()) {
                int index = reader.selectName(this.options);
                if (index == -1) {
                    reader.skipName();
                    reader.skipValue();
                } else if (index != 0) {
                    if (index == 1) {
                        credentials = this.credentialsAdapter.fromJson(reader);
                        mask &= -3;
                    }
                } else {
                    user = this.userAdapter.fromJson(reader);
                    // An explicit JSON null for user fails here, while an absent user is caught
                    // after the loop.
                    if (user == null) {
                        throw Util.unexpectedNull("user", "user", reader);
                    }
                }
            }
            reader.endObject();
            // -3 means credentials was present, even if its value decoded to null, so the plain
            // constructor takes it as given.
            if (mask == -3) {
                if (user != null) {
                    return new LoginResponse(user, credentials);
                }
                throw Util.missingProperty("user", "user", reader);
            }
            Constructor<LoginResponse> constructor = this.constructorCache;
            if (constructor == null) {
                // The extra int carries the mask, and the marker-typed slot, passed null, keeps
                // this signature apart from the public one.
                constructor = LoginResponse.class.getDeclaredConstructor(User.class, JSONObject.class, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER);
                this.constructorCache = constructor;
                Intrinsics.checkNotNullExpressionValue(constructor, "also(...)");
            }
            Object[] args = new Object[4];
            if (user != null) {
                args[0] = user;
                args[1] = credentials;
                // A mask of -1 here tells the defaults constructor that credentials was absent.
                args[2] = Integer.valueOf(mask);
                args[3] = null;
                LoginResponse result = constructor.newInstance(args);
                Intrinsics.checkNotNullExpressionValue(result, "newInstance(...)");
                return result;
            }
            throw Util.missingProperty("user", "user", reader);
        } catch (Throwable thrown) {
            // Rethrows reflection and I/O exceptions unchanged rather than wrapping them.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void toJson(JsonWriter writer, LoginResponse loginResponse) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (loginResponse == null) {
            // A null response cannot be written; wrapping this adapter with nullSafe() emits JSON
            // null instead.
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.name("user");
        this.userAdapter.toJson(writer, loginResponse.user);
        writer.name("credentials");
        this.credentialsAdapter.toJson(writer, loginResponse.credentials);
        writer.endObject();
    }

    public String toString() {
        return "GeneratedJsonAdapter(LoginResponse)";
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to the type variable lets a checked exception leave a method that
        // does not declare it. The return type only lets callers write throw.
        throw (T) thrown;
    }
}
