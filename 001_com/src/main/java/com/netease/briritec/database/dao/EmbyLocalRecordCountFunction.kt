/*
 * Inserts EmbyLocalMediaRecordInfo rows and reports how many were written. Kind 0 reruns this
 * class with kind 1 through performBlocking on dao.db. Kind 1 hands ids to the insert adapter on
 * the given connection and gets back one row id per item.
 */
package com.netease.briritec.database.dao

import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import com.netease.briritec.model.EmbyLocalMediaRecordInfo

/** kind 0 在事务中插入并统计结果中不为 -1 的数量；其余情况直接交给插入适配器处理。 */
internal class EmbyLocalRecordCountFunction(
    val dao: EmbyLocalMediaRecordInfoDao_Impl,
    val ids: List<Any?>,
    val kind: Int,
) : (Any?) -> Any? {
    @Suppress("DEPRECATION", "unused", "ktlint:standard:property-naming")
    override fun invoke(connection: Any?): Any? {
        val _result: Any?
        when (this.kind) {
            0 -> {
                val _inlineExecResult: List<Long> =
                    performBlocking(
                        dao.db,
                        false,
                        true,
                        EmbyLocalRecordCountFunction(dao, this.ids, 1),
                    ) as List<Long>
                // An id of -1 marks an item that was not inserted, so [5, -1, 7] counts as 2.
                val _sumOfInserted: Int = _inlineExecResult.count { it != -1L }
                _result = _sumOfInserted
            }

            else -> _result = dao.insertAdapter.insertAndReturnIdsList(connection as SQLiteConnection, this.ids as List<EmbyLocalMediaRecordInfo>)
        }
        return _result
    }
}
