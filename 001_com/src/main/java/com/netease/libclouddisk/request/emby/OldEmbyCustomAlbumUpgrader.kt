/*
 * Migrates locally stored custom Emby albums to new ids by asking a server. A run reads every
 * stored album and turns each one whose stored item parses into an OldEmbyCustomAlbumData. It
 * posts that list as JSON, and on success writes the returned old-to-new id pairs back through the
 * album DAO in two passes, one for movie ids and one for series ids. A single-permit semaphore
 * stops runs from overlapping, and the permit stays held while the request is in flight.
 */
package com.netease.libclouddisk.request.emby

import com.android.volley.Request
import com.android.volley.VolleyError
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.event.EmbyCustomAlbumUpgradeEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.launchIO
import com.ps.framework.network.RequestManager
import com.ps.framework.utils.getAppContext
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.sync.Semaphore
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

object OldEmbyCustomAlbumUpgrader {
    private const val LOG_TAG = "OldEmbyCustomAlbumUpgrader"

    /**
     * Held from the start of a run until a network callback finishes, so a call made during that
     * window does nothing.
     */
    private val semaphore = Semaphore(1)

    fun upgradeOldCustomId() {
        GlobalScope.launchIO {
            // 非阻塞的获取信号量
            if (!semaphore.tryAcquire()) {
                // tryAcquire fails while another run holds the permit, so this call is dropped,
                // not queued.
                return@launchIO
            }

            val allCustomAlbums = AppDatabase.getInstance().getCustomEmbyAlbumDao().getAll()
            if (allCustomAlbums.isEmpty()) {
                // Released before returning, otherwise every later call would be skipped.
                semaphore.release()

                Ln.logError(LOG_TAG, "no old custom emby album need to upgrade.")

                return@launchIO
            }

            Ln.logError(LOG_TAG, "upgrade old custom emby album.")

            val requestManager = RequestManager.getInstance(getAppContext())

            // Albums whose stored item JSON yields null are left out of the request. The id sent
            // is the movie id, or the series id when the movie id is empty: movieId "" with
            // seriesId "42" sends "42".
            val upgradeParams = allCustomAlbums.mapNotNull {
                val item = JsonHelper.fromJsonClass(EmbyItem::class.java, it.embyItemJson) as EmbyItem?
                if (item != null) {
                    OldEmbyCustomAlbumData(
                        it.movieId.ifEmpty { it.seriesId },
                        it.sourceUserId,
                        item.id
                    )
                } else {
                    null
                }
            }

            val upgradeListener = object : BaseNetworkListener<EmbyCustomAlbumUpgradeResponse>() {
                override fun onSuccess(response: EmbyCustomAlbumUpgradeResponse) {
                    val updateResponse = response

                    // The database work runs in a new background coroutine, and the permit is
                    // released only at its end.
                    GlobalScope.launchIO {
                        // Keeps each returned pair whose old id equals some album's movie id; the
                        // break adds a pair at most once even when several albums share that id.
                        val movieIdUpgradeInfos = ArrayList<EmbyCustomAlbumUpgradeInfo>()
                        for (upgradeInfo in updateResponse.getList()) {
                            if (allCustomAlbums.isEmpty()) {
                                continue
                            }
                            for (customAlbum in allCustomAlbums) {
                                if (customAlbum.movieId == upgradeInfo.old) {
                                    movieIdUpgradeInfos.add(upgradeInfo)
                                    break
                                }
                            }
                        }

                        val movieIdUpgradeParams = movieIdUpgradeInfos.map {
                            it.old to it.new
                        }

                        // count starts with the result of insertItems for the movie-id pairs. A
                        // pair whose old id also matches a series id is passed again below.
                        var count = AppDatabase.getInstance().getCustomEmbyAlbumDao().insertItems(ArrayList(movieIdUpgradeParams))

                        val seriesIdUpgradeInfos = ArrayList<EmbyCustomAlbumUpgradeInfo>()
                        for (upgradeInfo in updateResponse.getList()) {
                            if (allCustomAlbums.isEmpty()) {
                                continue
                            }
                            for (customAlbum in allCustomAlbums) {
                                if (customAlbum.seriesId == upgradeInfo.old) {
                                    seriesIdUpgradeInfos.add(upgradeInfo)
                                    break
                                }
                            }
                        }

                        val seriesIdUpgradeParams = seriesIdUpgradeInfos.map {
                            it.old to it.new
                        }

                        count += AppDatabase.getInstance().getCustomEmbyAlbumDao().replaceItems(ArrayList(seriesIdUpgradeParams))
                        // The event is posted only for a non-zero total; 2 movie updates plus 1
                        // series update post a count of 3.
                        if (count > 0) {
                            EventBus.getDefault().post(EmbyCustomAlbumUpgradeEvent(count))
                        }

                        Ln.logError(LOG_TAG, "upgrade old custom emby album: $count")

                        semaphore.release()
                    }
                }

                override fun onError(error: VolleyError) {
                    Ln.logInfo(LOG_TAG, "upgrade old custom emby album error: $error")
                    semaphore.release()
                }

                // Both failure paths release the permit so that a later call can run again.
                override fun onFailure(response: FailureResponse<EmbyCustomAlbumUpgradeResponse>): Boolean {
                    Ln.logInfo(LOG_TAG, "upgrade old custom emby album failed: $response")
                    semaphore.release()
                    return true
                }
            }

            // The body has the form {"tmdb_id_list": [...]}, with each entry serialized by
            // JsonHelper.toJson2.
            val body = JSONObject().apply {
                put("tmdb_id_list", JSONArray(upgradeParams.map {
                    JSONObject(JsonHelper.toJson2(it))
                }))
            }.toString()

            // The JSON body goes in the header argument, and params is null.
            requestManager.addRequest(EmbyCustomAlbumUpgradeRequest(method = Request.Method.POST,
                    url = ApiConfig.Url.customUpgradeUrl,
                    params = null, header = body, listener = upgradeListener))
        }
    }
}
