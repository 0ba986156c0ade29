/*
 * Stores optional settings as key/value text rows in the SQLite "config" table and exposes them as
 * delegated properties. Reading a property turns its name into a snake_case key and queries the
 * value column. Writing replaces the row, or deletes it when the value is null. The database comes
 * lazily from the shared DBHelper. If it failed to open, reads return null and writes do nothing,
 * and SQLite errors are printed and swallowed.
 */
package com.netease.gpdd.fcount.db

import android.database.sqlite.SQLiteException
import androidx.core.content.contentValuesOf
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal object ConfigTable {
    /**
     * Kotlin's lazy caches the null from a failed open, so later calls do not retry opening.
     */
    private val db by lazy {
        try {
            DBHelper.INSTANCE.writableDatabase
        } catch (e: SQLiteException) {
            e.printStackTrace()
            null
        }
    }

    object Key

    private object column {
        const val value = "value"
    }

    private val columns = arrayOf(column.value)

    /**
     * DBHelper.onCreate runs these statements. The unique index on key is what makes replace in
     * putValue overwrite an existing row instead of adding a second one.
     */
    internal val schemaStatements = listOf(
        """
        CREATE TABLE IF NOT EXISTS config (
            `id` INTEGER PRIMARY KEY AUTOINCREMENT,
            `key` TEXT NOT NULL,
            `value` TEXT NOT NULL
        );
        """,

        """
        CREATE UNIQUE INDEX IF NOT EXISTS key ON config (key);
        """
    )

    private fun queryValue(key: String): String? {
        try {
            val result = db?.query(
                "config",
                columns,
                "key = ?", arrayOf(key),
                null, null, null
            ) ?: return null
            // use closes the cursor even if reading throws. Only the first matching row is read,
            // which the unique index makes the only one.
            return result.use {
                val valIndex = it.getColumnIndex(column.value)
                if (it.moveToNext())
                    it.getString(valIndex)
                else
                    null
            }
        } catch (e: SQLiteException) {
            e.printStackTrace()
            return null
        }
    }

    private fun putValue(key: String, value: String?) {
        // A null value deletes the key, so a later read of the property returns null again.
        if (value == null) {
            try {
                db?.delete("config", "key = ?", arrayOf(key))
            } catch (e: SQLiteException) {
                e.printStackTrace()
            }
        } else {
            try {
                db?.replace(
                    "config", null, contentValuesOf(
                        "key" to key,
                        column.value to value
                    )
                )
            } catch (e: SQLiteException) {
                e.printStackTrace()
            }
        }
    }

    // Keys are stored in snake_case, e.g. installId -> install_id
    private fun keyOf(property: KProperty<*>): String =
        property.name.replace(Regex("([A-Z])")) { "_" + it.value.lowercase() }

    private class StringField : ReadWriteProperty<ConfigTable, String?> {
        override fun getValue(thisRef: ConfigTable, property: KProperty<*>): String? =
            queryValue(keyOf(property))

        override fun setValue(thisRef: ConfigTable, property: KProperty<*>, value: String?) =
            putValue(keyOf(property), value)
    }
    /**
     * One delegate instance serves every String property, since it finds its row only from the
     * property it is given.
     */
    private val stringProperty = StringField()
    private fun stringProperty(): ReadWriteProperty<ConfigTable, String?> =
        stringProperty

    private class LongField : ReadWriteProperty<ConfigTable, Long?> {
        override fun getValue(thisRef: ConfigTable, property: KProperty<*>): Long? =
            queryValue(keyOf(property))?.toLong()

        /**
         * Longs are kept as decimal text, for example 42 is stored as "42" and read back with
         * toLong.
         */
        override fun setValue(thisRef: ConfigTable, property: KProperty<*>, value: Long?) =
            putValue(keyOf(property), value?.toString())
    }
    private val longProperty = LongField()
    private fun longProperty(): ReadWriteProperty<ConfigTable, Long?> =
        longProperty

    // 可空字段
    var installId by stringProperty()
    var initTime by longProperty()
}
