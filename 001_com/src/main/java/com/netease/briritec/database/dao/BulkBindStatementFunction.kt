/*
 * Prepares the SQL it was built with on the connection given to invoke, binds every element of
 * args to the placeholders from index 1 upward, steps the statement once and returns the number of
 * rows it changed. kind picks how elements are bound: 0 as text, 1 as 64-bit integers, and any
 * other value as integers first narrowed to Int. The statement is closed in a finally block
 * whether binding and stepping succeed or throw.
 */
package com.netease.briritec.database.dao

import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

/** 把参数从下标 1 起依次绑定到给定 SQL 上执行，返回变更的行数。 */
internal class BulkBindStatementFunction(
    val sql: String,
    val kind: Int,
    val args: List<Any?>,
) : (Any?) -> Any? {
    @Suppress("DEPRECATION", "unused", "ktlint:standard:property-naming")
    override fun invoke(connection: Any?): Any? {
        val _stmt: SQLiteStatement
        val _stmt_1: SQLiteStatement
        val _result: Any?
        when (this.kind) {
            0 -> {
                _stmt_1 = (connection as SQLiteConnection).prepare(this.sql)
                try {
                    var _argIndex: Int = 1
                    // The sql must hold at least args.size placeholders. An empty list binds
                    // nothing, and any placeholder left unbound is NULL when the statement runs.
                    for (rowId in this.args as List<String>) {
                        _stmt_1.bindText(_argIndex, rowId)
                        _argIndex += 1
                    }
                    _stmt_1.step()
                    _result = getTotalChangedRows(connection)
                } finally {
                    _stmt_1.close()
                }
            }
            1 -> {
                val _stmt_2: SQLiteStatement = (connection as SQLiteConnection).prepare(this.sql)
                try {
                    var _argIndex_1: Int = 1
                    for (_item in this.args as List<Number>) {
                        _stmt_2.bindLong(_argIndex_1, _item.toLong())
                        _argIndex_1 += 1
                    }
                    _stmt_2.step()
                    _result = getTotalChangedRows(connection)
                } finally {
                    _stmt_2.close()
                }
            }

            else -> {
                _stmt = (connection as SQLiteConnection).prepare(this.sql)
                try {
                    var _argIndex_2: Int = 1
                    for (videoId in this.args as List<Number>) {
                        // toInt() keeps only the low 32 bits, so 4294967297 is bound as 1 while 42
                        // stays 42.
                        _stmt.bindLong(_argIndex_2, videoId.toInt().toLong())
                        _argIndex_2 += 1
                    }
                    _stmt.step()
                    _result = getTotalChangedRows(connection)
                } finally {
                    _stmt.close()
                }
            }
        }
        return _result
    }
}
