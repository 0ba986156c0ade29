package com.netease.briritec.model.cover

import androidx.room.Entity
import androidx.room.TypeConverters

/**
 * BaseCover数据库包装类
 *
 * @param id cover id
 * @param albumId 关联专辑id
 * @param cover 推荐数据
 */
@Entity(primaryKeys = ["id", "albumId"])
@TypeConverters
class BaseCoverWrapper constructor(
        val id: String,
        val albumId: String,
        val cover: BaseCover?,
)
