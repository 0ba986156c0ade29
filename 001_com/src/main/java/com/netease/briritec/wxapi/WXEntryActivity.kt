/*
 * Receives WeChat SDK callbacks: onCreate creates and registers the API with the app id, then
 * passes the launching intent to handler. Both handler methods log and finish the activity; a
 * type-4 request first reads a JSON "uri" from the message's extInfo and opens LaunchActivity with
 * it as a VIEW intent.
 */
package com.netease.briritec.wxapi

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.netease.briritec.activity.LaunchActivity
import com.netease.briritec.feedback.FeedbackLogger
import com.netease.briritec.utils.AppUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONException
import org.json.JSONObject

class WXEntryActivity : Activity() {
    lateinit var iwxapi: IWXAPI

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The third argument turns signature checking on only for release builds.
        iwxapi = WXAPIFactory.createWXAPI(applicationContext, WX_APP_ID, AppUtils.isReleaseBuild())
        iwxapi.registerApp(WX_APP_ID)
        iwxapi.handleIntent(intent, handler)
    }

    public override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    val handler: IWXAPIEventHandler = object : IWXAPIEventHandler {
        override fun onReq(baseReq: BaseReq) {
            FeedbackLogger.logInfo("LOGIN", "IWXAPIEventHandler.onReq")
            if (baseReq.type == 4) {
                // Type 4 is handled as ShowMessageFromWX.Req carrying a WXAppExtendObject; either
                // cast throws ClassCastException if the request holds something else.
                val extInfo = (((baseReq as ShowMessageFromWX.Req).message.mediaObject as WXAppExtendObject).extInfo)
                try {
                    val uri = Uri.parse(JSONObject(extInfo).getString("uri"))
                    val intent: Intent =
                        Intent().setComponent(ComponentName(this@WXEntryActivity, LaunchActivity::class.java))
                    intent.action = "android.intent.action.VIEW"
                    intent.data = uri
                    this@WXEntryActivity.startActivity(intent)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            this@WXEntryActivity.finish()
        }

        override fun onResp(baseResp: BaseResp) {
            FeedbackLogger.logInfo("LOGIN", "IWXAPIEventHandler.onResp")
            baseResp.type
            this@WXEntryActivity.finish()
        }
    }

    companion object {
        private const val WX_APP_ID = "YOUR_WX_APP_ID"
    }
}
