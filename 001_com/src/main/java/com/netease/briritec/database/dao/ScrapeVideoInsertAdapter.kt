package com.netease.briritec.database.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Binds a ScrapeVideo to the INSERT in b(). Indexes 1 to 17 must follow that column list exactly,
 * so adding or reordering a column means changing both places.
 */
class ScrapeVideoInsertAdapter : EntityInsertAdapter<ScrapeVideo>() {
            public override fun a(statement: SQLiteStatement, entity: ScrapeVideo) {
                val size = entity.size
                // Nullable fields are bound as SQL NULL through s(index). Non-null Int values are
                // widened to Long before binding.
                if (size == null) {
                    statement.s(1)
                } else {
                    statement.o(1, size)
                }
                val totalDuration = entity.totalDuration
                if (totalDuration == null) {
                    statement.s(2)
                } else {
                    statement.o(2, totalDuration)
                }
                val resolutionWidth = entity.resolutionWidth
                if (resolutionWidth == null) {
                    statement.s(3)
                } else {
                    statement.o(3, resolutionWidth.toLong())
                }
                val resolutionHeight = entity.resolutionHeight
                if (resolutionHeight == null) {
                    statement.s(4)
                } else {
                    statement.o(4, resolutionHeight.toLong())
                }
                val mediaType = entity.mediaType
                if (mediaType == null) {
                    statement.s(5)
                } else {
                    statement.o(5, mediaType.toLong())
                }
                statement.o(6, entity.scanState.toLong())
                statement.o(7, entity.scrapeId.toLong())
                val drivePath = entity.drivePath
                // Indexes 8 to 12 are bound with no null branch. Indexes 13 to 17 get one.
                statement.M(8, drivePath.sourceType)
                statement.M(9, drivePath.sourceUserId)
                statement.M(10, drivePath.filePath)
                statement.M(11, drivePath.fileId)
                statement.M(12, drivePath.driveId)
                val parentFileId = drivePath.parentFileId
                if (parentFileId == null) {
                    statement.s(13)
                } else {
                    statement.M(13, parentFileId)
                }
                val md5 = drivePath.md5
                if (md5 == null) {
                    statement.s(14)
                } else {
                    statement.M(14, md5)
                }
                val publicService = drivePath.publicService
                if (publicService == null) {
                    statement.s(15)
                } else {
                    statement.M(15, publicService)
                }
                val pickCode = drivePath.pickCode
                if (pickCode == null) {
                    statement.s(16)
                } else {
                    statement.M(16, pickCode)
                }
                val m189CloudType = drivePath.m189CloudType
                if (m189CloudType == null) {
                    statement.s(17)
                } else {
                    statement.o(17, m189CloudType.toLong())
                }
            }

            public override fun b(): String {
                // OR REPLACE makes a row that conflicts on a unique key replace the stored row, so
                // the insert does not fail.
                return "INSERT OR REPLACE INTO `scrape_videos` (`size`,`totalDuration`,`resolutionWidth`,`resolutionHeight`,`mediaType`,`scanState`,`scrapeId`,`sourceType`,`sourceUserId`,`filePath`,`fileId`,`driveId`,`parentFileId`,`md5`,`publicService`,`pickCode`,`m189CloudType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
            }
        }
