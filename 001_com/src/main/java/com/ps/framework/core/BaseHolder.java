package com.ps.framework.core;

/**
 * 基本的Holder
 *
 */
public abstract class BaseHolder<T> {
}
