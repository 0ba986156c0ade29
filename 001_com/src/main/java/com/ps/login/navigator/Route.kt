package com.ps.login.navigator

/**
 * 路由
 */
internal object Route
