/*
 * Picks the playback resolution for a media item from a list of offered ResolutionInfo entries,
 * and records the user's choice. getResolution runs on the IO dispatcher and tries four sources in
 * turn: the choice stored for this id in the database, a cap taken from the play params
 * (non-mobile only), the last choice saved for the source type in SharedPref, and finally the
 * highest StreamType priority. updateLocalResolutionById writes both the per-id row and the
 * per-source key that the two lookup paths read back. The preference keys used for reading and
 * writing must stay identical.
 */
package com.netease.briritec

import com.netease.briritec.database.AppDatabase
import com.netease.briritec.log.Ln
import com.netease.briritec.model.ResolutionSelectedInfo
import com.netease.briritec.model.StreamType
import com.netease.briritec.source.ResolutionInfo
import com.netease.briritec.source.SourceType
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.launchIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.withContext

object ResolutionUtils {
    suspend fun getResolution(
        sourceType: SourceType,
        id: String,
        infoList: List<ResolutionInfo?>,
        isMobile: Boolean
    ): ResolutionInfo? {
        return withContext(Dispatchers.IO) {
            Ln.logWarning(
                TAG,
                "getResolution, sourceType: $sourceType, id: $id, isMobile: $isMobile, infoList: $infoList"
            )
            // All five per-source keys are read up front, whatever the source type. Only the one
            // matching sourceType is consulted below.
            val localResolution = AppDatabase.getInstance().getResolutionSelectedDao().getResolutionById(id)
            val playParams = SharedPref.getPlayParams()
            val selectedResolutionAli = SharedPref.pref.getString("last_selected_resolution_ali", null)
            val selectedResolutionBaidu = SharedPref.pref.getString("last_selected_resolution_baidu", null)
            val selectedResolutionM139 = SharedPref.pref.getString("last_selected_resolution_m139", null)
            val selectedResolutionM123 = SharedPref.pref.getString("last_selected_resolution_m123", null)
            val selectedResolutionM115 = SharedPref.pref.getString("last_selected_resolution_m115", null)
            Ln.logWarning(
                TAG,
                "getResolution, localResolution: $localResolution, " +
                        "playParams.stream: ${playParams?.stream}, " +
                        "lastSelectedResolutionAli: $selectedResolutionAli, " +
                        "lastSelectedResolutionBaidu: $selectedResolutionBaidu, " +
                        "lastSelectedResolutionM139: $selectedResolutionM139, " +
                        "lastSelectedResolutionM123: $selectedResolutionM123"
            )
            // Null entries are dropped first, so an all-null list counts as empty and yields null.
            // Every later first() call relies on this list being non-empty.
            val nonNullList = infoList.filterNotNull()
            if (nonNullList.isEmpty()) {
                Ln.logInfo(TAG, "getResolution list empty")
                return@withContext null
            }
            // A per-id choice wins only if the offered list contains that exact resolution string;
            // otherwise selection falls through to the play-params cap.
            if (localResolution != null && nonNullList.any { it.resolution == localResolution }) {
                Ln.logWarning(TAG, "getResolution use localResolution")
                return@withContext nonNullList.first { it.resolution == localResolution }
            }
            val streamType = playParams?.stream
            // The play-params cap applies only off mobile, and only when a stream is set and
            // StreamType.isValid accepts it.
            if (!isMobile && streamType != null) {
                if (StreamType.isValid(streamType)) {
                    var hitResolutionInfo: ResolutionInfo? = null
                    // The loop only checks that some entry is at or under the cap. The entry
                    // actually returned comes from the sorted list below.
                    for (resolutionInfo in nonNullList) {
                        val priority = StreamType.getPriority(resolutionInfo.resolution)
                        if (priority <= StreamType.getPriority(streamType)) {
                            hitResolutionInfo = resolutionInfo
                            break
                        }
                    }
                    if (hitResolutionInfo != null) {
                        // Keeps entries whose priority does not exceed the cap and takes the
                        // highest of them. For example, with priorities 3, 1, 2 and a cap of 2,
                        // the filter leaves 1 and 2, and the item with priority 2 is returned. The
                        // loop above found a match under the same test, so first() cannot fail
                        // here.
                        val sortedList = nonNullList.filter { resolutionInfo ->
                            StreamType.getPriority(resolutionInfo.resolution) <= StreamType.getPriority(streamType)
                        }.sortedByDescending { StreamType.getPriority(it.resolution) }
                        Ln.logWarning(TAG, "getResolution use playParams, original list: $nonNullList")
                        Ln.logWarning(TAG, "getResolution use playParams, sortedList list: $sortedList")
                        return@withContext sortedList.first()
                    }
                }
            }
            // At most one of these five blocks can match, because sourceType equals a single
            // value. A saved choice missing from the list is ignored.
            if (sourceType == SourceType.alidrive) {
                if (selectedResolutionAli != null) {
                    if (nonNullList.any { it.resolution == selectedResolutionAli }) {
                        Ln.logInfo(TAG, "getResolution use lastSelectedResolutionAli")
                        return@withContext nonNullList.first { it.resolution == selectedResolutionAli }
                    }
                }
            }
            if (sourceType == SourceType.baidudrive) {
                if (selectedResolutionBaidu != null) {
                    if (nonNullList.any { it.resolution == selectedResolutionBaidu }) {
                        Ln.logInfo(TAG, "getResolution use lastSelectedResolutionBaidu")
                        return@withContext nonNullList.first { it.resolution == selectedResolutionBaidu }
                    }
                }
            }
            if (sourceType == SourceType.m139drive) {
                if (selectedResolutionM139 != null) {
                    if (nonNullList.any { it.resolution == selectedResolutionM139 }) {
                        Ln.logInfo(TAG, "getResolution use lastSelectedResolutionM139")
                        return@withContext nonNullList.first { it.resolution == selectedResolutionM139 }
                    }
                }
            }
            if (sourceType == SourceType.m123drive) {
                if (selectedResolutionM123 != null) {
                    if (nonNullList.any { it.resolution == selectedResolutionM123 }) {
                        Ln.logInfo(TAG, "getResolution use lastSelectedResolutionM123")
                        return@withContext nonNullList.first { it.resolution == selectedResolutionM123 }
                    }
                }
            }
            if (sourceType == SourceType.m115drive) {
                if (selectedResolutionM115 != null) {
                    if (nonNullList.any { it.resolution == selectedResolutionM115 }) {
                        Ln.logInfo(TAG, "getResolution use lastSelectedResolutionM115")
                        return@withContext nonNullList.first { it.resolution == selectedResolutionM115 }
                    }
                }
            }

            // This is the last fallback, reached when no earlier rule matched. sortedByDescending
            // is stable, so entries with equal priority keep their original order.
            val sortedList = nonNullList.sortedByDescending { StreamType.getPriority(it.resolution) }
            Ln.logWarning(TAG, "getResolution final, original list: $nonNullList, sortedList: $sortedList")
            sortedList.first()
        }
    }

    /**
     * Converts the enum to its value string and delegates to the string overload, which switches
     * to IO itself.
     */
    suspend fun getResolutionForQuickPlay(sourceType: SourceType, id: String): String? {
        return withContext(Dispatchers.IO) {
            getResolutionForQuickPlay(sourceType.value, id)
        }
    }

    /**
     * Returns only a resolution string, with nothing to check it against. A per-id entry takes
     * precedence over the per-source last choice. An unrecognised sourceType leaves only the
     * per-id lookup, and null comes back when neither value exists.
     */
    suspend fun getResolutionForQuickPlay(sourceType: String, id: String): String? {
        return withContext(Dispatchers.IO) {
            val localResolution = AppDatabase.getInstance().getResolutionSelectedDao().getResolutionById(id)
            val selectedResolution = when (sourceType) {
                SOURCE_TYPE_ALIDRIVE -> SharedPref.pref.getString("last_selected_resolution_ali", null)
                SOURCE_TYPE_BAIDUDRIVE -> SharedPref.pref.getString("last_selected_resolution_baidu", null)
                SOURCE_TYPE_M139DRIVE -> SharedPref.pref.getString("last_selected_resolution_m139", null)
                SOURCE_TYPE_M123DRIVE -> SharedPref.pref.getString("last_selected_resolution_m123", null)
                SOURCE_TYPE_M115DRIVE -> SharedPref.pref.getString("last_selected_resolution_m115", null)
                else -> null
            }
            Ln.logWarning(
                TAG,
                "getResolutionForQuickPlay, selectedResolution: $selectedResolution, localResolution: $localResolution, sourceType: $sourceType, id: $id"
            )
            // Unlike getResolution, this result is not checked against any offered list. The
            // caller may therefore receive a resolution the item does not provide.
            localResolution ?: selectedResolution
        }
    }

    /**
     * The call is fire-and-forget. It returns before anything is written, so an immediate
     * getResolution call may still see the old values.
     */
    fun updateLocalResolutionById(sourceType: String, id: String, resolution: String) {
        Ln.logWarning(TAG, "updateLocalResolutionById $sourceType $id $resolution")
        GlobalScope.launchIO {
            // The per-id row is written for every source type, including ones the when below does
            // not recognise.
            AppDatabase.getInstance().getResolutionSelectedDao().insert(
                ResolutionSelectedInfo(id, resolution)
            )
            // The when has no else branch, so an unknown sourceType saves no per-source default.
            // commit() writes synchronously, which is acceptable because this runs inside the IO
            // launch.
            when (sourceType) {
                SOURCE_TYPE_ALIDRIVE -> SharedPref.pref.edit()
                    .putString("last_selected_resolution_ali", resolution).commit()

                SOURCE_TYPE_BAIDUDRIVE -> SharedPref.pref.edit()
                    .putString("last_selected_resolution_baidu", resolution).commit()

                SOURCE_TYPE_M139DRIVE -> SharedPref.pref.edit()
                    .putString("last_selected_resolution_m139", resolution).commit()

                SOURCE_TYPE_M123DRIVE -> SharedPref.pref.edit()
                    .putString("last_selected_resolution_m123", resolution).commit()

                SOURCE_TYPE_M115DRIVE -> SharedPref.pref.edit()
                    .putString("last_selected_resolution_m115", resolution).commit()
            }
        }
    }

    private const val TAG = "ResolutionUtils"
    /**
     * These strings are compared against the sourceType argument of the string overloads. They
     * must equal the SourceType.value strings for the enum overload to reach the per-source keys.
     */
    private const val SOURCE_TYPE_ALIDRIVE = "alidrive"
    private const val SOURCE_TYPE_BAIDUDRIVE = "baidudrive"
    private const val SOURCE_TYPE_M123DRIVE = "m123drive"
    private const val SOURCE_TYPE_M115DRIVE = "m115drive"
    private const val SOURCE_TYPE_M139DRIVE = "m139drive"
}
