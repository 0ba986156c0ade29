package com.ps.framework.network;

/**
 * Data that can tell whether it holds what its users need; invalid items are dropped or turned
 * into failures (see ValidateUtils).
 */
public interface Validatable {
    boolean isValid();
}
