/*
 * Defines the events table schema and deletes stored events by uuid inside one transaction. The
 * database is opened lazily from the shared DBHelper and is null if opening failed. remove returns
 * whether the delete finished without an SQLiteException.
 */
package com.netease.gpdd.fcount.db

import android.database.sqlite.SQLiteException
import com.netease.gpdd.fcount.model.FCountEvent

object EventTable {
    internal val db by lazy {
        try {
            DBHelper.INSTANCE.writableDatabase
        } catch (e: SQLiteException) {
            e.printStackTrace()
            null
        }
    }

    internal object column {
        const val id = "id"
        const val uuid = "uuid"
        const val appKey = "app_key"
        const val name = "name"
        const val params = "params"
    }

    internal val columns = arrayOf(
        column.id,
        column.uuid,
        column.appKey,
        column.name,
        column.params
    )

    /**
     * uuid is unique, so each event matches at most one row.
     */
    internal val createStatements = listOf(
        """
        CREATE TABLE IF NOT EXISTS events (
            `id` INTEGER PRIMARY KEY AUTOINCREMENT,
            `uuid` TEXT NOT NULL,
            `app_key` TEXT NOT NULL,
            `name` TEXT NOT NULL,
            `params` TEXT NOT NULL
        );
        """,
        """
        CREATE UNIQUE INDEX IF NOT EXISTS uuid ON events (uuid);
        """
    )

    internal fun remove(events: List<FCountEvent>): Boolean {
        // With no database, nothing is removed and the result is false.
        val db = db ?: return false
        try {
            db.beginTransaction()
            try {
                // Builds one placeholder per event, for example three events give "uuid in
                // (?,?,?)", and binds the uuids as arguments instead of placing them in the SQL
                // text.
                val where = "${column.uuid} in (${events.joinToString(",") {
                    "?"
                }})"
                val whereParams = events.map {
                    it.uuid
                }.toTypedArray()
                db.delete(
                    "events",
                    where,
                    whereParams
                )
                // Without this mark, endTransaction rolls the delete back. The finally block ends
                // the transaction even when delete throws.
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        } catch (e: SQLiteException) {
            e.printStackTrace()
            return false
        }
        return true
    }
}
