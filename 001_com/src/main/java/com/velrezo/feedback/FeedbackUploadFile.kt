/*
 * Bundles a local file with its shown name, URL, MIME type and size as one value.
 */
package com.velrezo.feedback

import java.io.File

/**
 * Two instances are equal only when all five properties match.
 */
data class FeedbackUploadFile(
    val showName: String,
    val file: File,
    val url: String,
    val mime: String,
    val fileSize: Long,
)
