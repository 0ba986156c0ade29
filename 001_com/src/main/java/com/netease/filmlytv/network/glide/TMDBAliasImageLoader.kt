package com.netease.filmlytv.network.glide

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream

/**
 * Loads String image models (the http(s) URLs the backend gives for posters and backgrounds) as
 * GlideUrls, so they go through the same OkHttp loader that FilmlyGlideModule registers for
 * GlideUrl. Other strings (file paths, resource names) are left to Glide's other loaders.
 */
class TMDBAliasImageLoader(
    private val urlLoader: ModelLoader<GlideUrl, InputStream>
) : ModelLoader<String, InputStream> {

    override fun buildLoadData(model: String, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
        return urlLoader.buildLoadData(GlideUrl(model), width, height, options)
    }

    override fun handles(model: String): Boolean {
        return model.startsWith("http://") || model.startsWith("https://")
    }

    class Factory : ModelLoaderFactory<String, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<String, InputStream> {
            return TMDBAliasImageLoader(multiFactory.build(GlideUrl::class.java, InputStream::class.java))
        }

        override fun teardown() {
        }
    }
}
