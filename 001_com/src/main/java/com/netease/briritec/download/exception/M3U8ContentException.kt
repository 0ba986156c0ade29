/*
 * Fixed-message failure for downloaded content that begins with #EXTM3U.
 */
package com.netease.briritec.download.exception

class M3U8ContentException : Exception("Download content start with '#EXTM3U'")
