/*
 * Logs an episode menu click tagged "episode_section" each time a pager page is selected, whatever
 * its position.
 */
package com.netease.filmlytv.fragment

import androidx.viewpager2.widget.ViewPager2
import com.netease.briritec.log.PlayMenuClickLog
import com.netease.briritec.logger.EventLogger

class EpisodeSectionPageCallback : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        EventLogger.logEvent(
            PlayMenuClickLog.episodeMenuClick("episode_section")
        )
    }
}
