package com.netease.briritec.api

/**
 * A backend environment the app can be pointed at; ApiConfig.Url picks its base URL by type.
 */
abstract class AbstractSeparateConfig {
    enum class Type { RELEASE }

    open val type: Type = Type.RELEASE
}
