/*
 * Pairs a sort field with a direction, defaulting to ascending by NAME.
 */
package com.netease.briritec.model

data class SortConfig(
    val orderBy: SortOrderBy = SortOrderBy.NAME,
    val ascending: Boolean = true,
)
