/*
 * Clears cookies for up to two domains read from the app's manifest meta-data when the provider is
 * created, with Sentry app-start timing calls around the work. onCreate reads feedback_fb_domain
 * and feedback_web_domain and passes each non-null value to CookiesHelper.clearCookies. Any
 * exception is reported to Sentry rather than failing creation. The query, insert, update, delete
 * and getType methods serve no data and return null or 0.
 */
package com.velrezo.feedback

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri

import com.velrezo.feedback.util.CookiesHelper
import com.velrezo.feedback.util.FeedbackLog

import io.sentry.android.core.performance.AppStartMetrics

class FeedbackContentProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        AppStartMetrics.onContentProviderCreate(this)

        try {
            val context = context
            if (context == null) {
                // The post-create timing call also runs on this early return, so the create call
                // at the top is always paired.
                AppStartMetrics.onContentProviderPostCreate(this)
                return true
            }
            val ai = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val metaData = ai.metaData
            // metaData is null when the manifest declares none; both domains then stay null and no
            // cookies are cleared.
            val fbDomain = metaData?.getString("feedback_fb_domain")
            val webDomain = metaData?.getString("feedback_web_domain")
            FeedbackLog.logToLogcat(
                LOG_TAG, "Clear cookies with domain: fbDomain=$fbDomain, webDomain=$webDomain"
            )

            if (fbDomain != null) {
                CookiesHelper.clearCookies(fbDomain)
            }
            if (webDomain != null) {
                CookiesHelper.clearCookies(webDomain)
            }
        } catch (e: Exception) {
            // A failure here, such as getApplicationInfo not finding the package, is only logged,
            // so onCreate still returns true.
            FeedbackLog.logToSentry(LOG_TAG, "Clear cookies exception: $e")
        }

        AppStartMetrics.onContentProviderPostCreate(this)

        return true
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return 0
    }

    companion object {
        private const val LOG_TAG = "FeedbackContentProvider"

    }
}
