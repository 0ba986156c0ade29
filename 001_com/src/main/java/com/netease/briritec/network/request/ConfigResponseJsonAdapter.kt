/*
 * Converts ConfigResponse values to and from JSON objects with snake_case keys, resolving one
 * nested Moshi adapter per value type when the adapter is built and reusing those adapters on
 * every call. Reading matches each key against a fixed options table whose index equals the
 * property's position in the ConfigResponse constructor, hands the value to the matching nested
 * adapter, and records which defaulted properties were seen by clearing bits in two int masks.
 * After the object closes, it calls the primary constructor when every defaulted property was
 * seen; otherwise it calls the mask-taking constructor through reflection so Kotlin supplies the
 * missing defaults. That reflective constructor is found once and cached in a volatile field for
 * later calls, while writing needs no masks and emits every property in the options order.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter between ConfigResponse and its snake_case JSON object. It treats the properties in
 * three ways. Most are required and non-null. disablePlayVideoExtension, disableAddZspace,
 * disableZspaceMedia, zspacePromptMapping, the five sort rules, scrapeBatchUploadInterval,
 * scrapeBatchUploadSize, tvEnablePlayCache and enableOneclickLogin take constructor defaults when
 * absent. meTabBanner and thirdRequestRate may be null.
 */
class ConfigResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ConfigResponse>() {

    @Volatile
    private var constructorRef: Constructor<ConfigResponse>? = null

    /**
     * The index selectName returns for a key is its position in this table, and the when branches
     * in fromJson, the mask bit numbers and the reflective constructor's parameter list all use
     * the same numbering. Inserting or reordering a key here shifts every later index, so all four
     * must change together. For example, sort_rule is index 33, which is bit 1 of mask1 and the
     * 34th constructor parameter.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "tv_login_qrcode_regex",
        "tv_feedback_qrcode_regex",
        "oom_reserved_memory",
        "subtitle_translate_rules",
        "audio_track_translate_rules",
        "video_extension",
        "disable_play_video_extension",
        "public_webdav_regex",
        "disable_add_webdav",
        "disable_add_emby",
        "disable_emby_media",
        "disable_add_jellyfin",
        "disable_jellyfin_media",
        "disable_add_fnos",
        "disable_fnos_media",
        "disable_add_zspace",
        "disable_zspace_media",
        "disable_add_guangya",
        "public_webdav_blacklist",
        "pending_scrape_expire_time",
        "visitor_description",
        "visitor_credential_limit_count",
        "emby_genres_mapping",
        "emby_area_mapping",
        "emby_prompt_mapping",
        "jellyfin_prompt_mapping",
        "fnos_prompt_mapping",
        "zspace_prompt_mapping",
        "m189_regex",
        "disable_add_m189",
        "me_tab_banner",
        "third_request_rate",
        "request_page_max_count",
        "sort_rule",
        "emby_sort_rule",
        "jellyfin_sort_rule",
        "fnos_sort_rule",
        "zspace_sort_rule",
        "m115_error_code",
        "baike_id",
        "m115_login_method",
        "m189_login_method",
        "shence_log_upload_switch",
        "disable_doopoo",
        "netdisk_benefits_page_update_time",
        "cdn_domain_optimize_regex",
        "albums_page_size",
        "use_login_sdk",
        "scrape_batch_upload_interval",
        "scrape_batch_upload_size",
        "tv_enable_play_cache",
        "enable_oneclick_login",
    )

    /**
     * Shared by tvLoginQrCodeRegex, tvFeedbackQrCodeRegex, m115LoginMethod and m189LoginMethod.
     * The property name passed as the third argument is only the first user of this adapter and
     * serves to label lookup errors, so it does not limit which properties may use it.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "tvLoginQrCodeRegex"
    )

    /**
     * Handles the four int properties: oomReservedMemory, visitorCredentialLimitCount,
     * albumsPageSize and scrapeBatchUploadSize. It is requested for the primitive int type,
     * matching the primitive int slots in the reflective constructor.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(),
        "oomReservedMemory"
    )

    /**
     * newParameterizedType keeps the element type SubtitleTranslateRule in the request, so the
     * resolved adapter reads each array element into that class; asking for the bare List class
     * would not carry the element type.
     */
    private val subtitleTranslateRulesAdapter: JsonAdapter<List<SubtitleTranslateRule>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, SubtitleTranslateRule::class.java),
            emptySet(),
            "subtitleTranslateRules"
        )

    /**
     * Built the same way as the subtitle rules adapter, with AudioTrackTranslateRule as the
     * element type; only audioTrackTranslateRules uses it.
     */
    private val audioTrackTranslateRulesAdapter: JsonAdapter<List<AudioTrackTranslateRule>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, AudioTrackTranslateRule::class.java),
            emptySet(),
            "audioTrackTranslateRules"
        )

    /**
     * Shared by five List<String> properties: videoExtensions, disablePlayVideoExtension,
     * publicWebDAVBlacklist, visitorDescription and cdnDomainOptimizeRegex. Only
     * disablePlayVideoExtension among them is defaulted.
     */
    private val stringListAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "videoExtensions"
    )

    private val publicWebDAVRegexListAdapter: JsonAdapter<List<PublicWebDAVRegex>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, PublicWebDAVRegex::class.java),
            emptySet(),
            "publicWebDAVRegex"
        )

    /**
     * Serves all fifteen boolean properties, from disableAddWebdav through enableOneclickLogin,
     * whether they are required or defaulted. Requesting the primitive type matches the primitive
     * boolean slots of the reflective constructor.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType,
        emptySet(),
        "disableAddWebdav"
    )

    /**
     * Used by pendingScrapeExpireTime and netdiskBenefitsPageUpdateTime, which are both required,
     * and by the defaulted scrapeBatchUploadInterval.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(),
        "pendingScrapeExpireTime"
    )

    /**
     * Serves the six string-to-string maps: embyGenresMapping, embyAreaMapping and the four prompt
     * mappings for emby, jellyfin, fnos and zspace. Of these, only zspacePromptMapping is
     * defaulted.
     */
    private val stringMapAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(
        Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            String::class.java
        ),
        emptySet(),
        "embyGenresMapping"
    )

    private val m189RegexAdapter: JsonAdapter<M189Regex> = moshi.adapter(
        M189Regex::class.java,
        emptySet(),
        "m189Regex"
    )

    /**
     * Used for meTabBanner, one of the two properties whose null result fromJson stores without
     * throwing.
     */
    private val meTabBannerAdapter: JsonAdapter<MeTabBanner> = moshi.adapter(
        MeTabBanner::class.java,
        emptySet(),
        "meTabBanner"
    )

    /**
     * Reads and writes thirdRequestRate as a JSON object whose string keys map to QPSWrapper
     * values. As with meTabBanner, a null result is stored as it is.
     */
    private val qpsWrapperMapAdapter: JsonAdapter<Map<String, QPSWrapper>> = moshi.adapter(
        Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            QPSWrapper::class.java
        ),
        emptySet(),
        "thirdRequestRate"
    )

    private val requestPageMaxCountAdapter: JsonAdapter<RequestPageMaxCount> = moshi.adapter(
        RequestPageMaxCount::class.java,
        emptySet(),
        "requestPageMaxCount"
    )

    /**
     * sortRules is the only SortRules property and one of the nine defaulted ones. Its adapter
     * runs only when the sort_rule key is present.
     */
    private val sortRulesAdapter: JsonAdapter<SortRules> = moshi.adapter(
        SortRules::class.java,
        emptySet(),
        "sortRules"
    )

    /**
     * One adapter serves four properties (embySortRules, jellyfinSortRules, fnosSortRules and
     * zspaceSortRules) because all four have the type EmbySortRules. Each still clears its own
     * mask bit in fromJson.
     */
    private val embySortRulesAdapter: JsonAdapter<EmbySortRules> = moshi.adapter(
        EmbySortRules::class.java,
        emptySet(),
        "embySortRules"
    )

    private val m115ErrorCodeAdapter: JsonAdapter<M115ErrorCode> = moshi.adapter(
        M115ErrorCode::class.java,
        emptySet(),
        "m115ErrorCode"
    )

    private val baikeIdAdapter: JsonAdapter<BaikeId> = moshi.adapter(
        BaikeId::class.java,
        emptySet(),
        "baikeId"
    )

    /**
     * The constructor parameter and error labels use useLoginSDK, while the local in fromJson is
     * spelled useLoginSdk; both hold the same value.
     */
    private val useLoginSDKAdapter: JsonAdapter<UseLoginSDK> = moshi.adapter(
        UseLoginSDK::class.java,
        emptySet(),
        "useLoginSDK"
    )

    /**
     * Reads one JSON object in a single pass, keeping each property in a local and tracking seen
     * defaulted properties in mask0 and mask1, then validates and builds the result only after
     * endObject. A null result for any property other than meTabBanner and thirdRequestRate throws
     * as soon as it is read. A missing required property throws only after the whole object has
     * been consumed, naming the first absent one in constructor order. Keys not in options are
     * skipped, and a repeated key overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): ConfigResponse {
        // Required locals start as null, meaning the key has not been seen. The missing-property
        // checks after endObject depend on null meaning absent, because a null read from JSON has
        // already thrown.
        var tvLoginQrCodeRegex: String? = null
        var tvFeedbackQrCodeRegex: String? = null
        var oomReservedMemory: Int? = null
        var subtitleTranslateRules: List<SubtitleTranslateRule>? = null
        var audioTrackTranslateRules: List<AudioTrackTranslateRule>? = null
        var videoExtensions: List<String>? = null
        // Defaulted but typed nullable here: if the key is absent the local stays null, and bit 6
        // of mask0 stays set so this null is never taken as the property's value.
        var disablePlayVideoExtension: List<String>? = null
        var publicWebDAVRegex: List<PublicWebDAVRegex>? = null
        var disableAddWebdav: Boolean? = null
        var disableAddEmby: Boolean? = null
        var disableEmbyMedia: Boolean? = null
        var disableAddJellyfin: Boolean? = null
        var disableJellyfinMedia: Boolean? = null
        var disableAddFnos: Boolean? = null
        var disableFnosMedia: Boolean? = null
        var disableAddZspace: Boolean = false
        var disableZspaceMedia: Boolean = false
        var disableAddGuangya: Boolean? = null
        var publicWebDAVBlacklist: List<String>? = null
        var pendingScrapeExpireTime: Long? = null
        var visitorDescription: List<String>? = null
        var visitorCredentialLimitCount: Int? = null
        var embyGenresMapping: Map<String, String>? = null
        var embyAreaMapping: Map<String, String>? = null
        var embyPromptMapping: Map<String, String>? = null
        var jellyfinPromptMapping: Map<String, String>? = null
        var fnosPromptMapping: Map<String, String>? = null
        // Defaulted and nullable here, like disablePlayVideoExtension. Bit 27 of mask0 stays set
        // while the key is absent, which sends construction down the reflective path.
        var zspacePromptMapping: Map<String, String>? = null
        var m189Regex: M189Regex? = null
        var disableAddM189: Boolean? = null
        // meTabBanner and thirdRequestRate are the only nullable properties with no mask tracking.
        // An absent key and an explicit JSON null both leave them null, and that null is passed on
        // to the constructor.
        var meTabBanner: MeTabBanner? = null
        var thirdRequestRate: Map<String, QPSWrapper>? = null
        var requestPageMaxCount: RequestPageMaxCount? = null
        // The five sort-rule locals are defaulted properties tracked by bits 1 to 5 of mask1, so
        // absent keys leave them null without raising an error.
        var sortRules: SortRules? = null
        var embySortRules: EmbySortRules? = null
        var jellyfinSortRules: EmbySortRules? = null
        var fnosSortRules: EmbySortRules? = null
        var zspaceSortRules: EmbySortRules? = null
        var m115ErrorCode: M115ErrorCode? = null
        var baikeId: BaikeId? = null
        var m115LoginMethod: String? = null
        var m189LoginMethod: String? = null
        var shenceLogUploadSwitch: Boolean? = null
        var disableDoopoo: Boolean? = null
        var netdiskBenefitsPageUpdateTime: Long? = null
        var cdnDomainOptimizeRegex: List<String>? = null
        var albumsPageSize: Int? = null
        var useLoginSdk: UseLoginSDK? = null
        // Like the two zspace flags, these four defaulted primitives need non-null starting values
        // because a null could not fill a primitive slot in the reflective call. When a key is
        // absent, 0L, 0 or false is passed, but the set mask bit makes the constructor use the
        // declared default instead.
        var scrapeBatchUploadInterval: Long = 0L
        var scrapeBatchUploadSize: Int = 0
        var tvEnablePlayCache: Boolean = false
        var enableOneclickLogin: Boolean = false
        // A cleared bit marks a property with a default value that was present in the JSON
        var mask0 = -1
        // Covers constructor positions 32 to 51, with bit n standing for position 32 + n, so bits
        // 20 to 31 belong to no property and stay set. Bits for required and nullable positions
        // are never cleared either. The Kotlin default-argument constructor consults bits only at
        // positions that declare a default, so those set bits do not change the result.
        var mask1 = -1

        // Throws if the next token does not start an object, so a JSON array, scalar or null never
        // reaches the loop.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName compares the next key with options and, on a match, consumes it and
            // returns its index. On -1 no name is consumed, which is why the unknown branch must
            // skip the name itself.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both skips are needed: the unmatched name is still unread, and its value,
                    // however deeply nested, must be consumed before the next key can be selected.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // Every required branch follows this shape. When the value adapter yields
                    // null, as for an explicit JSON null, the elvis throws an unexpectedNull error
                    // at once, naming both the Kotlin property and the JSON key, instead of
                    // waiting for the missing-property check after the loop.
                    tvLoginQrCodeRegex = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "tvLoginQrCodeRegex",
                            "tv_login_qrcode_regex",
                            reader
                        )
                }

                1 -> {
                    tvFeedbackQrCodeRegex = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "tvFeedbackQrCodeRegex",
                            "tv_feedback_qrcode_regex",
                            reader
                        )
                }

                2 -> {
                    // The int is stored in an Int? local so that null can still mean the key never
                    // appeared; the value is unboxed only at construction.
                    oomReservedMemory = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "oomReservedMemory",
                            "oom_reserved_memory",
                            reader
                        )
                }

                3 -> {
                    subtitleTranslateRules = subtitleTranslateRulesAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "subtitleTranslateRules",
                            "subtitle_translate_rules",
                            reader
                        )
                }

                4 -> {
                    audioTrackTranslateRules = audioTrackTranslateRulesAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "audioTrackTranslateRules",
                            "audio_track_translate_rules",
                            reader
                        )
                }

                5 -> {
                    // The JSON key video_extension is singular while the property videoExtensions
                    // is plural. A rename on either side must keep options, this branch, the error
                    // labels and toJson in step.
                    videoExtensions = stringListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "videoExtensions",
                            "video_extension",
                            reader
                        )
                }

                6 -> {
                    disablePlayVideoExtension = stringListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "disablePlayVideoExtension",
                            "disable_play_video_extension",
                            reader
                        )
                    // Clears bit 6, constructor position 6, to mark disablePlayVideoExtension as
                    // supplied. If this is the only defaulted key seen, mask0 goes from -1 to -65.
                    // The clear comes after the null check, so a JSON null throws before the bit
                    // changes.
                    mask0 = mask0 and (1 shl 6).inv()
                }

                7 -> {
                    publicWebDAVRegex = publicWebDAVRegexListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "publicWebDAVRegex",
                            "public_webdav_regex",
                            reader
                        )
                }

                8 -> {
                    disableAddWebdav = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "disableAddWebdav",
                            "disable_add_webdav",
                            reader
                        )
                }

                9 -> {
                    disableAddEmby = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "disableAddEmby",
                            "disable_add_emby",
                            reader
                        )
                }

                10 -> {
                    disableEmbyMedia = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "disableEmbyMedia",
                            "disable_emby_media",
                            reader
                        )
                }

                11 -> {
                    disableAddJellyfin = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "disableAddJellyfin",
                            "disable_add_jellyfin",
                            reader
                        )
                }

                12 -> {
                    disableJellyfinMedia = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "disableJellyfinMedia",
                            "disable_jellyfin_media",
                            reader
                        )
                }

                13 -> {
                    disableAddFnos = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "disableAddFnos",
                            "disable_add_fnos",
                            reader
                        )
                }

                14 -> {
                    disableFnosMedia = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "disableFnosMedia",
                            "disable_fnos_media",
                            reader
                        )
                }

                15 -> {
                    disableAddZspace = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "disableAddZspace",
                            "disable_add_zspace",
                            reader
                        )
                    // Bit 15 is disableAddZspace's constructor position. Its local starts as false
                    // only as a placeholder for the primitive slot.
                    mask0 = mask0 and (1 shl 15).inv()
                }

                16 -> {
                    disableZspaceMedia = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "disableZspaceMedia",
                            "disable_zspace_media",
                            reader
                        )
                    // Bit 16 is disableZspaceMedia's position. When both zspace flags arrive and
                    // no other defaulted key does, mask0 becomes -1 - 32768 - 65536 = -98305.
                    mask0 = mask0 and (1 shl 16).inv()
                }

                17 -> {
                    // disableAddGuangya sits at position 17 and is required, so unlike the two
                    // zspace flags just before it, no bit is cleared.
                    disableAddGuangya = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "disableAddGuangya",
                            "disable_add_guangya",
                            reader
                        )
                }

                18 -> {
                    publicWebDAVBlacklist = stringListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "publicWebDAVBlacklist",
                            "public_webdav_blacklist",
                            reader
                        )
                }

                19 -> {
                    pendingScrapeExpireTime = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "pendingScrapeExpireTime",
                            "pending_scrape_expire_time",
                            reader
                        )
                }

                20 -> {
                    visitorDescription = stringListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "visitorDescription",
                            "visitor_description",
                            reader
                        )
                }

                21 -> {
                    visitorCredentialLimitCount = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "visitorCredentialLimitCount",
                            "visitor_credential_limit_count",
                            reader
                        )
                }

                22 -> {
                    embyGenresMapping = stringMapAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "embyGenresMapping",
                            "emby_genres_mapping",
                            reader
                        )
                }

                23 -> {
                    embyAreaMapping = stringMapAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "embyAreaMapping",
                            "emby_area_mapping",
                            reader
                        )
                }

                24 -> {
                    embyPromptMapping = stringMapAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "embyPromptMapping",
                            "emby_prompt_mapping",
                            reader
                        )
                }

                25 -> {
                    jellyfinPromptMapping = stringMapAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "jellyfinPromptMapping",
                            "jellyfin_prompt_mapping",
                            reader
                        )
                }

                26 -> {
                    fnosPromptMapping = stringMapAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "fnosPromptMapping",
                            "fnos_prompt_mapping",
                            reader
                        )
                }

                27 -> {
                    zspacePromptMapping = stringMapAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "zspacePromptMapping",
                            "zspace_prompt_mapping",
                            reader
                        )
                    // Bit 27, value 134217728, is the highest of the four bits mask0 ever clears;
                    // positions 28 to 31 are required or nullable and keep their bits set.
                    mask0 = mask0 and (1 shl 27).inv()
                }

                28 -> {
                    m189Regex = m189RegexAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "m189Regex",
                            "m189_regex",
                            reader
                        )
                }

                29 -> {
                    disableAddM189 = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "disableAddM189",
                            "disable_add_m189",
                            reader
                        )
                }

                30 -> {
                    // No null check and no mask bit: whatever the adapter returns, null included,
                    // is what fromJson later hands to the constructor for meTabBanner.
                    meTabBanner = meTabBannerAdapter.fromJson(reader)
                }

                31 -> {
                    // Handled the same way as meTabBanner: a null result is kept, and no bit is
                    // cleared.
                    thirdRequestRate = qpsWrapperMapAdapter.fromJson(reader)
                }

                32 -> {
                    // requestPageMaxCount is position 32, the first position tracked by mask1 (bit
                    // 0). It is required, so that bit is never cleared.
                    requestPageMaxCount = requestPageMaxCountAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "requestPageMaxCount",
                            "request_page_max_count",
                            reader
                        )
                }

                33 -> {
                    sortRules = sortRulesAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "sortRules",
                            "sort_rule",
                            reader
                        )
                    // mask1 bits count from constructor position 32, so sort_rule at position 33
                    // clears bit 1, value 2.
                    mask1 = mask1 and (1 shl 1).inv()
                }

                34 -> {
                    embySortRules = embySortRulesAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "embySortRules",
                            "emby_sort_rule",
                            reader
                        )
                    // Positions 34 to 37 map to mask1 bits 2 to 5. The four EmbySortRules
                    // properties share one adapter, but each clears its own bit.
                    mask1 = mask1 and (1 shl 2).inv()
                }

                35 -> {
                    jellyfinSortRules = embySortRulesAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "jellyfinSortRules",
                            "jellyfin_sort_rule",
                            reader
                        )
                    mask1 = mask1 and (1 shl 3).inv()
                }

                36 -> {
                    fnosSortRules = embySortRulesAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "fnosSortRules",
                            "fnos_sort_rule",
                            reader
                        )
                    mask1 = mask1 and (1 shl 4).inv()
                }

                37 -> {
                    zspaceSortRules = embySortRulesAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "zspaceSortRules",
                            "zspace_sort_rule",
                            reader
                        )
                    // With all five sort-rule keys present, bits 1 to 5 are cleared, which
                    // subtracts 2 + 4 + 8 + 16 + 32 = 62 from mask1.
                    mask1 = mask1 and (1 shl 5).inv()
                }

                38 -> {
                    m115ErrorCode = m115ErrorCodeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "m115ErrorCode",
                            "m115_error_code",
                            reader
                        )
                }

                39 -> {
                    baikeId = baikeIdAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "baikeId",
                            "baike_id",
                            reader
                        )
                }

                40 -> {
                    m115LoginMethod = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "m115LoginMethod",
                            "m115_login_method",
                            reader
                        )
                }

                41 -> {
                    m189LoginMethod = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "m189LoginMethod",
                            "m189_login_method",
                            reader
                        )
                }

                42 -> {
                    shenceLogUploadSwitch = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "shenceLogUploadSwitch",
                            "shence_log_upload_switch",
                            reader
                        )
                }

                43 -> {
                    disableDoopoo = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "disableDoopoo",
                            "disable_doopoo",
                            reader
                        )
                }

                44 -> {
                    netdiskBenefitsPageUpdateTime =
                        longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "netdiskBenefitsPageUpdateTime",
                            "netdisk_benefits_page_update_time",
                            reader
                        )
                }

                45 -> {
                    cdnDomainOptimizeRegex = stringListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "cdnDomainOptimizeRegex",
                            "cdn_domain_optimize_regex",
                            reader
                        )
                }

                46 -> {
                    albumsPageSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "albumsPageSize",
                        "albums_page_size",
                        reader
                    )
                }

                47 -> {
                    useLoginSdk = useLoginSDKAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "useLoginSDK",
                        "use_login_sdk",
                        reader
                    )
                }

                48 -> {
                    scrapeBatchUploadInterval = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "scrapeBatchUploadInterval",
                            "scrape_batch_upload_interval",
                            reader
                        )
                    // scrape_batch_upload_interval is position 48, so it clears bit 48 - 32 = 16
                    // of mask1. Bits 6 to 15, positions 38 to 47, all belong to required
                    // properties and stay set.
                    mask1 = mask1 and (1 shl 16).inv()
                }

                49 -> {
                    scrapeBatchUploadSize = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "scrapeBatchUploadSize",
                            "scrape_batch_upload_size",
                            reader
                        )
                    mask1 = mask1 and (1 shl 17).inv()
                }

                50 -> {
                    tvEnablePlayCache = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "tvEnablePlayCache",
                            "tv_enable_play_cache",
                            reader
                        )
                    mask1 = mask1 and (1 shl 18).inv()
                }

                51 -> {
                    enableOneclickLogin = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "enableOneclickLogin", "enable_oneclick_login", reader
                    )
                    // enable_oneclick_login is the last position, 51, and clears bit 19. Together
                    // with bits 16, 17 and 18 from the three keys before it, these four bits sum
                    // to 983040.
                    mask1 = mask1 and (1 shl 19).inv()
                }
            }
        }
        // endObject confirms the object closed. All validation and construction follow it, so a
        // missing key is reported only after the reader has consumed the entire object.
        reader.endObject()

        // Every property with a default value was present, so the primary constructor can be called directly
        if (mask0 == -134316097 && mask1 == -983103) {
            // The two constants are -1 with exactly the defaulted bits cleared. For mask0, bits 6,
            // 15, 16 and 27 sum to 64 + 32768 + 65536 + 134217728 = 134316096, giving -134316097.
            // For mask1, bits 1 to 5 and 16 to 19 sum to 62 + 983040 = 983102, giving -983103. A
            // bit is cleared only after a non-null value was stored, so the plain casts on
            // defaulted locals below cannot meet null on this path.
            return ConfigResponse(
                tvLoginQrCodeRegex = tvLoginQrCodeRegex
                    ?: throw Util.missingProperty(
                        "tvLoginQrCodeRegex",
                        "tv_login_qrcode_regex",
                        reader
                    ),
                tvFeedbackQrCodeRegex = tvFeedbackQrCodeRegex
                    ?: throw Util.missingProperty(
                        "tvFeedbackQrCodeRegex",
                        "tv_feedback_qrcode_regex",
                        reader
                    ),
                oomReservedMemory = oomReservedMemory
                    ?: throw Util.missingProperty(
                        "oomReservedMemory",
                        "oom_reserved_memory",
                        reader
                    ),
                subtitleTranslateRules = subtitleTranslateRules
                    ?: throw Util.missingProperty(
                        "subtitleTranslateRules",
                        "subtitle_translate_rules",
                        reader
                    ),
                audioTrackTranslateRules = audioTrackTranslateRules
                    ?: throw Util.missingProperty(
                        "audioTrackTranslateRules",
                        "audio_track_translate_rules",
                        reader
                    ),
                videoExtensions = videoExtensions
                    ?: throw Util.missingProperty(
                        "videoExtensions",
                        "video_extension",
                        reader
                    ),
                disablePlayVideoExtension = disablePlayVideoExtension as List<String>,
                publicWebDAVRegex = publicWebDAVRegex
                    ?: throw Util.missingProperty(
                        "publicWebDAVRegex",
                        "public_webdav_regex",
                        reader
                    ),
                disableAddWebdav = disableAddWebdav
                    ?: throw Util.missingProperty(
                        "disableAddWebdav",
                        "disable_add_webdav",
                        reader
                    ),
                disableAddEmby = disableAddEmby
                    ?: throw Util.missingProperty(
                        "disableAddEmby",
                        "disable_add_emby",
                        reader
                    ),
                disableEmbyMedia = disableEmbyMedia
                    ?: throw Util.missingProperty(
                        "disableEmbyMedia",
                        "disable_emby_media",
                        reader
                    ),
                disableAddJellyfin = disableAddJellyfin
                    ?: throw Util.missingProperty(
                        "disableAddJellyfin",
                        "disable_add_jellyfin",
                        reader
                    ),
                disableJellyfinMedia = disableJellyfinMedia
                    ?: throw Util.missingProperty(
                        "disableJellyfinMedia",
                        "disable_jellyfin_media",
                        reader
                    ),
                disableAddFnos = disableAddFnos
                    ?: throw Util.missingProperty(
                        "disableAddFnos",
                        "disable_add_fnos",
                        reader
                    ),
                disableFnosMedia = disableFnosMedia
                    ?: throw Util.missingProperty(
                        "disableFnosMedia",
                        "disable_fnos_media",
                        reader
                    ),
                disableAddZspace = disableAddZspace,
                disableZspaceMedia = disableZspaceMedia,
                disableAddGuangya = disableAddGuangya
                    ?: throw Util.missingProperty(
                        "disableAddGuangya",
                        "disable_add_guangya",
                        reader
                    ),
                publicWebDAVBlacklist = publicWebDAVBlacklist
                    ?: throw Util.missingProperty(
                        "publicWebDAVBlacklist",
                        "public_webdav_blacklist",
                        reader
                    ),
                pendingScrapeExpireTime = pendingScrapeExpireTime
                    ?: throw Util.missingProperty(
                        "pendingScrapeExpireTime",
                        "pending_scrape_expire_time",
                        reader
                    ),
                visitorDescription = visitorDescription
                    ?: throw Util.missingProperty(
                        "visitorDescription",
                        "visitor_description",
                        reader
                    ),
                visitorCredentialLimitCount = visitorCredentialLimitCount
                    ?: throw Util.missingProperty(
                        "visitorCredentialLimitCount",
                        "visitor_credential_limit_count",
                        reader
                    ),
                embyGenresMapping = embyGenresMapping
                    ?: throw Util.missingProperty(
                        "embyGenresMapping",
                        "emby_genres_mapping",
                        reader
                    ),
                embyAreaMapping = embyAreaMapping
                    ?: throw Util.missingProperty(
                        "embyAreaMapping",
                        "emby_area_mapping",
                        reader
                    ),
                embyPromptMapping = embyPromptMapping
                    ?: throw Util.missingProperty(
                        "embyPromptMapping",
                        "emby_prompt_mapping",
                        reader
                    ),
                jellyfinPromptMapping = jellyfinPromptMapping
                    ?: throw Util.missingProperty(
                        "jellyfinPromptMapping",
                        "jellyfin_prompt_mapping",
                        reader
                    ),
                fnosPromptMapping = fnosPromptMapping
                    ?: throw Util.missingProperty(
                        "fnosPromptMapping",
                        "fnos_prompt_mapping",
                        reader
                    ),
                zspacePromptMapping = zspacePromptMapping as Map<String, String>,
                m189Regex = m189Regex
                    ?: throw Util.missingProperty(
                        "m189Regex",
                        "m189_regex",
                        reader
                    ),
                disableAddM189 = disableAddM189
                    ?: throw Util.missingProperty(
                        "disableAddM189",
                        "disable_add_m189",
                        reader
                    ),
                meTabBanner = meTabBanner,
                thirdRequestRate = thirdRequestRate,
                requestPageMaxCount = requestPageMaxCount
                    ?: throw Util.missingProperty(
                        "requestPageMaxCount",
                        "request_page_max_count",
                        reader
                    ),
                sortRules = sortRules as SortRules,
                embySortRules = embySortRules as EmbySortRules,
                jellyfinSortRules = jellyfinSortRules as EmbySortRules,
                fnosSortRules = fnosSortRules as EmbySortRules,
                zspaceSortRules = zspaceSortRules as EmbySortRules,
                m115ErrorCode = m115ErrorCode
                    ?: throw Util.missingProperty(
                        "m115ErrorCode",
                        "m115_error_code",
                        reader
                    ),
                baikeId = baikeId
                    ?: throw Util.missingProperty(
                        "baikeId",
                        "baike_id",
                        reader
                    ),
                m115LoginMethod = m115LoginMethod
                    ?: throw Util.missingProperty(
                        "m115LoginMethod",
                        "m115_login_method",
                        reader
                    ),
                m189LoginMethod = m189LoginMethod
                    ?: throw Util.missingProperty(
                        "m189LoginMethod",
                        "m189_login_method",
                        reader
                    ),
                shenceLogUploadSwitch = shenceLogUploadSwitch
                    ?: throw Util.missingProperty(
                        "shenceLogUploadSwitch",
                        "shence_log_upload_switch",
                        reader
                    ),
                disableDoopoo = disableDoopoo
                    ?: throw Util.missingProperty(
                        "disableDoopoo",
                        "disable_doopoo",
                        reader
                    ),
                netdiskBenefitsPageUpdateTime = netdiskBenefitsPageUpdateTime
                    ?: throw Util.missingProperty(
                        "netdiskBenefitsPageUpdateTime",
                        "netdisk_benefits_page_update_time",
                        reader
                    ),
                cdnDomainOptimizeRegex = cdnDomainOptimizeRegex
                    ?: throw Util.missingProperty(
                        "cdnDomainOptimizeRegex",
                        "cdn_domain_optimize_regex",
                        reader
                    ),
                albumsPageSize = albumsPageSize
                    ?: throw Util.missingProperty(
                        "albumsPageSize",
                        "albums_page_size",
                        reader
                    ),
                useLoginSDK = useLoginSdk
                    ?: throw Util.missingProperty(
                        "useLoginSDK",
                        "use_login_sdk",
                        reader
                    ),
                scrapeBatchUploadInterval = scrapeBatchUploadInterval,
                scrapeBatchUploadSize = scrapeBatchUploadSize,
                tvEnablePlayCache = tvEnablePlayCache,
                enableOneclickLogin = enableOneclickLogin,
            )
        }

        // Some defaulted properties were absent: the synthetic constructor fills them in from the masks
        val localConstructor: Constructor<ConfigResponse> = this.constructorRef
            ?: ConfigResponse::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                List::class.java,
                List::class.java,
                List::class.java,
                List::class.java,
                List::class.java,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                List::class.java,
                Long::class.javaPrimitiveType,
                List::class.java,
                Int::class.javaPrimitiveType,
                Map::class.java,
                Map::class.java,
                Map::class.java,
                Map::class.java,
                Map::class.java,
                Map::class.java,
                M189Regex::class.java,
                Boolean::class.javaPrimitiveType,
                MeTabBanner::class.java,
                Map::class.java,
                RequestPageMaxCount::class.java,
                SortRules::class.java,
                EmbySortRules::class.java,
                EmbySortRules::class.java,
                EmbySortRules::class.java,
                EmbySortRules::class.java,
                M115ErrorCode::class.java,
                BaikeId::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                List::class.java,
                Int::class.javaPrimitiveType,
                UseLoginSDK::class.java,
                Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

        // Arguments go by position, so their order must match the parameter list given to
        // getDeclaredConstructor: the 52 property values, then mask0, mask1 and null for the
        // trailing marker. Slots of absent defaulted properties carry a placeholder (null, 0, 0L
        // or false) that the default-argument constructor replaces, while required properties
        // still get their missing-property checks. The lookup runs only while constructorRef is
        // null. Exceptions thrown inside the constructor arrive wrapped in
        // InvocationTargetException.
        return localConstructor.newInstance(
            tvLoginQrCodeRegex
                ?: throw Util.missingProperty("tvLoginQrCodeRegex", "tv_login_qrcode_regex", reader),
            tvFeedbackQrCodeRegex
                ?: throw Util.missingProperty("tvFeedbackQrCodeRegex", "tv_feedback_qrcode_regex", reader),
            oomReservedMemory
                ?: throw Util.missingProperty("oomReservedMemory", "oom_reserved_memory", reader),
            subtitleTranslateRules
                ?: throw Util.missingProperty("subtitleTranslateRules", "subtitle_translate_rules", reader),
            audioTrackTranslateRules
                ?: throw Util.missingProperty("audioTrackTranslateRules", "audio_track_translate_rules", reader),
            videoExtensions
                ?: throw Util.missingProperty("videoExtensions", "video_extension", reader),
            disablePlayVideoExtension,
            publicWebDAVRegex
                ?: throw Util.missingProperty("publicWebDAVRegex", "public_webdav_regex", reader),
            disableAddWebdav
                ?: throw Util.missingProperty("disableAddWebdav", "disable_add_webdav", reader),
            disableAddEmby
                ?: throw Util.missingProperty("disableAddEmby", "disable_add_emby", reader),
            disableEmbyMedia
                ?: throw Util.missingProperty("disableEmbyMedia", "disable_emby_media", reader),
            disableAddJellyfin
                ?: throw Util.missingProperty("disableAddJellyfin", "disable_add_jellyfin", reader),
            disableJellyfinMedia
                ?: throw Util.missingProperty("disableJellyfinMedia", "disable_jellyfin_media", reader),
            disableAddFnos
                ?: throw Util.missingProperty("disableAddFnos", "disable_add_fnos", reader),
            disableFnosMedia
                ?: throw Util.missingProperty("disableFnosMedia", "disable_fnos_media", reader),
            disableAddZspace,
            disableZspaceMedia,
            disableAddGuangya
                ?: throw Util.missingProperty("disableAddGuangya", "disable_add_guangya", reader),
            publicWebDAVBlacklist
                ?: throw Util.missingProperty("publicWebDAVBlacklist", "public_webdav_blacklist", reader),
            pendingScrapeExpireTime
                ?: throw Util.missingProperty("pendingScrapeExpireTime", "pending_scrape_expire_time", reader),
            visitorDescription
                ?: throw Util.missingProperty("visitorDescription", "visitor_description", reader),
            visitorCredentialLimitCount
                ?: throw Util.missingProperty(
                    "visitorCredentialLimitCount",
                    "visitor_credential_limit_count",
                    reader
                ),
            embyGenresMapping
                ?: throw Util.missingProperty("embyGenresMapping", "emby_genres_mapping", reader),
            embyAreaMapping
                ?: throw Util.missingProperty("embyAreaMapping", "emby_area_mapping", reader),
            embyPromptMapping
                ?: throw Util.missingProperty("embyPromptMapping", "emby_prompt_mapping", reader),
            jellyfinPromptMapping
                ?: throw Util.missingProperty("jellyfinPromptMapping", "jellyfin_prompt_mapping", reader),
            fnosPromptMapping
                ?: throw Util.missingProperty("fnosPromptMapping", "fnos_prompt_mapping", reader),
            zspacePromptMapping,
            m189Regex
                ?: throw Util.missingProperty("m189Regex", "m189_regex", reader),
            disableAddM189
                ?: throw Util.missingProperty("disableAddM189", "disable_add_m189", reader),
            meTabBanner,
            thirdRequestRate,
            requestPageMaxCount
                ?: throw Util.missingProperty("requestPageMaxCount", "request_page_max_count", reader),
            sortRules,
            embySortRules,
            jellyfinSortRules,
            fnosSortRules,
            zspaceSortRules,
            m115ErrorCode
                ?: throw Util.missingProperty("m115ErrorCode", "m115_error_code", reader),
            baikeId
                ?: throw Util.missingProperty("baikeId", "baike_id", reader),
            m115LoginMethod
                ?: throw Util.missingProperty("m115LoginMethod", "m115_login_method", reader),
            m189LoginMethod
                ?: throw Util.missingProperty("m189LoginMethod", "m189_login_method", reader),
            shenceLogUploadSwitch
                ?: throw Util.missingProperty("shenceLogUploadSwitch", "shence_log_upload_switch", reader),
            disableDoopoo
                ?: throw Util.missingProperty("disableDoopoo", "disable_doopoo", reader),
            netdiskBenefitsPageUpdateTime
                ?: throw Util.missingProperty(
                    "netdiskBenefitsPageUpdateTime",
                    "netdisk_benefits_page_update_time",
                    reader
                ),
            cdnDomainOptimizeRegex
                ?: throw Util.missingProperty("cdnDomainOptimizeRegex", "cdn_domain_optimize_regex", reader),
            albumsPageSize
                ?: throw Util.missingProperty("albumsPageSize", "albums_page_size", reader),
            useLoginSdk
                ?: throw Util.missingProperty("useLoginSDK", "use_login_sdk", reader),
            scrapeBatchUploadInterval,
            scrapeBatchUploadSize,
            tvEnablePlayCache,
            enableOneclickLogin,
            mask0,
            mask1,
            null
        )
    }

    /**
     * Rejects a null ConfigResponse outright, so callers that need null must wrap the adapter with
     * nullSafe(). It then writes all 52 keys in the options order, defaulted ones included, so
     * reading the output back clears all nine defaulted bits and takes the direct-constructor
     * path.
     */
    override fun toJson(writer: JsonWriter, value: ConfigResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Each name call below is followed by exactly one value written by the delegated adapter,
        // which keeps keys and values paired inside the object.
        writer.beginObject()
        writer.name("tv_login_qrcode_regex")
        stringAdapter.toJson(writer, value.tvLoginQrCodeRegex)
        writer.name("tv_feedback_qrcode_regex")
        stringAdapter.toJson(writer, value.tvFeedbackQrCodeRegex)
        writer.name("oom_reserved_memory")
        intAdapter.toJson(writer, value.oomReservedMemory)
        writer.name("subtitle_translate_rules")
        subtitleTranslateRulesAdapter.toJson(writer, value.subtitleTranslateRules)
        writer.name("audio_track_translate_rules")
        audioTrackTranslateRulesAdapter.toJson(writer, value.audioTrackTranslateRules)
        writer.name("video_extension")
        stringListAdapter.toJson(writer, value.videoExtensions)
        writer.name("disable_play_video_extension")
        // Writes disablePlayVideoExtension even when it holds the constructor default, so a
        // default that was absent from the input becomes an explicit value in the output.
        stringListAdapter.toJson(writer, value.disablePlayVideoExtension)
        writer.name("public_webdav_regex")
        publicWebDAVRegexListAdapter.toJson(writer, value.publicWebDAVRegex)
        writer.name("disable_add_webdav")
        booleanAdapter.toJson(writer, value.disableAddWebdav)
        writer.name("disable_add_emby")
        booleanAdapter.toJson(writer, value.disableAddEmby)
        writer.name("disable_emby_media")
        booleanAdapter.toJson(writer, value.disableEmbyMedia)
        writer.name("disable_add_jellyfin")
        booleanAdapter.toJson(writer, value.disableAddJellyfin)
        writer.name("disable_jellyfin_media")
        booleanAdapter.toJson(writer, value.disableJellyfinMedia)
        writer.name("disable_add_fnos")
        booleanAdapter.toJson(writer, value.disableAddFnos)
        writer.name("disable_fnos_media")
        booleanAdapter.toJson(writer, value.disableFnosMedia)
        writer.name("disable_add_zspace")
        booleanAdapter.toJson(writer, value.disableAddZspace)
        writer.name("disable_zspace_media")
        booleanAdapter.toJson(writer, value.disableZspaceMedia)
        writer.name("disable_add_guangya")
        booleanAdapter.toJson(writer, value.disableAddGuangya)
        writer.name("public_webdav_blacklist")
        stringListAdapter.toJson(writer, value.publicWebDAVBlacklist)
        writer.name("pending_scrape_expire_time")
        longAdapter.toJson(writer, value.pendingScrapeExpireTime)
        writer.name("visitor_description")
        stringListAdapter.toJson(writer, value.visitorDescription)
        writer.name("visitor_credential_limit_count")
        intAdapter.toJson(writer, value.visitorCredentialLimitCount)
        writer.name("emby_genres_mapping")
        stringMapAdapter.toJson(writer, value.embyGenresMapping)
        writer.name("emby_area_mapping")
        stringMapAdapter.toJson(writer, value.embyAreaMapping)
        writer.name("emby_prompt_mapping")
        stringMapAdapter.toJson(writer, value.embyPromptMapping)
        writer.name("jellyfin_prompt_mapping")
        stringMapAdapter.toJson(writer, value.jellyfinPromptMapping)
        writer.name("fnos_prompt_mapping")
        stringMapAdapter.toJson(writer, value.fnosPromptMapping)
        writer.name("zspace_prompt_mapping")
        stringMapAdapter.toJson(writer, value.zspacePromptMapping)
        writer.name("m189_regex")
        m189RegexAdapter.toJson(writer, value.m189Regex)
        writer.name("disable_add_m189")
        booleanAdapter.toJson(writer, value.disableAddM189)
        writer.name("me_tab_banner")
        // meTabBanner and thirdRequestRate may be null. Their values go to the adapters unchanged,
        // so how a null appears in the output depends on those adapters and the writer's null
        // handling.
        meTabBannerAdapter.toJson(writer, value.meTabBanner)
        writer.name("third_request_rate")
        qpsWrapperMapAdapter.toJson(writer, value.thirdRequestRate)
        writer.name("request_page_max_count")
        requestPageMaxCountAdapter.toJson(writer, value.requestPageMaxCount)
        writer.name("sort_rule")
        sortRulesAdapter.toJson(writer, value.sortRules)
        writer.name("emby_sort_rule")
        // The four EmbySortRules properties reuse one adapter, mirroring fromJson, and their keys
        // appear in the same order as positions 34 to 37.
        embySortRulesAdapter.toJson(writer, value.embySortRules)
        writer.name("jellyfin_sort_rule")
        embySortRulesAdapter.toJson(writer, value.jellyfinSortRules)
        writer.name("fnos_sort_rule")
        embySortRulesAdapter.toJson(writer, value.fnosSortRules)
        writer.name("zspace_sort_rule")
        embySortRulesAdapter.toJson(writer, value.zspaceSortRules)
        writer.name("m115_error_code")
        m115ErrorCodeAdapter.toJson(writer, value.m115ErrorCode)
        writer.name("baike_id")
        baikeIdAdapter.toJson(writer, value.baikeId)
        writer.name("m115_login_method")
        stringAdapter.toJson(writer, value.m115LoginMethod)
        writer.name("m189_login_method")
        stringAdapter.toJson(writer, value.m189LoginMethod)
        writer.name("shence_log_upload_switch")
        booleanAdapter.toJson(writer, value.shenceLogUploadSwitch)
        writer.name("disable_doopoo")
        booleanAdapter.toJson(writer, value.disableDoopoo)
        writer.name("netdisk_benefits_page_update_time")
        longAdapter.toJson(writer, value.netdiskBenefitsPageUpdateTime)
        writer.name("cdn_domain_optimize_regex")
        stringListAdapter.toJson(writer, value.cdnDomainOptimizeRegex)
        writer.name("albums_page_size")
        intAdapter.toJson(writer, value.albumsPageSize)
        writer.name("use_login_sdk")
        useLoginSDKAdapter.toJson(writer, value.useLoginSDK)
        writer.name("scrape_batch_upload_interval")
        // The four trailing defaulted values are written like any other property; toJson keeps no
        // mask state and does not compare values with defaults.
        longAdapter.toJson(writer, value.scrapeBatchUploadInterval)
        writer.name("scrape_batch_upload_size")
        intAdapter.toJson(writer, value.scrapeBatchUploadSize)
        writer.name("tv_enable_play_cache")
        booleanAdapter.toJson(writer, value.tvEnablePlayCache)
        writer.name("enable_oneclick_login")
        booleanAdapter.toJson(writer, value.enableOneclickLogin)
        // Closes the object opened by beginObject, leaving the writer at the nesting depth it had
        // before this call.
        writer.endObject()
    }

    /**
     * The 36-character capacity fits the label exactly: 20 characters for the prefix, 14 for the
     * class name and 1 for each parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ConfigResponse").append(')')
    }
}
