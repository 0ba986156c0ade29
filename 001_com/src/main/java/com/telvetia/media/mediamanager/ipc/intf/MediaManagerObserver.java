/*
 * Receiving side of the media manager binder calls: MediaManagerStub forwards notifications,
 * client registrations, synchronous requests and responses, including reassembled chunked
 * payloads, to one implementation of these methods.
 */
package com.telvetia.media.mediamanager.ipc.intf;

import com.telvetia.media.mediamanager.IMediaClient;

public interface MediaManagerObserver {
    void notify(String key, byte[] value);

    void registerMediaClient(String clientHost, int displayId, int pid, IMediaClient mediaClient);

    byte[] requestSync(String requestKey, String clientHost, String displayId, int pid, byte[] value);

    void response(String key, String sourceHost, int displayId, String clientHost, byte[] value);
}
