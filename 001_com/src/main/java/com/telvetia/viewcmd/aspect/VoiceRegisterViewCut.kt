/*
 * Point cut bound to @VoiceRegisterView; invoke receives the annotation as anno, where isSticky
 * and isTopCoverView both default to false, and then proceeds with the call.
 */
package com.telvetia.viewcmd.aspect

import com.flyjingfish.android_aop_annotation.ProceedJoinPoint
import com.flyjingfish.android_aop_annotation.base.BasePointCut

class VoiceRegisterViewCut : BasePointCut<VoiceRegisterView> {

    override fun invoke(joinPoint: ProceedJoinPoint, anno: VoiceRegisterView): Any? {
        joinPoint.proceed()
        throw NullPointerException()
    }

}
