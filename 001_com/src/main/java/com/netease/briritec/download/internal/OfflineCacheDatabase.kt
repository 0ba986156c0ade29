/*
 * Declares a Room database at version 1 with the single task entity and its converters;
 * getInstance hands out one shared instance built on first use.
 */
package com.netease.briritec.download.internal

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.netease.briritec.download.OfflineCacheTask
import app.factory.ServiceFactory

@Database(entities = [OfflineCacheTask::class], version = 1, exportSchema = false)
@TypeConverters(OfflineCacheTask.Converters::class)
abstract class OfflineCacheDatabase : RoomDatabase() {
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still create only one
         * instance.
         */
        private val instanceLazy = lazy { ServiceFactory(17).invoke() as OfflineCacheDatabase }

        fun getInstance() = instanceLazy.value
    }

    abstract fun offlineCacheTaskDao(): OfflineCacheTaskDao
}
