/*
 * Holds service connection settings and project credentials as one immutable value.
 */
package com.netease.gpdd.fcount.model

internal data class AppConfig(
    val proximaUrl: String,
    val proximaUser: String,
    val proximaToken: String,
    val projectName: String,
    val projectSecret: String,
)
