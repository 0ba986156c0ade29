package com.ps.framework.utils;

/**
 * 文本工具类
 *
 */
public class TextUtils {




}
