/*
 * Loads a Glide request into an ImageView through a CappedViewTarget. The caller's lambda first
 * fills in a CappedTargetScope with optional handlers. Each target callback then calls the
 * matching handler if one is set, and otherwise falls back to a default that shows the placeholder
 * or the loaded resource. Start maps to onStart, ready to onValue, placeholder change to
 * onComplete and clear to onCancel.
 */
package com.netease.briritec.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.transition.Transition
import com.netease.briritec.widget.CappedViewTarget

/**
 * ImageView封装Target
 */
inline fun <T> RequestBuilder<T>.intoCapped(
    imageView: ImageView,
    crossinline cappedAction: CappedTargetScope<T>.() -> Unit = {}
) {
    // The scope is configured before into is called, so the handlers are in place before Glide
    // calls back.
    CappedTargetScope<T>().let { scope ->
        cappedAction(scope)

        into(object : CappedViewTarget<ImageView, T>(imageView) {
            override fun onLoadStarted(placeholder: Drawable?) {
                // The default placeholder display runs when onStart is null.
                scope.onStart?.invoke() ?: run {
                    placeholder?.let {
                        imageView.setImageDrawable(it)
                    }
                }
            }

            override fun onResourceReady(
                resource: T & Any,
                transition: Transition<in T>?
            ) {
                // Without onValue, a Drawable or Bitmap is set directly, and any other resource
                // type leaves the view unchanged.
                scope.onValue?.invoke(resource) ?: run {
                    when (resource) {
                        is Drawable -> imageView.setImageDrawable(resource)
                        is Bitmap -> imageView.setImageBitmap(resource)
                    }
                }
            }

            override fun onPlaceholderChanged(placeholder: Drawable?) {
                // A placeholder change is reported to onComplete, which replaces the default
                // placeholder update.
                scope.onComplete?.invoke() ?: run {
                    placeholder?.let {
                        imageView.setImageDrawable(it)
                    }
                }
            }

            override fun onCleared(placeholder: Drawable?) {
                // When the load is cleared, onCancel runs if set, and otherwise the clear
                // placeholder is shown.
                scope.onCancel?.invoke() ?: run {
                    placeholder?.let {
                        imageView.setImageDrawable(it)
                    }
                }
            }
        })
    }
}
