/*
 * Callback contract for a client process dying or coming live on a display.
 */
package com.telvetia.media.mediamanager.ipc.intf;

import client.ClientRecord;

public interface ClientLifecycleObserver {
    void onDied(ClientRecord clientRecord);

    void onLive(String packageName, int pid, int displayId);
}
