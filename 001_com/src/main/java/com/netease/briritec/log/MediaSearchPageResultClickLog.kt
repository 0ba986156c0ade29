/*
 * Builds the media_searchpage_result_click event. It turns the clicked result's type code into a
 * name and records which tab the click came from.
 */
package com.netease.briritec.log

import com.netease.briritec.logger.EventLog
import com.netease.briritec.model.MediaType

class MediaSearchPageResultClickLog(
    resultType: Int,
    tabType: String,
) : EventLog(
    "media_searchpage_result_click",
    arrayOf(
        "result_type" to MediaType.getName(resultType),
        "tab_type" to tabType,
    ),
    true,
)
