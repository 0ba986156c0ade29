/*
 * Runs one of two jobs picked by a type tag that only the public constructors set. Type 0 writes
 * an album response into the local database. Type 1 starts a user login from the merge activity.
 * The private constructor stores everything as loosely typed fields. run() casts target and
 * payload back according to type, so each tag must stay paired with its constructor's argument
 * types. The meaning of token and accessToken changes with the branch.
 */
package com.netease.briritec.activity

import com.netease.briritec.MediaStore
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.base.UserManager
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.model.CustomizedAlbumInfo
import com.netease.briritec.model.cover.BaseCoverWrapper
import com.netease.briritec.network.request.AccountOneClickLoginRequest
import com.netease.briritec.network.request.GetAlbumsResponse
import com.netease.briritec.utils.JsonHelper

class LoginOrAlbumRunnable : Runnable {
    /**
     * Set to 0 only by the AppDatabase constructor and to 1 only by the activity constructor,
     * which keeps the casts in run() valid.
     */
    private var type: Int
    private var oneClick: Boolean
    /**
     * Holds an AppDatabase for type 0 and a LoginMergeWrapperActivity for type 1.
     */
    private var target: Any
    /**
     * In type 0 this is used as the album id for covers and album info. In type 1 it is sent as
     * the "token" field.
     */
    private var token: String
    /**
     * In type 0 this is stored as the album type. In type 1 it is sent as the "access_token"
     * field.
     */
    private var accessToken: String
    /**
     * Holds a GetAlbumsResponse for type 0, or a nullable verification code for type 1.
     */
    private var payload: Any?

    private constructor(
        type: Int,
        oneClick: Boolean,
        target: Any,
        token: String,
        accessToken: String,
        payload: Any?
    ) {
        this.type = type
        this.oneClick = oneClick
        this.target = target
        this.token = token
        this.accessToken = accessToken
        this.payload = payload
    }

    constructor(
        oneClick: Boolean,
        target: AppDatabase,
        token: String,
        payload: GetAlbumsResponse,
        accessToken: String
    ) : this(
        oneClick = oneClick,
        type = 0,
        target = target,
        token = token,
        accessToken = accessToken,
        payload = payload
    )

    constructor(
        oneClick: Boolean,
        target: LoginMergeWrapperActivity,
        token: String,
        accessToken: String,
        payload: String?
    ) : this(
        oneClick = oneClick,
        type = 1,
        target = target,
        token = token,
        accessToken = accessToken,
        payload = payload
    )

    override fun run() {
        when (type) {
            0 -> {
                val database = target as AppDatabase
                val getAlbumsResponse = payload as GetAlbumsResponse
                // With oneClick set, the album's existing covers are deleted first, so the insert
                // replaces them; without it, nothing is deleted before inserting.
                if (oneClick) database.getCoverDao().deleteByAlbumId(token)
                // Each cover keeps its own id and is tied to the album through token.
                database.getCoverDao().insert(ArrayList(getAlbumsResponse.coverList.map {
                    BaseCoverWrapper(
                        id = it.id,
                        albumId = token,
                        cover = it
                    )
                }))
                // Null genre, filter type, year and country lists from the response are stored as
                // empty lists.
                database.getCustomizedAlbumInfoDao().insert(
                    CustomizedAlbumInfo(
                        albumId = token,
                        albumType = accessToken,
                        albumName = getAlbumsResponse.albumName,
                        backgroundImage = getAlbumsResponse.backgroundImage,
                        posterImage = getAlbumsResponse.posterImage,
                        genres = getAlbumsResponse.genres ?: emptyList(),
                        mediaFilterType = getAlbumsResponse.mediaFilterType ?: emptyList(),
                        releaseYear = getAlbumsResponse.releaseYear ?: emptyList(),
                        country = getAlbumsResponse.country ?: emptyList(),
                        fileTimestamp = getAlbumsResponse.fileTimestamp,
                        count = getAlbumsResponse.count
                    )
                )
            }

            1 -> {
                val loginMergeWrapperActivity = target as LoginMergeWrapperActivity
                val code = payload as String?
                MediaStore.stopScrape("UserLogin")
                // The one-click path sends the token pair as a JSON body to the one-click login
                // URL. The other path logs in with the activity's phone number and the payload
                // code.
                if (oneClick) {
                    loginMergeWrapperActivity.loginType = "oneclick"
                    // The map is serialized to JSON with Map as its declared type.
                    val jsonBody = JsonHelper.toJsonWithType(
                        mapOf("token" to token, "access_token" to accessToken),
                        Map::class.java
                    )
                    loginMergeWrapperActivity.dispatchRequest(
                        AccountOneClickLoginRequest(
                            1,
                            ApiConfig.Url.oneClickLoginUrl,
                            null,
                            jsonBody,
                            OneClickLoginListener(loginMergeWrapperActivity)
                        )
                    )
                } else {
                    // The code is force-unwrapped, so a null payload on this path throws a
                    // NullPointerException.
                    UserManager.login(
                        loginMergeWrapperActivity.phoneNumber,
                        code!!,
                        loginMergeWrapperActivity.wrapper.source,
                        loginMergeWrapperActivity
                    )
                }
            }
        }
    }
}
