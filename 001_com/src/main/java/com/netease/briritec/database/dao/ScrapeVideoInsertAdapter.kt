/*
 * Maps one ScrapeVideo onto one row of scrape_videos for Room's insert calls. createQuery supplies
 * the INSERT OR REPLACE text with seventeen placeholders, and bind fills them for each entity:
 * first the video's own numeric fields, then the fields of its nested drivePath. Because of OR
 * REPLACE, a row that collides with an existing row on a unique or primary key constraint replaces
 * that row instead of failing the insert.
 */
package com.netease.briritec.database.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Binds a ScrapeVideo to the INSERT in createQuery(). Indexes 1 to 17 must follow that column list exactly,
 * so adding or reordering a column means changing both places.
 */
class ScrapeVideoInsertAdapter : EntityInsertAdapter<ScrapeVideo>() {
            protected override fun bind(statement: SQLiteStatement, entity: ScrapeVideo) {
                val size = entity.size
                // Nullable fields are bound as SQL NULL through bindNull(index). Non-null Int values are
                // widened to Long before binding.
                if (size == null) {
                    statement.bindNull(1)
                } else {
                    // size and totalDuration go to bindLong with no conversion, unlike the Int
                    // fields below that need toLong().
                    statement.bindLong(1, size)
                }
                val totalDuration = entity.totalDuration
                if (totalDuration == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindLong(2, totalDuration)
                }
                val resolutionWidth = entity.resolutionWidth
                if (resolutionWidth == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindLong(3, resolutionWidth.toLong())
                }
                val resolutionHeight = entity.resolutionHeight
                if (resolutionHeight == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindLong(4, resolutionHeight.toLong())
                }
                val mediaType = entity.mediaType
                if (mediaType == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindLong(5, mediaType.toLong())
                }
                // scanState and scrapeId are non-null, so they are bound without a null branch.
                statement.bindLong(6, entity.scanState.toLong())
                statement.bindLong(7, entity.scrapeId.toLong())
                val drivePath = entity.drivePath
                // The five text columns from sourceType to driveId have no null branch. From
                // parentFileId onward the values may be absent and are then stored as NULL.
                statement.bindText(8, drivePath.sourceType)
                statement.bindText(9, drivePath.sourceUserId)
                statement.bindText(10, drivePath.filePath)
                statement.bindText(11, drivePath.fileId)
                statement.bindText(12, drivePath.driveId)
                val parentFileId = drivePath.parentFileId
                if (parentFileId == null) {
                    statement.bindNull(13)
                } else {
                    statement.bindText(13, parentFileId)
                }
                val md5 = drivePath.md5
                if (md5 == null) {
                    statement.bindNull(14)
                } else {
                    statement.bindText(14, md5)
                }
                val publicService = drivePath.publicService
                if (publicService == null) {
                    statement.bindNull(15)
                } else {
                    statement.bindText(15, publicService)
                }
                val pickCode = drivePath.pickCode
                if (pickCode == null) {
                    statement.bindNull(16)
                } else {
                    statement.bindText(16, pickCode)
                }
                val m189CloudType = drivePath.m189CloudType
                if (m189CloudType == null) {
                    statement.bindNull(17)
                } else {
                    // m189CloudType is the only drivePath field stored as an integer rather than
                    // as text.
                    statement.bindLong(17, m189CloudType.toLong())
                }
            }

            protected override fun createQuery(): String {
                // The column order here sets each placeholder's position. For example, `filePath`
                // is the tenth column, so bind must put drivePath.filePath at index 10.
                return "INSERT OR REPLACE INTO `scrape_videos` (`size`,`totalDuration`,`resolutionWidth`,`resolutionHeight`,`mediaType`,`scanState`,`scrapeId`,`sourceType`,`sourceUserId`,`filePath`,`fileId`,`driveId`,`parentFileId`,`md5`,`publicService`,`pickCode`,`m189CloudType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
            }
        }
