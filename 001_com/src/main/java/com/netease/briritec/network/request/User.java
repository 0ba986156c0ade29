/*
 * Immutable pair of non-null id and mobile strings with value equality, annotated so Moshi
 * generates its JSON adapter.
 */
package com.netease.briritec.network.request;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import com.ps.framework.network.Validatable;

@JsonClass(generateAdapter = true)
public final class User implements Validatable {
    public final String id;
    public final String mobile;

    /**
     * Null arguments are rejected before any field is set, so both fields are non-null on every
     * instance.
     */
    public User(@Json(name = "id") String id, @Json(name = "mobile") String mobile) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(mobile, "mobile");
        this.id = id;
        this.mobile = mobile;
    }

    /**
     * Builds a new instance from the given values and leaves this one unchanged.
     */
    public final User copy(@Json(name = "id") String id, @Json(name = "mobile") String mobile) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(mobile, "mobile");
        return new User(id, mobile);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof User)) {
            return false;
        }
        User user = (User) obj;
        return Intrinsics.areEqual(this.id, user.id) && Intrinsics.areEqual(this.mobile, user.mobile);
    }

    public final int hashCode() {
        // Computes 31*id + mobile. For id "a" (hash 97) and mobile "b" (hash 98) this gives 3105.
        // Equal users hash alike because equals compares the same two fields.
        return this.mobile.hashCode() + (this.id.hashCode() * 31);
    }

    @Override
    public final boolean isValid() {
        // Every instance passes, since the constructor already guarantees both fields.
        return true;
    }

    public final String toString() {
        return "User(id=" + this.id + ", mobile=" + this.mobile + ')';
    }
}
