package com.netease.briritec.adapter

/**
 * Status of one row on the detail page's download screen, in the order DetailDownloadActivity's
 * click handler switches on: 0 no task yet, 1 and 2 active (running, waiting), 3 paused,
 * 4 finished, 5 failed.
 */
enum class DetailDownloadStatus {
    DEFAULT,
    START,
    WAITING,
    PAUSE,
    FINISHED,
    ERROR,
}
