package com.netease.filmlytv.adapter

/**
 * Marker interface with no members for implementers to provide.
 */
interface IItemTouchHelperAdapter
