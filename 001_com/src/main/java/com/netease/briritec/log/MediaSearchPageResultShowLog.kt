/*
 * Builds the media_searchpage_result_show event for a finished search, with the query, the tab,
 * whether anything was found and the count. A missing error code or message leaves a null entry in
 * the array.
 */
package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

class MediaSearchPageResultShowLog(
    tabType: String,
    searchQuery: String,
    searchResult: Boolean,
    searchCount: Int,
    errorCode: Int?,
    errorMessage: String?,
) : EventLog(
    "media_searchpage_result_show",
    arrayOf(
        "search_query" to searchQuery,
        "tab_type" to tabType,
        "search_result" to searchResult,
        errorCode?.let { "error_code" to it.toString() },
        errorMessage?.let { "error_message" to it },
        "search_count" to searchCount,
    ),
    true,
) {
    // Arguments pass positionally: type becomes tabType, keyword becomes searchQuery, hasResult
    // becomes searchResult and httpCode becomes errorCode.
    companion object {
        /** The search result screens' names for the same values. */
        operator fun invoke(
            type: String,
            keyword: String,
            hasResult: Boolean,
            resultCount: Int,
            httpCode: Int?,
            errorMessage: String?,
        ) = MediaSearchPageResultShowLog(type, keyword, hasResult, resultCount, httpCode, errorMessage)
    }
}
