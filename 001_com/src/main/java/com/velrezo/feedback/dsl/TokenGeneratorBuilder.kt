package com.velrezo.feedback.dsl

/*
 * description: 反馈插件 TokenGenerator 实例构造方法
 */
@FeedbackClientDsl
class TokenGeneratorBuilder {
}
