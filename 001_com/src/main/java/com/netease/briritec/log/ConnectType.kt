/*
 * Source-retained annotation with no values, only an empty companion object.
 */
package com.netease.briritec.log

/**
 * 连接类型
 *
 * 类型
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ConnectType {
    companion object
}
