/*
 * Forwards an incoming "code" extra to AuthActivity as "ali_code", marks the source as alidrive,
 * then finishes itself.
 */
package com.netease.briritec.ypauth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.netease.briritec.activity.AuthActivity
import com.netease.briritec.log.Ln

class YPAuthActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val code = intent.getStringExtra("code")
        Ln.d("YPAuthActivity", "onCreate $code")
        val intent = Intent(this, AuthActivity::class.java).apply {
            if (code != null) {
                putExtra("ali_code", code)
            }
            putExtra("arg_source_type", "alidrive")
            // With CLEAR_TOP plus SINGLE_TOP, an AuthActivity already in the task is reused and
            // gets these extras through onNewIntent instead of a new instance.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        startActivity(intent)
        finish()
    }
}
