package com.velrezo.feedback.dsl

/*
 * description: 反馈插件初始化配置的 DSL 标识
 */
@DslMarker
internal annotation class FeedbackClientDsl
