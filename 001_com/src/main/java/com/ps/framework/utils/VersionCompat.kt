package com.ps.framework.utils

/**
 * Declares no members; used as a namespace object only.
 */
object VersionCompat
