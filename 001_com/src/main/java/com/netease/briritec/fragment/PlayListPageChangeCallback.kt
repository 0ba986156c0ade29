/*
 * Logs an episode menu click with "episode_section" through EventLogger each time the pager
 * selects a page, at any position.
 */
package com.netease.briritec.fragment

import androidx.viewpager2.widget.ViewPager2

import com.netease.briritec.log.PlayMenuClickLog
import com.netease.briritec.logger.EventLogger

class PlayListPageChangeCallback : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        EventLogger.logEvent(PlayMenuClickLog.episodeMenuClick("episode_section"))
    }
}
