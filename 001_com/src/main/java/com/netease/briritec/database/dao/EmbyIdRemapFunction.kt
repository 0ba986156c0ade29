/*
 * Rewrites ids in custom_emby_album one pair at a time, replacing the first value of each pair
 * with the second, and sums the rows changed. Kind 0 runs the movie_id update of
 * EmbyRecordSqlFunction and any other kind runs the series_id update. Each pair goes through its
 * own performBlocking call on dao.database, not through the connection passed in.
 */
package com.netease.briritec.database.dao

import androidx.room.util.performBlocking

/** 逐对把旧 ID 替换为新 ID（kind 0 为 movie_id，其余为 series_id），失败的对被跳过，返回更新的总行数。 */
internal class EmbyIdRemapFunction(
    val dao: CustomEmbyAlbumDao_Impl,
    val idPairs: ArrayList<*>,
    val kind: Int,
) : (Any?) -> Any? {
    @Suppress("DEPRECATION", "unused", "ktlint:standard:property-naming")
    override fun invoke(connection: Any?): Any? {
        val _result: Any?
        when (this.kind) {
            0 -> {
                var _updatedCount: Long = 0L
                for (idPair in this.idPairs as ArrayList<Pair<String, String>>) {
                    // A pair whose update throws adds nothing: the exception is dropped and the
                    // loop goes on. For pairs [(a,b),(c,d)] where the first changes 2 rows and the
                    // second throws, the result is 2.
                    try {
                        val oldId = idPair.first as String
                        val newId = idPair.second as String
                        _updatedCount +=
                            (performBlocking(dao.database, false, true, EmbyRecordSqlFunction(newId, oldId, 1))
                                as Number).toInt()
                    } catch (_: Throwable) {
                    }
                }
                _result = _updatedCount
            }

            else -> {
                var _updatedCount_1: Long = 0L
                for (idPair_1 in this.idPairs as ArrayList<Pair<String, String>>) {
                    try {
                        val oldId_1 = idPair_1.first as String
                        val newId_1 = idPair_1.second as String
                        _updatedCount_1 +=
                            (performBlocking(dao.database, false, true, EmbyRecordSqlFunction(newId_1, oldId_1, 0))
                                as Number).toInt()
                    } catch (_: Throwable) {
                    }
                }
                _result = _updatedCount_1
            }
        }
        return _result
    }
}
