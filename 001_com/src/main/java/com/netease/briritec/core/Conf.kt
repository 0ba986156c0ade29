package com.netease.briritec.core

/**
 * 全局配置类。
 */
object Conf
