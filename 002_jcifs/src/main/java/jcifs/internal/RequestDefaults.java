package jcifs.internal;

import jcifs.util.transport.Response;

/**
 * Static helper that forwards to {@link Request#getResponse()}.
 * 
 */
public final class RequestDefaults {

    // CHECKSTYLE:OFF

    /**
     * 
     * @param request the request to query
     * @return the response for this request
     */
    public static Response getResponse ( Request request ) {
        // A null request throws NullPointerException here; the response is returned unchanged.
        return request.getResponse();
    }

    // CHECKSTYLE:ON
}
