/*
 * Builds the media_searchpage_view event. The search page's entry source comes from the name of a
 * home-page Location.
 */
package com.netease.briritec.log

import com.netease.briritec.logger.EventLog
import com.netease.briritec.model.Location

class MediaSearchPageViewLog(
    location: Location.Page.HomePage
) : EventLog(
    "media_searchpage_view",
    arrayOf("enter_source" to location.name),
    true
)
