package org.videolan.libvlc.url

import android.net.Uri

/**
 * URL 解析策略
 *
 * 定义了判断 URL 是否匹配以及从 URL 提取参数的抽象策略。
 */
sealed class UrlDomainStrategy {
    /** 基准 URL */
    abstract val baseUrl: String

    /** 判断输入的 URL 是否与该策略匹配 */
    abstract fun matches(url: String?): Boolean

    // ---- 公共工具方法 ----

    /**
     * 从 URL 中提取指定查询参数
     * @param url 原始 URL
     * @param paramName 参数名
     * @return 参数值，不存在则 null
     */
    fun extractQueryParam(url: String, paramName: String): String? =
        Uri.parse(url).getQueryParameter(paramName)

    /**
     * 从 URL 中提取所有查询参数
     * @param url 原始 URL
     * @return map(key -> value)
     */
    fun extractAllParams(url: String): Map<String, String> {
        return extractAllParams(Uri.parse(url))
    }

    /**
     * 从 URL 中提取所有查询参数表
     * @param uri 原始 URL 解析
     * @return map(key -> value)
     */
    fun extractAllParams(uri: Uri): Map<String, String> {
        // A key present with no value maps to an empty string instead of being dropped. For a
        // repeated key, getQueryParameter keeps only the first value.
        return uri.queryParameterNames.associateWith { key ->
            uri.getQueryParameter(key) ?: ""
        }
    }

    /**
     * 本地缓存地址策略
     *
     * 匹配以 http://cache.local 开头的 URL。
     */
    data object CacheHttpStrategy : UrlDomainStrategy() {
        override val baseUrl: String = "http://cache.local"
        override fun matches(url: String?): Boolean {
            // This is a plain prefix test, so a null URL never matches. Any URL that merely begins
            // with baseUrl, such as one with a longer host, also matches.
            return url?.startsWith(baseUrl) == true
        }
    }
}
