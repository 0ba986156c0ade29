package com.ps.framework.network;

/**
 * A parsed response; valid when the server answered success with valid data.
 */
public interface BaseResponse extends Validatable {
}
