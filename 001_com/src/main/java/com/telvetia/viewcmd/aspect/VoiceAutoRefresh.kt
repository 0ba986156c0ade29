package com.telvetia.viewcmd.aspect

import com.flyjingfish.android_aop_annotation.anno.AndroidAopPointCut

/**
 * 语音Wrapper注解标记
 * 添加该注解，将自动刷新
 *
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
@AndroidAopPointCut(VoiceAutoRefreshCut::class)
annotation class VoiceAutoRefresh(
    val delay : Int = 500,
    val isAutoRefresh : Boolean = true
){

}
