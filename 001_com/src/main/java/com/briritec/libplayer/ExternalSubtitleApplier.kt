/*
 * Applies a finished external-subtitle query to the view model on the thread it is posted to. It
 * drops the result when its requestId no longer matches the view model's. Otherwise it copies the
 * best match path, the matched names and the query's subtitles into the view model, marks it
 * started and logs the elapsed time.
 */
package com.briritec.libplayer

import com.netease.briritec.log.Ln
import kotlin.jvm.internal.Ref

class ExternalSubtitleApplier(
    val consumer: PlayerViewModel.ExternalSubtitleQuery,
    val viewModel: PlayerViewModel,
    val subtitlesRef: Ref.ObjectRef<*>,
    val filesRef: Ref.ObjectRef<*>,
    val startTime: Long
) : Runnable {
    override fun run() {
        if (consumer.requestId != viewModel.requestId) return
        viewModel.lastSubtitlePath = subtitlesRef.element as String?
        @Suppress("UNCHECKED_CAST")
        viewModel.subtitleLanguages = filesRef.element as List<String>
        val out = viewModel.externalSubtitles
        // addAll appends, so entries already in externalSubtitles are kept alongside the new ones.
        out.addAll(consumer.subtitles)
        viewModel.isStarted = true
        for (sub in out) {
            Ln.e("PlayerViewModel", "externalSubtitle return: $sub")
        }
        Ln.e("PlayerViewModel", "externalSubtitle used ${System.currentTimeMillis() - startTime}ms, return: ${out.size}")
    }
}
