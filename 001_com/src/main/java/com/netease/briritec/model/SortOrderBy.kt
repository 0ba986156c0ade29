/*
 * Maps each sort field to its string value.
 */
package com.netease.briritec.model

enum class SortOrderBy(
    val value: String,
) {
    NAME("name"),
    CREATED_TIME("created_time"),
    MODIFIED_TIME("modified_time"),
    FILE_SIZE("file_size"),
    ;

    companion object {
        /**
         * Any unmatched string, including differently cased input, resolves to NAME instead of
         * failing.
         */
        fun fromValue(value: String) = entries.firstOrNull { it.value == value } ?: NAME
    }
}
