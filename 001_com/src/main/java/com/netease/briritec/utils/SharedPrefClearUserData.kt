/*
 * Wipes all user preferences on the IO dispatcher and returns the commit result.
 */
package com.netease.briritec.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun clearUserData() =
    withContext(Dispatchers.IO) {
        SharedPref.userEditor().clear().commit()
    }
