/*
 * Appends a value and then a suffix to the given builder and returns the finished string.
 */
package com.telvetia.ipcsdk.model;

public final class ToStringHelper {
    public static String appendAndBuild(StringBuilder builder, String value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
