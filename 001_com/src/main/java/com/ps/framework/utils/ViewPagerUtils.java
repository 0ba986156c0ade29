package com.ps.framework.utils;

/**
 * ViewPager 工具类
 *
 */
public class ViewPagerUtils {




}
