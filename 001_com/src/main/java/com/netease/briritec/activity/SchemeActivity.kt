/*
 * Entry screen for a link passed in the "url" extra. A null or blank value closes the screen at
 * once. Otherwise a loading dialog is shown and the link goes to SchemeHandler.handleUrl with this
 * activity as context.
 */
package com.netease.briritec.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.netease.briritec.dialog.LoadingDialog
import com.netease.briritec.scheme.SchemeHandler
import com.ps.framework.core.BaseActivity

class SchemeActivity : BaseActivity() {
    /**
     * Created on first use, so the blank-url path never builds a dialog.
     */
    private val loadingDialog by lazy { LoadingDialog(this) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("url")
        if (url.isNullOrBlank()) {
            finish()
        } else {
            loadingDialog.show()
            SchemeHandler.handleUrl(this, url)
        }
    }

    companion object {
        /** Opens a link through this screen, which hands it to SchemeHandler and closes. */
        fun start(context: Context, url: String) {
            val intent = Intent(context, SchemeActivity::class.java).putExtra("url", url)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
