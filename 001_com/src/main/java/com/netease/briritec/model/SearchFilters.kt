/*
 * Holds one top-level search filter group as a Moshi-mapped data class, and supplies a built-in
 * group parsed from an embedded JSON literal. Each instance carries a name, a key and a list of
 * TypeFilter entries read from the JSON field "value". Through ITypedFilter it reports its key as
 * key() and its name as value(). isValid() combines a check on name and key with a check on the
 * entry list. defaultFilters() passes the literal to JsonHelper.fromJsonClass on every call and
 * forces a non-null result, so a parse that yields null ends in an exception rather than an empty
 * group. The companion keeps no fields, so instances share no state through this class.
 */
package com.netease.briritec.model

import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.utils.JsonHelper
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi's code generator builds the adapter for this class, so the constructor defaults apply when
 * a field is absent: a payload without "name" or "key" leaves "", and one without "value" leaves
 * an empty mutable list. The JSON field "value" is mapped onto the property types, so renaming the
 * Kotlin property keeps the wire format, but changing the annotation does not. As a data class,
 * equals and hashCode cover name, key and the list contents. Reassigning name or key, or mutating
 * types, therefore changes the hash of an instance already stored in a hash-based set or map.
 * copy() gives the new instance the same list object as the original.
 */
@JsonClass(generateAdapter = true)
data class SearchFilters(
    @Json(name = "name") var name: String = "",
    @Json(name = "key") var key: String = "",
    @Json(name = "value") val types: MutableList<TypeFilter> = mutableListOf(),
) : DataResponse, ITypedFilter {
    /**
     * Meets ITypedFilter by handing back the key property as it stands at call time. Because key
     * is a var, a later reassignment changes what this returns. An instance built from JSON that
     * lacked "key" returns the empty default. For the group built by defaultFilters() the result
     * is "media_filter_type", the top-level key of the embedded literal.
     */
    override fun key(): String {
        // Returns the stored String as it is, with no trimming or other change, so any whitespace
        // present in the parsed payload reaches the caller.
        return key
    }

    /**
     * value() returns the name property, not the list read from the JSON field "value". A caller
     * that wants the TypeFilter entries must read types instead. For the group from
     * defaultFilters() this is the top-level "name" string of the literal below. As with key(),
     * the answer follows any later reassignment of the var.
     */
    override fun value(): String {
        // No fallback is applied, so an instance parsed without "name" returns the empty default
        // here.
        return name
    }

    /**
     * Reports whether the group can be used. Name and key are handed together to
     * ValidateUtils.allNotEmpty, and the types list to ValidateUtils.allValid, and both calls must
     * return true. Because && short-circuits, allValid is never called when the name-and-key check
     * returns false, so any per-entry work it does is skipped for such a group. The per-entry
     * rules live in TypeFilter and ValidateUtils, not here, so changing what counts as a valid
     * entry means changing them.
     */
    override fun isValid(): Boolean {
        // Nothing is cached, so each call reflects the current name, key and list contents.
        // Reassigning name or key, or adding and removing entries in types, after one check can
        // change the answer of the next call. A caller that validates once and then edits the
        // object must call this again before relying on the result.
        return ValidateUtils.allNotEmpty(name, key) && ValidateUtils.allValid(types)
    }

    /**
     * Holds only the factory below and no fields, so calls to it share nothing through this
     * object.
     */
    companion object {
        /**
         * Produces the built-in group by parsing the literal below into SearchFilters::class.java
         * through JsonHelper.fromJsonClass. The literal is handed over again on every call, and
         * nothing here keeps the result. In the literal, the six entries under "value" have
         * numeric keys 10, 3, 2, 11, 12 and 13. The first five each carry four items, keyed
         * sort_type, genres, country and release_year; the entry keyed 13 has three items, with no
         * genres item. Genre option counts run 25, 16, 19, 8 and 6 across those five entries.
         * Country option counts run 21, 21, 21, 3, 2 and 2 across all six.
         */
        fun defaultFilters(): SearchFilters {
            // The literal is a raw string, so its indentation and line breaks reach the parser
            // unchanged; JSON ignores that whitespace, so no trimIndent is needed. It contains no
            // dollar sign, so no template substitution happens; adding one before an identifier or
            // brace would splice a Kotlin value into the text. Every sort_type item offers three
            // options, update_timestamp, release_year and vote, and only the entry keyed 10 marks
            // its sort item with "is_required": true. Each release_year item lists nine options
            // with string keys, including ranges such as "2020-2016". In genre, country and year
            // options the name and key are the same text.
            val json = """
                    {
                        "name": "分类",
                        "key": "media_filter_type",
                        "value": [{
                            "name": "全部",
                            "key": 10,
                            "items": [{
                                "name": "排序",
                                "key": "sort_type",
                                "is_required": true,
                                "value": [{
                                    "name": "最新更新",
                                    "key": "update_timestamp"
                                }, {
                                    "name": "最新上映",
                                    "key": "release_year"
                                }, {
                                    "name": "高分好评",
                                    "key": "vote"
                                }]
                            }, {
                                "name": "类型",
                                "key": "genres",
                                "value": [{
                                    "name": "剧情",
                                    "key": "剧情"
                                }, {
                                    "name": "喜剧",
                                    "key": "喜剧"
                                }, {
                                    "name": "动作",
                                    "key": "动作"
                                }, {
                                    "name": "爱情",
                                    "key": "爱情"
                                }, {
                                    "name": "惊悚",
                                    "key": "惊悚"
                                }, {
                                    "name": "犯罪",
                                    "key": "犯罪"
                                }, {
                                    "name": "悬疑",
                                    "key": "悬疑"
                                }, {
                                    "name": "战争",
                                    "key": "战争"
                                }, {
                                    "name": "科幻",
                                    "key": "科幻"
                                }, {
                                    "name": "动画",
                                    "key": "动画"
                                }, {
                                    "name": "恐怖",
                                    "key": "恐怖"
                                }, {
                                    "name": "家庭",
                                    "key": "家庭"
                                }, {
                                    "name": "冒险",
                                    "key": "冒险"
                                }, {
                                    "name": "动作冒险",
                                    "key": "动作冒险"
                                }, {
                                    "name": "奇幻",
                                    "key": "奇幻"
                                }, {
                                    "name": "历史",
                                    "key": "历史"
                                }, {
                                    "name": "音乐",
                                    "key": "音乐"
                                }, {
                                    "name": "记录",
                                    "key": "记录"
                                }, {
                                    "name": "儿童",
                                    "key": "儿童"
                                }, {
                                    "name": "真人秀",
                                    "key": "真人秀"
                                }, {
                                    "name": "脱口秀",
                                    "key": "脱口秀"
                                }, {
                                    "name": "肥皂剧",
                                    "key": "肥皂剧"
                                }, {
                                    "name": "新闻",
                                    "key": "新闻"
                                }, {
                                    "name": "西部",
                                    "key": "西部"
                                }, {
                                    "name": "电视电影",
                                    "key": "电视电影"
                                }]
                            }, {
                                "name": "地区",
                                "key": "country",
                                "value": [{
                                    "name": "中国大陆",
                                    "key": "中国大陆"
                                }, {
                                    "name": "中国香港",
                                    "key": "中国香港"
                                }, {
                                    "name": "中国台湾",
                                    "key": "中国台湾"
                                }, {
                                    "name": "欧美",
                                    "key": "欧美"
                                }, {
                                    "name": "美国",
                                    "key": "美国"
                                }, {
                                    "name": "韩国",
                                    "key": "韩国"
                                }, {
                                    "name": "日本",
                                    "key": "日本"
                                }, {
                                    "name": "泰国",
                                    "key": "泰国"
                                }, {
                                    "name": "英国",
                                    "key": "英国"
                                }, {
                                    "name": "法国",
                                    "key": "法国"
                                }, {
                                    "name": "德国",
                                    "key": "德国"
                                }, {
                                    "name": "意大利",
                                    "key": "意大利"
                                }, {
                                    "name": "西班牙",
                                    "key": "西班牙"
                                }, {
                                    "name": "印度",
                                    "key": "印度"
                                }, {
                                    "name": "俄罗斯",
                                    "key": "俄罗斯"
                                }, {
                                    "name": "加拿大",
                                    "key": "加拿大"
                                }, {
                                    "name": "澳大利亚",
                                    "key": "澳大利亚"
                                }, {
                                    "name": "爱尔兰",
                                    "key": "爱尔兰"
                                }, {
                                    "name": "瑞典",
                                    "key": "瑞典"
                                }, {
                                    "name": "巴西",
                                    "key": "巴西"
                                }, {
                                    "name": "丹麦",
                                    "key": "丹麦"
                                }]
                            }, {
                                "name": "年份",
                                "key": "release_year",
                                "value": [{
                                    "name": "2025",
                                    "key": "2025"
                                }, {
                                    "name": "2024",
                                    "key": "2024"
                                }, {
                                    "name": "2023",
                                    "key": "2023"
                                }, {
                                    "name": "2022",
                                    "key": "2022"
                                }, {
                                    "name": "2021",
                                    "key": "2021"
                                }, {
                                    "name": "2020-2016",
                                    "key": "2020-2016"
                                }, {
                                    "name": "2015-2011",
                                    "key": "2015-2011"
                                }, {
                                    "name": "2010-2000",
                                    "key": "2010-2000"
                                }, {
                                    "name": "更早",
                                    "key": "更早"
                                }]
                            }]
                        }, {
                            "name": "电视剧",
                            "key": 3,
                            "items": [{
                                "name": "排序",
                                "key": "sort_type",
                                "value": [{
                                    "name": "最新更新",
                                    "key": "update_timestamp"
                                }, {
                                    "name": "最新上映",
                                    "key": "release_year"
                                }, {
                                    "name": "高分好评",
                                    "key": "vote"
                                }]
                            }, {
                                "name": "类型",
                                "key": "genres",
                                "value": [{
                                    "name": "喜剧",
                                    "key": "喜剧"
                                }, {
                                    "name": "剧情",
                                    "key": "剧情"
                                }, {
                                    "name": "悬疑",
                                    "key": "悬疑"
                                }, {
                                    "name": "动画",
                                    "key": "动画"
                                }, {
                                    "name": "家庭",
                                    "key": "家庭"
                                }, {
                                    "name": "犯罪",
                                    "key": "犯罪"
                                }, {
                                    "name": "科幻",
                                    "key": "科幻"
                                }, {
                                    "name": "战争",
                                    "key": "战争"
                                }, {
                                    "name": "动作冒险",
                                    "key": "动作冒险"
                                }, {
                                    "name": "记录",
                                    "key": "记录"
                                }, {
                                    "name": "儿童",
                                    "key": "儿童"
                                }, {
                                    "name": "真人秀",
                                    "key": "真人秀"
                                }, {
                                    "name": "脱口秀",
                                    "key": "脱口秀"
                                }, {
                                    "name": "肥皂剧",
                                    "key": "肥皂剧"
                                }, {
                                    "name": "新闻",
                                    "key": "新闻"
                                }, {
                                    "name": "西部",
                                    "key": "西部"
                                }]
                            }, {
                                "name": "地区",
                                "key": "country",
                                "value": [{
                                    "name": "中国大陆",
                                    "key": "中国大陆"
                                }, {
                                    "name": "中国香港",
                                    "key": "中国香港"
                                }, {
                                    "name": "中国台湾",
                                    "key": "中国台湾"
                                }, {
                                    "name": "欧美",
                                    "key": "欧美"
                                }, {
                                    "name": "美国",
                                    "key": "美国"
                                }, {
                                    "name": "韩国",
                                    "key": "韩国"
                                }, {
                                    "name": "日本",
                                    "key": "日本"
                                }, {
                                    "name": "泰国",
                                    "key": "泰国"
                                }, {
                                    "name": "英国",
                                    "key": "英国"
                                }, {
                                    "name": "法国",
                                    "key": "法国"
                                }, {
                                    "name": "德国",
                                    "key": "德国"
                                }, {
                                    "name": "意大利",
                                    "key": "意大利"
                                }, {
                                    "name": "西班牙",
                                    "key": "西班牙"
                                }, {
                                    "name": "印度",
                                    "key": "印度"
                                }, {
                                    "name": "俄罗斯",
                                    "key": "俄罗斯"
                                }, {
                                    "name": "加拿大",
                                    "key": "加拿大"
                                }, {
                                    "name": "澳大利亚",
                                    "key": "澳大利亚"
                                }, {
                                    "name": "爱尔兰",
                                    "key": "爱尔兰"
                                }, {
                                    "name": "瑞典",
                                    "key": "瑞典"
                                }, {
                                    "name": "巴西",
                                    "key": "巴西"
                                }, {
                                    "name": "丹麦",
                                    "key": "丹麦"
                                }]
                            }, {
                                "name": "年份",
                                "key": "release_year",
                                "value": [{
                                    "name": "2025",
                                    "key": "2025"
                                }, {
                                    "name": "2024",
                                    "key": "2024"
                                }, {
                                    "name": "2023",
                                    "key": "2023"
                                }, {
                                    "name": "2022",
                                    "key": "2022"
                                }, {
                                    "name": "2021",
                                    "key": "2021"
                                }, {
                                    "name": "2020-2016",
                                    "key": "2020-2016"
                                }, {
                                    "name": "2015-2011",
                                    "key": "2015-2011"
                                }, {
                                    "name": "2010-2000",
                                    "key": "2010-2000"
                                }, {
                                    "name": "更早",
                                    "key": "更早"
                                }]
                            }]
                        }, {
                            "name": "电影",
                            "key": 2,
                            "items": [{
                                "name": "排序",
                                "key": "sort_type",
                                "value": [{
                                    "name": "最新更新",
                                    "key": "update_timestamp"
                                }, {
                                    "name": "最新上映",
                                    "key": "release_year"
                                }, {
                                    "name": "高分好评",
                                    "key": "vote"
                                }]
                            }, {
                                "name": "类型",
                                "key": "genres",
                                "value": [{
                                    "name": "剧情",
                                    "key": "剧情"
                                }, {
                                    "name": "喜剧",
                                    "key": "喜剧"
                                }, {
                                    "name": "动作",
                                    "key": "动作"
                                }, {
                                    "name": "爱情",
                                    "key": "爱情"
                                }, {
                                    "name": "惊悚",
                                    "key": "惊悚"
                                }, {
                                    "name": "犯罪",
                                    "key": "犯罪"
                                }, {
                                    "name": "悬疑",
                                    "key": "悬疑"
                                }, {
                                    "name": "战争",
                                    "key": "战争"
                                }, {
                                    "name": "科幻",
                                    "key": "科幻"
                                }, {
                                    "name": "动画",
                                    "key": "动画"
                                }, {
                                    "name": "恐怖",
                                    "key": "恐怖"
                                }, {
                                    "name": "家庭",
                                    "key": "家庭"
                                }, {
                                    "name": "冒险",
                                    "key": "冒险"
                                }, {
                                    "name": "奇幻",
                                    "key": "奇幻"
                                }, {
                                    "name": "历史",
                                    "key": "历史"
                                }, {
                                    "name": "音乐",
                                    "key": "音乐"
                                }, {
                                    "name": "记录",
                                    "key": "记录"
                                }, {
                                    "name": "西部",
                                    "key": "西部"
                                }, {
                                    "name": "电视电影",
                                    "key": "电视电影"
                                }]
                            }, {
                                "name": "地区",
                                "key": "country",
                                "value": [{
                                    "name": "中国大陆",
                                    "key": "中国大陆"
                                }, {
                                    "name": "中国香港",
                                    "key": "中国香港"
                                }, {
                                    "name": "中国台湾",
                                    "key": "中国台湾"
                                }, {
                                    "name": "欧美",
                                    "key": "欧美"
                                }, {
                                    "name": "美国",
                                    "key": "美国"
                                }, {
                                    "name": "韩国",
                                    "key": "韩国"
                                }, {
                                    "name": "日本",
                                    "key": "日本"
                                }, {
                                    "name": "泰国",
                                    "key": "泰国"
                                }, {
                                    "name": "英国",
                                    "key": "英国"
                                }, {
                                    "name": "法国",
                                    "key": "法国"
                                }, {
                                    "name": "德国",
                                    "key": "德国"
                                }, {
                                    "name": "意大利",
                                    "key": "意大利"
                                }, {
                                    "name": "西班牙",
                                    "key": "西班牙"
                                }, {
                                    "name": "印度",
                                    "key": "印度"
                                }, {
                                    "name": "俄罗斯",
                                    "key": "俄罗斯"
                                }, {
                                    "name": "加拿大",
                                    "key": "加拿大"
                                }, {
                                    "name": "澳大利亚",
                                    "key": "澳大利亚"
                                }, {
                                    "name": "爱尔兰",
                                    "key": "爱尔兰"
                                }, {
                                    "name": "瑞典",
                                    "key": "瑞典"
                                }, {
                                    "name": "巴西",
                                    "key": "巴西"
                                }, {
                                    "name": "丹麦",
                                    "key": "丹麦"
                                }]
                            }, {
                                "name": "年份",
                                "key": "release_year",
                                "value": [{
                                    "name": "2025",
                                    "key": "2025"
                                }, {
                                    "name": "2024",
                                    "key": "2024"
                                }, {
                                    "name": "2023",
                                    "key": "2023"
                                }, {
                                    "name": "2022",
                                    "key": "2022"
                                }, {
                                    "name": "2021",
                                    "key": "2021"
                                }, {
                                    "name": "2020-2016",
                                    "key": "2020-2016"
                                }, {
                                    "name": "2015-2011",
                                    "key": "2015-2011"
                                }, {
                                    "name": "2010-2000",
                                    "key": "2010-2000"
                                }, {
                                    "name": "更早",
                                    "key": "更早"
                                }]
                            }]
                        }, {
                            "name": "动漫",
                            "key": 11,
                            "items": [{
                                "name": "排序",
                                "key": "sort_type",
                                "value": [{
                                    "name": "最新更新",
                                    "key": "update_timestamp"
                                }, {
                                    "name": "最新上映",
                                    "key": "release_year"
                                }, {
                                    "name": "高分好评",
                                    "key": "vote"
                                }]
                            }, {
                                "name": "类型",
                                "key": "genres",
                                "value": [{
                                    "name": "喜剧",
                                    "key": "喜剧"
                                }, {
                                    "name": "剧情",
                                    "key": "剧情"
                                }, {
                                    "name": "悬疑",
                                    "key": "悬疑"
                                }, {
                                    "name": "犯罪",
                                    "key": "犯罪"
                                }, {
                                    "name": "科幻",
                                    "key": "科幻"
                                }, {
                                    "name": "战争",
                                    "key": "战争"
                                }, {
                                    "name": "动作冒险",
                                    "key": "动作冒险"
                                }, {
                                    "name": "儿童",
                                    "key": "儿童"
                                }]
                            }, {
                                "name": "地区",
                                "key": "country",
                                "value": [{
                                    "name": "国内",
                                    "key": "国内"
                                }, {
                                    "name": "日本",
                                    "key": "日本"
                                }, {
                                    "name": "欧美",
                                    "key": "欧美"
                                }]
                            }, {
                                "name": "年份",
                                "key": "release_year",
                                "value": [{
                                    "name": "2025",
                                    "key": "2025"
                                }, {
                                    "name": "2024",
                                    "key": "2024"
                                }, {
                                    "name": "2023",
                                    "key": "2023"
                                }, {
                                    "name": "2022",
                                    "key": "2022"
                                }, {
                                    "name": "2021",
                                    "key": "2021"
                                }, {
                                    "name": "2020-2016",
                                    "key": "2020-2016"
                                }, {
                                    "name": "2015-2011",
                                    "key": "2015-2011"
                                }, {
                                    "name": "2010-2000",
                                    "key": "2010-2000"
                                }, {
                                    "name": "更早",
                                    "key": "更早"
                                }]
                            }]
                        }, {
                            "name": "综艺",
                            "key": 12,
                            "items": [{
                                "name": "排序",
                                "key": "sort_type",
                                "value": [{
                                    "name": "最新更新",
                                    "key": "update_timestamp"
                                }, {
                                    "name": "最新上映",
                                    "key": "release_year"
                                }, {
                                    "name": "高分好评",
                                    "key": "vote"
                                }]
                            }, {
                                "name": "类型",
                                "key": "genres",
                                "value": [{
                                    "name": "喜剧",
                                    "key": "喜剧"
                                }, {
                                    "name": "剧情",
                                    "key": "剧情"
                                }, {
                                    "name": "动作冒险",
                                    "key": "动作冒险"
                                }, {
                                    "name": "真人秀",
                                    "key": "真人秀"
                                }, {
                                    "name": "音乐",
                                    "key": "音乐"
                                }, {
                                    "name": "脱口秀",
                                    "key": "脱口秀"
                                }]
                            }, {
                                "name": "地区",
                                "key": "country",
                                "value": [{
                                    "name": "国内",
                                    "key": "国内"
                                }, {
                                    "name": "海外",
                                    "key": "海外"
                                }]
                            }, {
                                "name": "年份",
                                "key": "release_year",
                                "value": [{
                                    "name": "2025",
                                    "key": "2025"
                                }, {
                                    "name": "2024",
                                    "key": "2024"
                                }, {
                                    "name": "2023",
                                    "key": "2023"
                                }, {
                                    "name": "2022",
                                    "key": "2022"
                                }, {
                                    "name": "2021",
                                    "key": "2021"
                                }, {
                                    "name": "2020-2016",
                                    "key": "2020-2016"
                                }, {
                                    "name": "2015-2011",
                                    "key": "2015-2011"
                                }, {
                                    "name": "2010-2000",
                                    "key": "2010-2000"
                                }, {
                                    "name": "更早",
                                    "key": "更早"
                                }]
                            }]
                        }, {
                            "name": "纪录片",
                            "key": 13,
                            "items": [{
                                "name": "排序",
                                "key": "sort_type",
                                "value": [{
                                    "name": "最新更新",
                                    "key": "update_timestamp"
                                }, {
                                    "name": "最新上映",
                                    "key": "release_year"
                                }, {
                                    "name": "高分好评",
                                    "key": "vote"
                                }]
                            }, {
                                "name": "地区",
                                "key": "country",
                                "value": [{
                                    "name": "国内",
                                    "key": "国内"
                                }, {
                                    "name": "海外",
                                    "key": "海外"
                                }]
                            }, {
                                "name": "年份",
                                "key": "release_year",
                                "value": [{
                                    "name": "2025",
                                    "key": "2025"
                                }, {
                                    "name": "2024",
                                    "key": "2024"
                                }, {
                                    "name": "2023",
                                    "key": "2023"
                                }, {
                                    "name": "2022",
                                    "key": "2022"
                                }, {
                                    "name": "2021",
                                    "key": "2021"
                                }, {
                                    "name": "2020-2016",
                                    "key": "2020-2016"
                                }, {
                                    "name": "2015-2011",
                                    "key": "2015-2011"
                                }, {
                                    "name": "2010-2000",
                                    "key": "2010-2000"
                                }, {
                                    "name": "更早",
                                    "key": "更早"
                                }]
                            }]
                        }]
                    }
                """
            // The cast to SearchFilters? lets a null result through, and !! then throws
            // NullPointerException at this line. A non-null object of some other type would fail
            // the cast with ClassCastException instead. A caller therefore gets either a non-null
            // SearchFilters or an exception, never null. Note that "release_year" is both an item
            // key and a sort option key in the literal, so a lookup by key that ignores nesting
            // level matches both. JsonHelper and the generated adapter decide whether malformed or
            // mismatched JSON gives null, throws inside the parser, or gives a partly filled
            // object, so after editing the literal, confirm the result still passes isValid().
            return (JsonHelper.fromJsonClass(SearchFilters::class.java, json) as SearchFilters?)!!
        }
    }
}
