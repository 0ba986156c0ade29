/*
 * Defines the POST request that the M189 calls share, turning a raw Volley response into a
 * BaseNetworkResponse. Parsing first stores a changed Token header in the shared token and in
 * SharedPref. It then decrypts and ungzips the body when encrypted, rewrites id fields for the
 * file-info and file-list paths, and wraps code, message and the data payload, handing data to
 * parseData. Any exception along the way, including bad JSON seen by the normalizers, becomes a
 * ParseError response. parseNetworkResponse is final, so subclasses cannot change this sequence.
 */
package com.netease.libclouddisk.request.m189

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.netease.briritec.feedback.FeedbackLogger
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.netease.briritec.network.core.BaseNetworkResponse
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.utils.ApiChecker
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.NetworkCrypto
import com.netease.briritec.utils.SharedPref
import com.ps.framework.utils.GzipUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

open class M189BaseNetworkRequest<T : DataResponse>(
    url: String,
    body: String?,
    listener: BaseNetworkListener<T>?,
    private val apiPath: String
) : BaseNetworkRequest<T>(Request.Method.POST, url, null, body, listener) {

    public final override fun parseNetworkResponse(response: NetworkResponse): Response<BaseNetworkResponse<T>> {
        try {
            //parse response header in post method!
            //同步Token
            val token = response.headers?.get("Token")
            // A token is stored only when it differs from the current one, so SharedPref is not
            // rewritten on every response.
            if (token != null && token != BaseNetworkRequest.token) {
                FeedbackLogger.logInfo("LOGIN", "token updated")
                BaseNetworkRequest.token = token
                SharedPref.saveToken(BaseNetworkRequest.token)
            }

            try {
                val dataStr: String
                if (encrypted) {
                    dataStr = String(GzipUtils.ungzip(NetworkCrypto.decrypt(response.data)))
                } else {
                    dataStr = String(response.data)
                }
                getUrl()
                getHeaders()
                val v = ApiChecker.version
                // apiPath picks the normalizer: unlisted paths pass through unchanged, and
                // getFolderInfo is treated like a single file record.
                val dataStr3 = when(apiPath) {
                    "newOpen/file/getFileInfo.action" -> normalizeFileInfo(dataStr)
                    "newOpen/file/listFiles.action" -> normalizeFileList(dataStr)
                    "newOpen/family/file/getFolderInfo.action" -> normalizeFileInfo(dataStr)
                    "newOpen/family/file/listFiles.action" -> normalizeFileList(dataStr)
                    "newOpen/family/file/getFileInfo.action" -> normalizeFileInfo(dataStr)
                    else -> dataStr
                }

                val jsonObj: JSONObject = JsonHelper.fromJsonClass(JSONObject::class.java, dataStr3) as JSONObject
                return Response.success(
                    BaseNetworkResponse(
                        jsonObj.optInt("code"), jsonObj.optString("message"),
                        parseData(jsonObj.optString("data", JSONObject().toString()))
                    ),
                    HttpHeaderParser.parseCacheHeaders(response)
                )
            } catch (throwable: ClassCastException) {
                // The outer handler catches this rethrow and still returns a ParseError, now
                // carrying this message.
                throw ClassCastException("Response data class should extends BaseNetworkResponse")
            }
        } catch (e: Exception) {
            return Response.error(ParseError(e))
        }
    }

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun normalizeFileInfo(json: String): String {
            val root = JSONObject(json)
            val data = root.optJSONObject("data") ?: return json
            data.put("id", data.optString("id"))
            data.put("parentId", data.optString("parentId"))

            root.put("data", data)
            return root.toString()
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun normalizeFileList(json: String): String {
            val root = JSONObject(json)
            val data = root.optJSONObject("data") ?: return json
            val fileListAO = data.optJSONObject("fileListAO") ?: return json

            val folders = fileListAO.optJSONArray("folderList")
            val files = fileListAO.optJSONArray("fileList")
            if (folders == null && files == null) return json

            // Mutates each entry in place and collects it into a new array; an element that is not
            // an object makes getJSONObject throw, which ends as a ParseError.
            fun normalizeArray(arr: JSONArray?, alwaysPutParentId: Boolean): JSONArray {
                val out = JSONArray()
                val len = arr?.length() ?: 0
                repeat(len) { i ->
                    val item = arr!!.getJSONObject(i)
                    item.put("id", item.optString("id"))
                    val p = item.optString("parentId")
                    // folders always get parentId, files only a non-empty one
                    if (alwaysPutParentId || p.isNotEmpty()) item.put("parentId", p)
                    out.put(item)
                }
                return out
            }

            val out = normalizeArray(folders, true)
            // An empty result leaves the original array in place, so a list that is present but
            // empty stays as it was.
            if (out.length() >= 1) fileListAO.put("folderList", out)
            val out2 = normalizeArray(files, false)
            if (out2.length() >= 1) fileListAO.put("fileList", out2)

            data.put("fileListAO", fileListAO)
            root.put("data", data)
            return root.toString()
        }
    }
}
