package com.telvetia.viewcmd.aspect

import com.flyjingfish.android_aop_annotation.anno.AndroidAopPointCut

/**
 * 语音View注解标记
 *
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
@AndroidAopPointCut(VoiceRegisterViewCut::class)
annotation class VoiceRegisterView(
    val isSticky: Boolean = false,  //是否独占canvas绘制View
    val isTopCoverView: Boolean = false //是否宿主View置顶 入一些Fragment独占屏幕
) {

}
