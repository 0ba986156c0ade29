/*
 * Callback that is handed the service interface once a binding is ready.
 */
package com.telvetia.mirror

import android.os.IInterface

interface OneShotConnectionListener<T : IInterface> {
    fun onConnected(service: T)
}
