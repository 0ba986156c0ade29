/*
 * Models the server's configuration payload: Moshi's generated adapter maps each snake_case JSON
 * key to a constructor parameter, and parameters with defaults cover keys the payload omits. The
 * init block then copies each rate-map key into the domain field of its QPS entries. Callers go
 * through isValid, which prunes invalid entries from the three rule lists, rejects the object when
 * the banner or m189Regex fails validation, forces both login-method strings into their allowed
 * values and requires both QR-code patterns to be non-empty. Because isValid rewrites fields in
 * place, values read before it runs may still contain pruned entries or unrecognised login
 * methods.
 */
package com.netease.briritec.network.request

import com.ps.framework.network.Validatable
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.utils.JsonHelper
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With generated Moshi adapters, a key missing from the JSON takes the parameter's default when
 * one exists, while a missing or null key for a non-null parameter without a default fails
 * decoding. The fields declared var are exactly the ones isValid reassigns. The sortRules default
 * parses an embedded JSON text through JsonHelper and asserts non-null, so if that parse yields
 * null, building a config whose payload omits sort_rule throws. The per-source sort rules instead
 * fall back to EmbySortRules.loadDefault().
 */
@JsonClass(generateAdapter = true)
class ConfigResponse(
    @Json(name = "tv_login_qrcode_regex")
    val tvLoginQrCodeRegex: String,

    @Json(name = "tv_feedback_qrcode_regex")
    val tvFeedbackQrCodeRegex: String,

    @Json(name = "oom_reserved_memory")
    val oomReservedMemory: Int,

    @Json(name = "subtitle_translate_rules")
    var subtitleTranslateRules: List<SubtitleTranslateRule>,

    @Json(name = "audio_track_translate_rules")
    var audioTrackTranslateRules: List<AudioTrackTranslateRule>,

    @Json(name = "video_extension")
    val videoExtensions: List<String>,

    @Json(name = "disable_play_video_extension")
    val disablePlayVideoExtension: List<String> = emptyList(),

    @Json(name = "public_webdav_regex")
    var publicWebDAVRegex: List<PublicWebDAVRegex>,

    @Json(name = "disable_add_webdav")
    val disableAddWebdav: Boolean,

    @Json(name = "disable_add_emby")
    val disableAddEmby: Boolean,

    @Json(name = "disable_emby_media")
    val disableEmbyMedia: Boolean,
    @Json(name = "disable_add_jellyfin")
    val disableAddJellyfin: Boolean,

    @Json(name = "disable_jellyfin_media")
    val disableJellyfinMedia: Boolean,

    @Json(name = "disable_add_fnos")
    val disableAddFnos: Boolean,

    @Json(name = "disable_fnos_media")
    val disableFnosMedia: Boolean,

    @Json(name = "disable_add_zspace")
    val disableAddZspace: Boolean = false,

    @Json(name = "disable_zspace_media")
    val disableZspaceMedia: Boolean = false,

    @Json(name = "disable_add_guangya")
    val disableAddGuangya: Boolean,

    @Json(name = "public_webdav_blacklist")
    val publicWebDAVBlacklist: List<String>,

    @Json(name = "pending_scrape_expire_time")
    val pendingScrapeExpireTime: Long,

    @Json(name = "visitor_description")
    val visitorDescription: List<String>,

    @Json(name = "visitor_credential_limit_count")
    val visitorCredentialLimitCount: Int,

    @Json(name = "emby_genres_mapping")
    val embyGenresMapping: Map<String, String>,

    @Json(name = "emby_area_mapping")
    val embyAreaMapping: Map<String, String>,

    @Json(name = "emby_prompt_mapping")
    val embyPromptMapping: Map<String, String>,

    @Json(name = "jellyfin_prompt_mapping")
    val jellyfinPromptMapping: Map<String, String>,

    @Json(name = "fnos_prompt_mapping")
    val fnosPromptMapping: Map<String, String>,

    @Json(name = "zspace_prompt_mapping")
    val zspacePromptMapping: Map<String, String> = emptyMap(),

    @Json(name = "m189_regex")
    val m189Regex: M189Regex,

    @Json(name = "disable_add_m189")
    val disableAddM189: Boolean,

    @Json(name = "me_tab_banner")
    val meTabBanner: MeTabBanner?,

    @Json(name = "third_request_rate")
    val thirdRequestRate: Map<String, QPSWrapper>?,

    @Json(name = "request_page_max_count")
    val requestPageMaxCount: RequestPageMaxCount,

    @Json(name = "sort_rule")
    val sortRules: SortRules = (JsonHelper.fromJsonClass(
        SortRules::class.java,
        "{\n    \"movie\": [\n        {\n            \"name\": \"\u66f4\u65b0\u65f6\u95f4\",\n            \"key\": \"update_timestamp\"\n        },\n        {\n            \"name\": \"\u6dfb\u52a0\u65f6\u95f4\",\n            \"key\": \"added_timestamp\"\n        },\n        {\n            \"name\": \"\u4e0a\u6620\u65f6\u95f4\",\n            \"key\": \"release_year\"\n        },\n        {\n            \"name\": \"\u5f71\u7247\u540d\u79f0\",\n            \"key\": \"media_name\"\n        },\n        {\n            \"name\": \"\u5f71\u7247\u8bc4\u5206\",\n            \"key\": \"vote\"\n        }\n    ],\n    \"series\": [\n        {\n            \"name\": \"\u66f4\u65b0\u65f6\u95f4\",\n            \"key\": \"update_timestamp\"\n        },\n        {\n            \"name\": \"\u6dfb\u52a0\u65f6\u95f4\",\n            \"key\": \"added_timestamp\"\n        },\n        {\n            \"name\": \"\u4e0a\u6620\u65f6\u95f4\",\n            \"key\": \"release_year\"\n        },\n        {\n            \"name\": \"\u5f71\u7247\u540d\u79f0\",\n            \"key\": \"media_name\"\n        },\n        {\n            \"name\": \"\u5f71\u7247\u8bc4\u5206\",\n            \"key\": \"vote\"\n        }\n    ],\n    \"other\": [\n        {\n            \"name\": \"\u6dfb\u52a0\u65f6\u95f4\",\n            \"key\": \"added_timestamp\"\n        },\n        {\n            \"name\": \"\u6587\u4ef6\u540d\u79f0\",\n            \"key\": \"media_name\"\n        }\n    ],\n    \"category\": [\n        {\n            \"name\": \"\u66f4\u65b0\u65f6\u95f4\",\n            \"key\": \"update_timestamp\"\n        },\n        {\n            \"name\": \"\u6dfb\u52a0\u65f6\u95f4\",\n            \"key\": \"added_timestamp\"\n        },\n        {\n            \"name\": \"\u4e0a\u6620\u65f6\u95f4\",\n            \"key\": \"release_year\"\n        },\n        {\n            \"name\": \"\u5f71\u7247\u540d\u79f0\",\n            \"key\": \"media_name\"\n        },\n        {\n            \"name\": \"\u5f71\u7247\u8bc4\u5206\",\n            \"key\": \"vote\"\n        }\n    ],\n    \"media\": [\n        {\n            \"name\": \"\u66f4\u65b0\u65f6\u95f4\",\n            \"key\": \"update_timestamp\"\n        },\n        {\n            \"name\": \"\u6dfb\u52a0\u65f6\u95f4\",\n            \"key\": \"added_timestamp\"\n        },\n        {\n            \"name\": \"\u4e0a\u6620\u65f6\u95f4\",\n            \"key\": \"release_year\"\n        },\n        {\n            \"name\": \"\u5f71\u7247\u540d\u79f0\",\n            \"key\": \"media_name\"\n        },\n        {\n            \"name\": \"\u5f71\u7247\u8bc4\u5206\",\n            \"key\": \"vote\"\n        }\n    ],\n    \"customize_album\": [\n        {\n            \"name\": \"\u66f4\u65b0\u65f6\u95f4\",\n            \"key\": \"update_timestamp\"\n        },\n        {\n            \"name\": \"\u6dfb\u52a0\u65f6\u95f4\",\n            \"key\": \"added_timestamp\"\n        },\n        {\n            \"name\": \"\u4e0a\u6620\u65f6\u95f4\",\n            \"key\": \"release_year\"\n        },\n        {\n            \"name\": \"\u5f71\u7247\u540d\u79f0\",\n            \"key\": \"media_name\"\n        },\n        {\n            \"name\": \"\u5f71\u7247\u8bc4\u5206\",\n            \"key\": \"vote\"\n        }\n    ],\n    \"local_media\": [\n        {\n            \"name\": \"\u66f4\u65b0\u65f6\u95f4\",\n            \"key\": \"update_timestamp\"\n        },\n        {\n            \"name\": \"\u6dfb\u52a0\u65f6\u95f4\",\n            \"key\": \"added_timestamp\"\n        },\n        {\n            \"name\": \"\u4e0a\u6620\u65f6\u95f4\",\n            \"key\": \"release_year\"\n        },\n        {\n            \"name\": \"\u5f71\u7247\u540d\u79f0\",\n            \"key\": \"media_name\"\n        },\n        {\n            \"name\": \"\u5f71\u7247\u8bc4\u5206\",\n            \"key\": \"vote\"\n        }\n    ]\n}"
    ) as SortRules?)!!,

    @Json(name = "emby_sort_rule")
    val embySortRules: EmbySortRules = EmbySortRules.loadDefault(),

    @Json(name = "jellyfin_sort_rule")
    val jellyfinSortRules: EmbySortRules = EmbySortRules.loadDefault(),

    @Json(name = "fnos_sort_rule")
    val fnosSortRules: EmbySortRules = EmbySortRules.loadDefault(),

    @Json(name = "zspace_sort_rule")
    val zspaceSortRules: EmbySortRules = EmbySortRules.loadDefault(),

    @Json(name = "m115_error_code")
    val m115ErrorCode: M115ErrorCode,

    @Json(name = "baike_id")
    val baikeId: BaikeId,

    @Json(name = "m115_login_method")
    var m115LoginMethod: String,

    @Json(name = "m189_login_method")
    var m189LoginMethod: String,

    @Json(name = "shence_log_upload_switch")
    val shenceLogUploadSwitch: Boolean,

    @Json(name = "disable_doopoo")
    val disableDoopoo: Boolean,

    @Json(name = "netdisk_benefits_page_update_time")
    val netdiskBenefitsPageUpdateTime: Long,

    @Json(name = "cdn_domain_optimize_regex")
    val cdnDomainOptimizeRegex: List<String>,


    @Json(name = "albums_page_size")
    val albumsPageSize: Int,

    @Json(name = "use_login_sdk")
    val useLoginSDK: UseLoginSDK,

    @Json(name = "scrape_batch_upload_interval")
    val scrapeBatchUploadInterval: Long = 30,

    @Json(name = "scrape_batch_upload_size")
    val scrapeBatchUploadSize: Int = 400,

    @Json(name = "tv_enable_play_cache")
    val tvEnablePlayCache: Boolean = false,

    // 是否开启一键登录
    @Json(name = "enable_oneclick_login")
    val enableOneclickLogin: Boolean = true,
) : DataResponse {

    // Runs once, after every constructor property is set. Each QPS entry is stamped with the map
    // key it sits under, so it carries its domain after leaving the map; for example, a key "k1"
    // whose wrapper lists two QPS entries gives both of them domain "k1". A null map, or a wrapper
    // with a null qpsList, is skipped without error.
    init {
        this.thirdRequestRate?.forEach { (domain, wrapper) ->
            wrapper.qpsList?.forEach { qps ->
                qps.domain = domain
            }
        }
    }

    // Returns the decoded flag as is; the three getters that follow do the same for their own
    // flags.
    fun isDisableEmbyMedia(): Boolean {
        return disableEmbyMedia
    }

    fun isDisableJellyfinMedia(): Boolean {
        return disableJellyfinMedia
    }

    fun isDisableFnosMedia(): Boolean {
        return disableFnosMedia
    }

    fun isDisableZspaceMedia(): Boolean {
        return disableZspaceMedia
    }

    // Validates and normalises in one pass, so it both answers and mutates. The order matters:
    // list pruning runs first and always, the two early returns then stop before the login methods
    // are normalised, and the QR-code check comes last.
    override fun isValid(): Boolean {
        // removeInvalid takes the list viewed as a mutable list of Validatable, and its result
        // replaces the field, so later readers only see the entries it kept; a list emptied by
        // pruning does not by itself make the config invalid.
        subtitleTranslateRules = ValidateUtils.removeInvalid("invalid subtitleTranslateRule: ", subtitleTranslateRules as MutableList<Validatable?>?) as List<SubtitleTranslateRule>
        audioTrackTranslateRules = ValidateUtils.removeInvalid("invalid audioTrackTranslateRule: ", audioTrackTranslateRules as MutableList<Validatable?>?) as List<AudioTrackTranslateRule>
        // publicWebDAVRegex is pruned the same way, before any early return, so it is cleaned even
        // when the method later answers false.
        publicWebDAVRegex = ValidateUtils.removeInvalid("invalid publicWebDAVRegex: ", publicWebDAVRegex as MutableList<Validatable?>?) as List<PublicWebDAVRegex>
        val banner = meTabBanner
        // A null banner is accepted; only a banner that is present and fails isValidItem rejects
        // the whole config.
        if (banner != null && !ValidateUtils.isValidItem(banner)) {
            return false
        }
        // m189Regex is required to pass; when it fails, the method returns before the login-method
        // fields are corrected, so they keep whatever the payload sent.
        if (!ValidateUtils.isValidItem(m189Regex)) {
            return false
        }

        // Any value outside the two accepted strings, including an empty one, is replaced; a
        // payload sending "sms" leaves m115LoginMethod as "webview" after this step.
        if (m115LoginMethod != "webview" && m115LoginMethod != "qrcode") {
            m115LoginMethod = "webview"
        }

        // Same rule for the second login method with its own allowed pair; for example, an empty
        // string becomes "huanwang_webview".
        if (m189LoginMethod != "huanwang_webview" && m189LoginMethod != "m189_webview") {
            m189LoginMethod = "huanwang_webview"
        }

        // Returns true only when both QR-code pattern strings are non-empty; the other checks
        // above affect the result only through the early returns.
        return ValidateUtils.allNotEmpty(tvLoginQrCodeRegex, tvFeedbackQrCodeRegex)
    }
}
