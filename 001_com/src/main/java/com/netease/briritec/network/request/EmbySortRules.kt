/*
 * Holds the sort options offered for four kinds of library item (movie, series, boxset, folder),
 * each a list of SortRuleInfo entries read from JSON keys of the same names. loadDefault builds a
 * built-in set by parsing an embedded JSON literal through JsonHelper, so the defaults go through
 * the same deserialization path as any other JSON for this type. isValid accepts every instance.
 */
package com.netease.briritec.network.request

import com.netease.briritec.utils.JsonHelper
import com.ps.framework.network.Validatable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class EmbySortRules(
    @Json(name = "movie")
    val movieRules: List<SortRuleInfo>,
    @Json(name = "series")
    val seriesRules: List<SortRuleInfo>,
    @Json(name = "boxset")
    val boxsetRules: List<SortRuleInfo>,
    @Json(name = "folder")
    val folderRules: List<SortRuleInfo>,
) : Validatable {

    companion object {

        fun loadDefault(): EmbySortRules {
            // The parse result is cast to a nullable type and forced with !!, so a parse that
            // yields null throws NullPointerException here. Each "key" is a comma-separated list
            // of sort field names, for example "DateCreated,SortName", and SortName is the last
            // field of every key. trimIndent strips the shared leading indentation before parsing.
            return (JsonHelper.fromJsonClass(
                EmbySortRules::class.java, """
{
    "movie": [
        {
            "name": "添加时间",
            "key": "DateCreated,SortName"
        },
        {
            "name": "上映时间",
            "key": "ProductionYear,PremiereDate,SortName"
        },
        {
            "name": "影片评分",
            "key": "CommunityRating,SortName"
        },
        {
            "name": "影片名称",
            "key": "SortName"
        }
    ],
    "series": [
        {
            "name": "更新时间",
            "key": "DateLastContentAdded,SortName"
        },
        {
            "name": "添加时间",
            "key": "DateCreated,SortName"
        },
        {
            "name": "上映时间",
            "key": "ProductionYear,PremiereDate,SortName"
        },
        {
            "name": "影片评分",
            "key": "CommunityRating,SortName"
        },
        {
            "name": "影片名称",
            "key": "SortName"
        }
    ],
    "boxset": [
        {
            "name": "添加时间",
            "key": "DateCreated,SortName"
        },
        {
            "name": "影片评分",
            "key": "CommunityRating,SortName"
        },
        {
            "name": "影片名称",
            "key": "SortName"
        }
    ],
    "folder": [
        {
            "name": "添加时间",
            "key": "DateCreated,SortName"
        },
        {
            "name": "上映时间",
            "key": "ProductionYear,PremiereDate,SortName"
        },
        {
            "name": "影片评分",
            "key": "CommunityRating,SortName"
        },
        {
            "name": "影片名称",
            "key": "SortName"
        }
    ]
}
        """.trimIndent()
            ) as EmbySortRules?)!!
        }
    }

    /**
     * No rule list is checked, so even empty lists pass.
     */
    override fun isValid(): Boolean {
        return true
    }
}
