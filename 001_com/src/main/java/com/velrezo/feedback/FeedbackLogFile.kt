/*
 * Pairs a log file with the name shown for it.
 */
package com.velrezo.feedback

import java.io.File

data class FeedbackLogFile(val file: File, val showName: String)
