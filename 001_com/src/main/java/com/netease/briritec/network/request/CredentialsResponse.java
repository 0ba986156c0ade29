/*
 * Holds the list of credential JSON objects from a network response. isValid() always returns
 * true, so validation never rejects it.
 */
package com.netease.briritec.network.request;

import java.util.List;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import org.json.JSONObject;

import com.ps.framework.network.Validatable;

@JsonClass(generateAdapter = true)
public final class CredentialsResponse implements Validatable {
    public final List<JSONObject> credentials;

    public CredentialsResponse(@Json(name = "credentials") List<? extends JSONObject> credentials) {
        // The cast only narrows the wildcard type, and the list passed in is stored as is.
        this.credentials = (List<JSONObject>) credentials;
    }

    @Override
    public final boolean isValid() {
        return true;
    }
}
