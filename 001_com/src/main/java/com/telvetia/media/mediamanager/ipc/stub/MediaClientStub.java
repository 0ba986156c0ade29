/*
 * Process-wide binder stub through which a media client receives requests: each call wraps its
 * arguments in a Request and routes it by requestKey through Router. Asynchronous requests carry
 * the response endpoint set earlier through setOnResopnseLisenter and discard the navigation
 * result. Synchronous requests return that result serialized with FSTUtils.
 */
package com.telvetia.media.mediamanager.ipc.stub;

import aaddee1.ServiceEndpoint;

import com.telvetia.ipcsdk.model.Request;
import com.telvetia.ipcsdk.utils.FSTUtils;
import com.telvetia.media.core.route.Router;
import com.telvetia.media.mediamanager.IMediaClient;

public class MediaClientStub extends IMediaClient.Stub {
    /**
     * volatile so the double-checked locking in get publishes a fully constructed instance to
     * other threads.
     */
    private static volatile MediaClientStub stub;
    private ServiceEndpoint mResopnseLisenter;

    private MediaClientStub() {
    }

    public static MediaClientStub get() {
        if (stub == null) {
            synchronized (MediaClientStub.class) {
                if (stub == null) {
                    stub = new MediaClientStub();
                }
            }
        }
        return stub;
    }

    @Override
    public void request(String requestKey, String clientHost, String sourceHost, byte[] value) {
        Request request = new Request(sourceHost, requestKey, clientHost, value);
        // Whatever endpoint the field holds at call time is attached, null until
        // setOnResopnseLisenter has been called.
        request.setOnResopnseLisenter(mResopnseLisenter);
        Router.getInstance().build(requestKey, request).navigation();
    }

    @Override
    public byte[] requestSync(String requestKey, String clientHost, String sourceHost, byte[] value) {
        Request request = new Request(sourceHost, requestKey, clientHost, value);
        return FSTUtils.serialize(Router.getInstance().build(requestKey, request).navigation());
    }

    public void setOnResopnseLisenter(ServiceEndpoint resopnseLisenter) {
        mResopnseLisenter = resopnseLisenter;
    }
}
