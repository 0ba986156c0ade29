/*
 * Each call takes the next candidate GlideUrl, stores it in the shared posterUrl ref and passes
 * it, together with this action, to loadPosterImage. Once the iterator is empty, a call does
 * nothing, so this action loads each URL at most once.
 */
package com.netease.briritec.fragment

import com.bumptech.glide.load.model.GlideUrl
import kotlin.jvm.internal.Ref

class PosterUrlLoadAction(
    val targetUrlIt: Iterator<GlideUrl>,
    val posterUrl: Ref.ObjectRef<GlideUrl>,
    val fragment: BaseVideoPosterFragment
) :  Function0<Any> {
    override fun invoke(): Any {
        if (targetUrlIt.hasNext()) {
            val targetUrl = targetUrlIt.next()

            val posterUrl = posterUrl

            posterUrl.element = targetUrl
            fragment.loadPosterImage(targetUrl, this)
        }
        return Unit
    }
}
