package com.velrezo.feedback

/**
 * The feedback pages' language settings: the default language and the languages offered.
 */
data class LangConfig(
    val default: String,
    val langs: List<String>,
)
