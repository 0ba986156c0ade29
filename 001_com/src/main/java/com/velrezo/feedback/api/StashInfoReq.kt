/*
 * Extends the shared feedback request so that fillJson adds stash-specific fields to the outgoing
 * JSON: the target page, any extra key-value info and the redirect flag.
 */
package com.velrezo.feedback.api

import com.velrezo.feedback.FeedbackPage
import com.velrezo.feedback.util.pagePath

import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * 反馈插件暂存接口请求类
 */
class StashInfoReq(
    args: HashMap<String, Any>? = null,
    val page: FeedbackPage? = FeedbackPage.ADD,                              // 反馈页
    val extraInfo: List<Pair<String, String>>? = null, // 额外附加信息
    val noRedirect: Boolean? = false                   // 是否不跳转
) : FeedbackInfoReq(args) {

    override fun fillJson(json: JSONObject) {
        // 仅在 MAIN HISTORY NEW 页面下上传 fb_page
        if (page == FeedbackPage.MAIN || page == FeedbackPage.LIST || page == FeedbackPage.ADD) {
            // Slashes are removed from the page path, so a path like "/list" is sent as "list".
            json.put("fb_page", page.pagePath().replace("/", ""))
        }
        // 上传额外信息
        if (!extraInfo.isNullOrEmpty()) {
            // Each pair becomes its own one-key object, so [(a,1),(b,2)] is sent as the string
            // [{"a":"1"},{"b":"2"}].
            json.put("fbNew_info", JSONArray().apply {
                for (info in extraInfo) {
                    put(JSONObject().apply {
                        put(info.first, info.second)
                    })
                }
            }.toString())
        }
        // A null flag leaves the key out, but false is still written.
        noRedirect?.let {
            json.put("no_redirect", it)
        }
    }
}
