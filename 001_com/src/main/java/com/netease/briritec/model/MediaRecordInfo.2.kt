package com.netease.briritec.model

/**
 * Sorts in place, newest updateTime first. Items of any other type count as time 0 with key "", so
 * they sort after every record with a positive time.
 */
fun sortRecentItems(items: MutableList<IRecentItem>) {
    items.sortWith { item1, item2 ->
        val updateTime1 = when (item1) {
            is EmbyLocalMediaRecordInfo -> item1.updateTime
            is EmbyMediaRecordInfo -> item1.updateTime
            is MediaRecordInfo -> item1.updateTime
            else -> 0L
        }
        val updateTime2 = when (item2) {
            is EmbyLocalMediaRecordInfo -> item2.updateTime
            is EmbyMediaRecordInfo -> item2.updateTime
            is MediaRecordInfo -> item2.updateTime
            else -> 0L
        }
        // Local Emby records use itemName as the key and the others use id. The key only orders
        // items whose updateTime is equal.
        val key1 = when (item1) {
            is EmbyLocalMediaRecordInfo -> item1.itemName
            is EmbyMediaRecordInfo -> item1.id
            is MediaRecordInfo -> item1.id
            else -> ""
        }
        val key2 = when (item2) {
            is EmbyLocalMediaRecordInfo -> item2.itemName
            is EmbyMediaRecordInfo -> item2.id
            is MediaRecordInfo -> item2.id
            else -> ""
        }
        // Newest first, ties broken by the item key in ascending order
        val result = updateTime2.compareTo(updateTime1)
        if (result != 0) result else key1.compareTo(key2)
    }
}
