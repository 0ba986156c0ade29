package com.netease.briritec.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

/**
 * The count queries return 0 both when the revision matches and when no row exists for sourceId.
 * insert uses Room's default ABORT conflict strategy.
 */
@Dao
interface SourceRevisionsDao {
    /**
     * 获取source对应的版本号
     *
     * @param sourceId 资源ID
     * @return 版本号列表
     */
    @Query("SELECT * FROM SourceRevision WHERE sourceId = :sourceId")
    fun getBySourceId(sourceId: String?): List<SourceRevision>

    /**
     * 获取所有source的版本号
     */
    @Query("SELECT * FROM SourceRevision")
    fun getAll(): List<SourceRevision>

    /**
     * 插入版本号
     *
     * @param revisions 版本号列表
     */
    @Insert
    fun insert(revisions: List<SourceRevision>)

    /**
     * 判断源文件版本是否变化
     *
     * @param currentRevision 当前版本号
     * @param sourceId        资源ID
     * @return 版本发生变化的记录数
     */
    @Query("SELECT COUNT(1) FROM SourceRevision WHERE mediaFilesRevision != :currentRevision AND sourceId = :sourceId ")
    fun countMediaChanged(currentRevision: Long, sourceId: String): Int

    /**
     * 判断资源刮削结果是否变化
     *
     * @param currentRevision 当前版本号
     * @param sourceId        资源ID
     * @return 版本发生变化的记录数
     */
    @Query("SELECT COUNT(1) FROM SourceRevision WHERE lastScrapeRevision != :currentRevision AND sourceId = :sourceId ")
    fun countScrapeChanged(currentRevision: Long, sourceId: String): Int

    /**
     * Sets mediaFilesRevision of the row of [sourceId]; returns the rows changed (0 when none).
     */
    @Query("UPDATE source_revisions SET mediaFilesRevision = :revision WHERE (sourceId = :sourceId)")
    fun updateRevision(revision: Long, sourceId: String): Int

    /**
     * 根据源ID删除; a null sourceId deletes every row.
     */
    @Query("DELETE FROM source_revisions WHERE :sourceId IS NULL or sourceId = :sourceId")
    fun deleteBySourceId(sourceId: String?): Int
}
