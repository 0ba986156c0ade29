package com.netease.briritec.network.core;

/**
 * The answer of a request that returns no data: any object, or none, is a valid one.
 */
public class SimpleResponse implements DataResponse {
    @Override
    public boolean isValid() {
        return true;
    }
}
