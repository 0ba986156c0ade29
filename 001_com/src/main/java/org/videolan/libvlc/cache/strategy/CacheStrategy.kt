package org.videolan.libvlc.cache.strategy

/**
 * 缓存策略枚举
 */
enum class CacheStrategy {
    /** 临时文件缓存 */
    FILE_CACHE,

    /** 内存环形缓冲区 */
    MEMORY_CACHE,

    /** 不缓存（纯透传） */
    NETWORK
}
