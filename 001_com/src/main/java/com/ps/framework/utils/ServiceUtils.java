package com.ps.framework.utils;

/**
 * 服务工具类
 *
 */
public class ServiceUtils {




}
