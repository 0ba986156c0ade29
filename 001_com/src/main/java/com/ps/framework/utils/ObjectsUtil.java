package com.ps.framework.utils;

/**
 * 对象工具类
 *
 */
public class ObjectsUtil {





}
