package com.netease.briritec.event

/**
 * Posted by the scrape syncing service's upload run when it has uploaded the scanned videos
 * without an upload error and the same user is still signed in.
 */
class ScrapeUploadedEvent
