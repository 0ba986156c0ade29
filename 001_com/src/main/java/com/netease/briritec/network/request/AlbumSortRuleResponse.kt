/*
 * Holds the sort rules for four album categories, each a key plus an ascending flag. Building the
 * response tags each Rule with its category name, which the JSON never carries.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.ps.framework.network.Validatable
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AlbumSortRuleResponse(
  @Json(name = "movie") val movieRule: Rule,
  @Json(name = "series") val seriesRule: Rule,
  @Json(name = "other") val otherRule: Rule,
  @Json(name = "category") val categoryRule: Rule
) : DataResponse, Validatable {

  /**
   * The JSON layer ignores Rule.type, so parsed rules arrive with the empty default. This block
   * mutates the passed-in Rule objects to restore it, and because Rule is a data class the tag
   * takes part in equals.
   */
  init {
    movieRule.type = "movie"
    seriesRule.type = "series"
    otherRule.type = "other"
    categoryRule.type = "category"
  }

  override fun isValid(): Boolean {
    return ValidateUtils.allValid(listOf(movieRule, seriesRule, otherRule, categoryRule))
  }

  companion object

  /**
   * @param key:          标识用户的选项
   * @param isAscending:  true-排序方式为升序; false-排序方式为降序
   * @param type:         tv类型
   */
  @JsonClass(generateAdapter = true)
  data class Rule(
    @Json(name = "key") val key: String,
    @Json(name = "is_ascending") val isAscending: Boolean,
    @Json(ignore = true) var type: String = "",
  ) : Validatable {
    override fun isValid(): Boolean {
      return true
    }

    override fun toString(): String {
      return "Rule(key=$key, isAscending=$isAscending, type=$type)"
    }
  }
}
