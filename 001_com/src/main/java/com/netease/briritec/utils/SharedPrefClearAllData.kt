/*
 * Clears user preferences, then all main preferences, committing the latter on the IO dispatcher.
 */
package com.netease.briritec.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun clearAllData() {
    SharedPref.clearUserData()
    withContext(Dispatchers.IO) {
        SharedPref.editor().clear().commit()
    }
}
