package com.velrezo.feedback.fp

/**
 * Result of one upload: its url, MIME type and size.
 */
data class FPResult(
    val url: String,                  // fp url
    val mimeType: String,             // Mime Type
    val fileSize: Long,               // 文件大小
)
