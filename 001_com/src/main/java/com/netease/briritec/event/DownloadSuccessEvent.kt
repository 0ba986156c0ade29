/*
 * Wraps a single non-null downloadId string; a plain class, so equality is by identity.
 */
package com.netease.briritec.event

class DownloadSuccessEvent(val downloadId: String)
