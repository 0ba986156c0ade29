/*
 * Subtitle track entry with an optional name and language, plus a required URL.
 */
package com.netease.briritec.source

data class M3U8Subtitle (
  val name: String?,
  val language: String?,
  val url: String,
  val aiSub: Boolean, //是否是 AI 自动生成的字幕
)
