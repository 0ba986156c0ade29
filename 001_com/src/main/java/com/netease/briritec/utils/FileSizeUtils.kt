package com.netease.briritec.utils

/**
 * Declares an empty singleton with no members or state.
 */
object FileSizeUtils
