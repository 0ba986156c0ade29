/*
 * Glide app module that sets the log level to 6, the value of android.util.Log.ERROR. It sends
 * GlideUrl loads through Glide's OkHttp integration and String models through
 * TMDBAliasImageLoader.
 */
package com.netease.filmlytv.core

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.netease.filmlytv.network.glide.TMDBAliasImageLoader
import java.io.InputStream

@GlideModule
class FilmlyGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        builder.setLogLevel(6)
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        val factory = OkHttpUrlLoader.Factory()
        registry.replace(GlideUrl::class.java, InputStream::class.java, factory)
        // replace, rather than append, removes Glide's default String-to-InputStream loaders, so
        // every String model goes through this factory.
        registry.replace(String::class.java, InputStream::class.java, TMDBAliasImageLoader.Factory())
    }
}
