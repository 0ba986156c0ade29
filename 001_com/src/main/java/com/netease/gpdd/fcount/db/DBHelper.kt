/*
 * Opens the single SQLite database that holds both the config and events tables, and creates them
 * from each table's statements the first time the file is created. The file name is built once,
 * lazily: a fixed prefix, then an MD5 hash of the process name with the package removed, then a
 * hash of a session override when one is set. This gives separate processes and sessions separate
 * files. Both tables open their database from INSTANCE.
 */
package com.netease.gpdd.fcount.db

import android.app.ActivityManager
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Process
import com.netease.gpdd.fcount.FCountInsider
import com.netease.gpdd.fcount.util.ContextUtil
import com.netease.gpdd.fcount.util.Logger
import java.security.MessageDigest
import java.util.Locale

class DBHelper(
    context: Context,
    name: String,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int
) : SQLiteOpenHelper(context, name, factory, version) {
    override fun onCreate(db: SQLiteDatabase) {
        listOf(
            ConfigTable.schemaStatements,
            EventTable.createStatements
        ).forEach { statements ->
            statements.forEach {
                db.execSQL(it)
            }
        }
    }

    /**
     * Nothing is migrated, and onCreate runs only for a new file, so existing files keep the
     * tables they were created with.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        return
    }

    companion object {
        private const val DATABASE_VERSION = 1

        /**
         * Hex-encodes the digest with two lowercase digits per byte, for example byte 0x0a gives
         * "0a", so the name part is 32 characters.
         */
        private fun hashForFileName(text: String): String {
            val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray())
            return digest.joinToString("") {
                it.toUByte().toString(16).padStart(2, '0')
            }.lowercase(Locale.ROOT)
        }

        private val DB_NAME by lazy {
            val ctx = ContextUtil.app

            val androidKey = ctx.packageName
            val processNameSuffix = run {
                val am = (ctx.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
                val pid = Process.myPid()
                // Uses the name set on FCountInsider first, otherwise finds this pid among the
                // running processes. If neither gives a name, no suffix is added.
                val processName: String? = FCountInsider.processName ?: am?.runningAppProcesses?.firstOrNull { info ->
                    info.pid == pid
                }?.processName
                // For process "pkg:push" in package "pkg", this leaves ":push", which is then
                // hashed. The main process, named exactly after the package, leaves a blank string
                // and gets no suffix.
                processName?.replaceFirst(androidKey, "")
            }?.run {
                if (isBlank()) {
                    null
                } else {
                    hashForFileName(this)
                }
            }

            // A blank override is ignored, the same as no override.
            val sessionKey = FCountInsider.sessionOverride?.takeIf { it.isNotBlank() }?.let { hashForFileName(it) }

            buildString {
                append("com.netease.gpdd.fcount")
                processNameSuffix?.run {
                    append("_")
                    append(processNameSuffix)
                }
                sessionKey?.run {
                    append("_ID_")
                    append(sessionKey)
                }
            }.also {
                Logger.debug { "Using db name of ${it}, version ${DATABASE_VERSION}" }
            }
        }
        /**
         * Reading INSTANCE first resolves DB_NAME, so ContextUtil.app must already be available.
         */
        val INSTANCE by lazy { DBHelper(ContextUtil.app, DB_NAME, null, DATABASE_VERSION) }
    }
}
