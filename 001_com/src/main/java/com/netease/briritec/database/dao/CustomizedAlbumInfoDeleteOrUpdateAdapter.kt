package com.netease.briritec.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter

import com.netease.briritec.model.CustomizedAlbumInfo

/**
 * Declares no overrides of its own, unlike the insert adapters.
 */
internal class CustomizedAlbumInfoDeleteOrUpdateAdapter :
    EntityDeleteOrUpdateAdapter<CustomizedAlbumInfo>()
