/*
 * Shows a loading dialog and asks VersionChecker for version information. The result is forwarded
 * to an ActivityActionLambda built around this activity and BaseModuleManager.moduleListener, and
 * the activity is held through a WeakReference. Without a module listener, no request is made and
 * the screen finishes at once.
 */
package com.netease.briritec.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import com.netease.briritec.core.BaseModuleManager
import com.netease.briritec.dialog.LoadingDialog
import com.netease.briritec.utils.VersionChecker
import com.ps.framework.core.BaseActivity
import java.lang.ref.WeakReference

class VersionWrapperActivity : BaseActivity() {
    val loadingDialog by lazy { LoadingDialog(this@VersionWrapperActivity) }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        loadingDialog.show()

        // The let block always returns false, so the elvis default true applies only when
        // moduleListener is null.
        val shouldExit = BaseModuleManager.moduleListener?.let { moduleListener ->
            val callback = ActivityActionLambda(
                WeakReference(this),
                this,
                moduleListener,
                3
            )
            VersionChecker.requestVersion { callback.invoke(it) }
            false
        } ?: true

        if (shouldExit) {
            finish()
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, VersionWrapperActivity::class.java))
        }
    }
}
