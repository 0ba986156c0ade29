package com.ps.framework.utils;

/**
 * ViewGroup 工具类
 *
 */
public class ViewGroupUtils {




}
