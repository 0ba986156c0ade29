/*
 * Source-retained annotation with no values, only an empty companion object.
 */
package com.netease.briritec.log

/**
 * 用户点击加号唤起-网盘增加路径
 *
 * 类型
 */
@Retention(AnnotationRetention.SOURCE)
annotation class AddPlatformSource {
    companion object
}
