package com.netease.briritec.model

import java.util.Calendar

/**
 * The filter rows of a typed search inside one media server (TypedSearchFragment): the item type
 * ("emby_filter_type", required), the sort order ("emby_sort", required) and the release year
 * ("emby_release_year"). The server's own genre row is put in at index 2. Each key is the value the
 * server's Items query takes (IncludeItemTypes, SortBy, Years).
 */
class SourceTypeFilter(val items: List<Filter>) {

    companion object {
        fun default(): SourceTypeFilter {
            val year = Calendar.getInstance().get(Calendar.YEAR)
            val years = ArrayList<FilterItem>()
            for (y in year downTo year - 4) {
                years.add(FilterItem(y.toString(), y.toString()))
            }
            // Earlier years go in five-year spans, sent as the list of their years.
            for (end in listOf(year - 5, year - 10, year - 15)) {
                val span = (end downTo end - 4).joinToString(",")
                years.add(FilterItem("${end - 4}-$end", span))
            }
            return SourceTypeFilter(
                listOf(
                    Filter(
                        "Type", "emby_filter_type", true,
                        listOf(FilterItem("All", "Movie,Series"), FilterItem("Movies", "Movie"), FilterItem("Series", "Series"))
                    ),
                    Filter(
                        "Sort", "emby_sort", true,
                        listOf(
                            FilterItem("Date added", "DateCreated,SortName"),
                            FilterItem("Release date", "PremiereDate,SortName"),
                            FilterItem("Rating", "CommunityRating,SortName"),
                            FilterItem("Name", "SortName")
                        )
                    ),
                    Filter("Year", "emby_release_year", false, years)
                )
            )
        }
    }
}
