/*
 * Executes one prepared SQL statement with positional text arguments on a connection passed in
 * untyped, for example the tmdb id delete issued from LocalMediaRecordDeleteAction through
 * performBlocking. Every kind prepares, binds, steps once and closes in finally; they differ only
 * in whether a changed-row count is returned.
 */
package com.netease.briritec.database.dao

import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection

/**
 * Runs [sql] with every entry of [args] bound as text. Kinds 1 and 2 return the
 * number of changed rows, the other kinds return [Unit].
 */
class SqlBindAction(
    val sql: String,
    val args: ArrayList<String>,
    val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(_connection: Any?): Any? {
        val connection = _connection as SQLiteConnection
        when (kind) {
            0 -> {
                val stmt = connection.prepare(sql)
                try {
                    // SQLite parameters are 1-based, so list index 0 binds ?1; args x and y fill
                    // the first two placeholders, and args must match the placeholders in sql in
                    // count and order.
                    args.forEachIndexed { index, item ->
                        val _argIndex: Int = index + 1
                        stmt.bindText(_argIndex, item)
                    }
                    // A single step is enough for statements that return no rows, such as DELETE
                    // or UPDATE; its boolean result is not checked.
                    stmt.step()
                } finally {
                    stmt.close()
                }
                return Unit
            }

            1 -> {
                val stmt = connection.prepare(sql)
                try {
                    args.forEachIndexed { index, item ->
                        val _argIndex: Int = index + 1
                        stmt.bindText(_argIndex, item)
                    }
                    stmt.step()
                    // Read while the statement is still open, before finally closes it, so the
                    // count getTotalChangedRows reports follows this execution.
                    return getTotalChangedRows(connection)
                } finally {
                    stmt.close()
                }
            }

            2 -> {
                val stmt = connection.prepare(sql)
                try {
                    args.forEachIndexed { index, item ->
                        val _argIndex: Int = index + 1
                        stmt.bindText(_argIndex, item)
                    }
                    stmt.step()
                    // Same as kind 1, so either kind gives the caller the changed-row count as an
                    // Int.
                    return getTotalChangedRows(connection)
                } finally {
                    stmt.close()
                }
            }

            3 -> {
                val stmt = connection.prepare(sql)
                try {
                    args.forEachIndexed { index, item ->
                        val _argIndex: Int = index + 1
                        stmt.bindText(_argIndex, item)
                    }
                    stmt.step()
                } finally {
                    stmt.close()
                }
                return Unit
            }

            else -> {
                // Any kind other than 0 to 3, negative values included, lands here and behaves
                // like kind 0.
                val stmt = connection.prepare(sql)
                try {
                    args.forEachIndexed { index, item ->
                        val _argIndex: Int = index + 1
                        stmt.bindText(_argIndex, item)
                    }
                    stmt.step()
                } finally {
                    stmt.close()
                }
                return Unit
            }
        }
    }
}
