/*
 * Sets one of two revision columns in the source_revisions rows that match a source id, written as
 * a function from a SQLiteConnection to an Int. Each branch prepares its statement, binds it,
 * steps it once and closes it.
 */
package com.netease.briritec.database.dao

import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection

/**
 * revisionKind 为 0 时更新 lastScrapeRevision，否则更新 mediaFilesRevision，返回受影响的行数。
 */
class RevisionUpdateFunction(
    private val revision: Long,
    private val sourceId: String,
    private val revisionKind: Int
) : Function1<SQLiteConnection, Int> {
    override fun invoke(connection: SQLiteConnection): Int {
        if (revisionKind == 0) {
            return connection.prepare("UPDATE source_revisions SET lastScrapeRevision = ? WHERE (sourceId = ?) ")
                .use { statement ->
                    statement.bindLong(1, revision)
                    statement.bindText(2, sourceId)
                    statement.step()
                    // Reads the number of rows changed by the statement just stepped. It is 0 when
                    // no row has this sourceId.
                    getTotalChangedRows(connection)
                }
        } else {
            return connection.prepare("UPDATE source_revisions SET mediaFilesRevision = ? WHERE (sourceId = ?) ")
                .use { statement ->
                    statement.bindLong(1, revision)
                    statement.bindText(2, sourceId)
                    statement.step()
                    getTotalChangedRows(connection)
                }
        }
    }
}
