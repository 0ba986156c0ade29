/*
 * Holds a replaceable TokenGenerator for the client setup DSL; unless it is reassigned, getToken
 * yields an empty string.
 */
package com.velrezo.feedback.dsl

import com.velrezo.feedback.TokenGenerator

/*
 * description: 反馈插件初始化配置 DSL
 */
@FeedbackClientDsl
class FeedbackClientBuilder {
    // 默认返回空 token
    var getFPToken: TokenGenerator = object : TokenGenerator {
        override suspend fun getToken(): String {
            return ""
        }
    }
}
