/*
 * Creator class that the AndroidAOP runtime finds through @AopClass; newInstance returns a new
 * AopOnClickListener, the MatchClassMethod used for the methods this match selects.
 */
package com.telvetia.viewcmd.aspect

import com.flyjingfish.android_aop_annotation.aop_anno.AopClass
import com.flyjingfish.android_aop_annotation.aop_anno.AopMatchClassMethod
import com.flyjingfish.android_aop_annotation.base.MatchClassMethod
import com.flyjingfish.android_aop_annotation.base.MatchClassMethodCreator

@AopClass
class `AopOnClickListener$$AndroidAopClass` : MatchClassMethodCreator {

    @AopMatchClassMethod
    override fun newInstance(): MatchClassMethod {
        return AopOnClickListener()
    }
}
