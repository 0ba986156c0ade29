/*
 * Registered through @AopClass, this point-cut creator gives the runtime a new
 * VoiceRegisterViewCut for each function carrying the VoiceRegisterView annotation.
 */
package com.telvetia.viewcmd.aspect

import com.flyjingfish.android_aop_annotation.aop_anno.AopClass
import com.flyjingfish.android_aop_annotation.aop_anno.AopPointCut
import com.flyjingfish.android_aop_annotation.base.BasePointCut
import com.flyjingfish.android_aop_annotation.base.BasePointCutCreator

@AopClass
class `VoiceRegisterView$$AndroidAopClass` : BasePointCutCreator {

    @AopPointCut
    override fun newInstance(): BasePointCut<*> {
        return VoiceRegisterViewCut()
    }
}
