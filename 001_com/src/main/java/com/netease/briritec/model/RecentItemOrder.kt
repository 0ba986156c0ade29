package com.netease.briritec.model

/**
 * The order of [sortRecentItems] for two items: newest updateTime first, ties broken by the item
 * key (itemName for local Emby records, id for the others) in ascending order.
 */
fun compareRecentItems(item1: IRecentItem, item2: IRecentItem): Int {
    val result = recentUpdateTime(item2).compareTo(recentUpdateTime(item1))
    return if (result != 0) result else recentKey(item1).compareTo(recentKey(item2))
}

private fun recentUpdateTime(item: IRecentItem): Long = when (item) {
    is EmbyLocalMediaRecordInfo -> item.updateTime
    is EmbyMediaRecordInfo -> item.updateTime
    is MediaRecordInfo -> item.updateTime
    else -> 0L
}

private fun recentKey(item: IRecentItem): String = when (item) {
    is EmbyLocalMediaRecordInfo -> item.itemName
    is EmbyMediaRecordInfo -> item.id
    is MediaRecordInfo -> item.id
    else -> ""
}
