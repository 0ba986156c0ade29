package com.ps.framework.utils;

/**
 * 存储工具类
 *
 */
public class StorageUtils {




}
