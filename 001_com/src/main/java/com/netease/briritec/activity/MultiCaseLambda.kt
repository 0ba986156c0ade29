/*
 * One callable answers many callers, chosen by index, and returns either a looked-up value or
 * Unit. Indices 1–3 and 10 return a holder's albumTitle TextView, and 4–9 return a FilterItem's
 * name. The last branch does the title lookup only for RecentMovieAdapter.VH. Index 0 opens a
 * fixed page in WebViewActivity. Indices 11 and 13 append the same four legal documents to a
 * LegalDocsBuilder, and 12 and 14 set the toolbar's margins. Every branch casts p1 unchecked, so
 * an argument of the wrong type throws ClassCastException.
 */
package com.netease.briritec.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.R
import com.netease.briritec.adapter.album.RecentMovieAdapter
import com.netease.briritec.model.FilterItem
import com.netease.briritec.utils.CarUtils
import com.ps.login.options.LegalDocs
import com.ps.login.options.LegalDocsBuilder
import com.ps.login.options.UIOptionBuilder

class MultiCaseLambda(
    private val index: Int
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // Indices outside 0–14, negatives included, all reach the final branch.
        when (index) {
            0 -> {
                // The clicked view supplies the context used to start the page.
                WebViewActivity.start(
                    (p1 as View).context,
                    "https://beian.miit.gov.cn/#/home", true
                )
            }
            1 -> {
                // findViewById gives null when the holder's layout has no albumTitle view, and
                // that null becomes the result.
                return (p1 as RecyclerView.ViewHolder).itemView.findViewById<TextView>(
                    R.id.albumTitle
                )
            }
            2 -> {
                return (p1 as RecyclerView.ViewHolder).itemView.findViewById<TextView>(
                    R.id.albumTitle
                )
            }
            3 -> {
                return (p1 as RecyclerView.ViewHolder).itemView.findViewById<TextView>(
                    R.id.albumTitle
                )
            }
            4 -> {
                // Indices 4 to 9 share this body and differ only in the index the caller holds.
                return (p1 as FilterItem).name
            }
            5 -> {
                return (p1 as FilterItem).name
            }
            6 -> {
                return (p1 as FilterItem).name
            }
            7 -> {
                return (p1 as FilterItem).name
            }
            8 -> {
                return (p1 as FilterItem).name
            }
            9 -> {
                return (p1 as FilterItem).name
            }
            10 -> {
                return (p1 as RecyclerView.ViewHolder).itemView.findViewById<TextView>(
                    R.id.albumTitle
                )
            }
            11 -> {
                (p1 as LegalDocsBuilder).run {
                    // Adds the documents in this order: service agreement, privacy policy,
                    // juvenile policy, then third-party service. Each one pairs a string resource
                    // with its page.
                    docs.add(
                        LegalDocs(
                            textResId = R.string.service_agreement,
                            url = "https://docs.example/license/service-agreement-v2.html"
                        )
                    )
                    docs.add(
                        LegalDocs(
                            textResId = R.string.privacy_policy,
                            url = "https://docs.example/license/privacy-policy-v2.html"
                        )
                    )
                    docs.add(
                        LegalDocs(
                            textResId = R.string.juvenile_policy,
                            url = "https://docs.example/license/juveniles-v2.html"
                        )
                    )
                    docs.add(
                        LegalDocs(
                            textResId = R.string.third_party_service,
                            url = "https://docs.example/license/third-service-shared-v2.html"
                        )
                    )
                }
            }
            12 -> {
                (p1 as UIOptionBuilder).run {
                    // Replaces any earlier toolbar builder with a new one whose margins all come
                    // from CarUtils screen values.
                    toolbar = UIOptionBuilder.ToolbarBuilder().apply {
                        marginStartPx = CarUtils.getScreenWidth()
                        marginEndPx = CarUtils.getScreenDpi()
                        marginTopPx = CarUtils.getScreenHeight()
                    }
                }
            }
            13 -> {
                (p1 as LegalDocsBuilder).run {
                    // Adds the same four documents, in the same order, as index 11.
                    docs.add(
                        LegalDocs(
                            textResId = R.string.service_agreement,
                            url = "https://docs.example/license/service-agreement-v2.html"
                        )
                    )
                    docs.add(
                        LegalDocs(
                            textResId = R.string.privacy_policy,
                            url = "https://docs.example/license/privacy-policy-v2.html"
                        )
                    )
                    docs.add(
                        LegalDocs(
                            textResId = R.string.juvenile_policy,
                            url = "https://docs.example/license/juveniles-v2.html"
                        )
                    )
                    docs.add(
                        LegalDocs(
                            textResId = R.string.third_party_service,
                            url = "https://docs.example/license/third-service-shared-v2.html"
                        )
                    )
                }
            }
            14 -> {
                (p1 as UIOptionBuilder).run {
                    // Same toolbar setup as index 12.
                    toolbar = UIOptionBuilder.ToolbarBuilder().apply {
                        marginStartPx = CarUtils.getScreenWidth()
                        marginEndPx = CarUtils.getScreenDpi()
                        marginTopPx = CarUtils.getScreenHeight()
                    }
                }
            }
            else -> {
                // The safe cast gives null for any other holder type, so the caller receives null
                // rather than a crash.
                return (p1 as RecyclerView.ViewHolder).let {
                    val vh = it as? RecentMovieAdapter.VH
                    vh?.itemView?.findViewById<TextView>(R.id.albumTitle)
                }
            }
        }
        // Reached only by the branches that have no return of their own: 0, 11, 12, 13 and 14.
        return Unit
    }
}
