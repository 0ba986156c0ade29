/*
 * Builds the fixed set of backend endpoint strings the app requests, all sharing one base address.
 * The nested Url object picks a separate config once in its init block, and baseUrl() maps that
 * config's type to the base string. Every endpoint val appends a relative path to that base while
 * Url initializes, so each one is computed once and then stays fixed. Two drive endpoints are
 * functions and rebuild their string on each call. The top-level lazyValue separately exposes the
 * stored separate id behind a Kotlin Lazy.
 */
package com.netease.briritec.api

import com.netease.briritec.utils.SharedPref

object ApiConfig {
    
    /**
     * This holds the Lazy object itself, not the string, because it uses = rather than by. Callers
     * read .value, which reads the preference on first access with TEST passed as the default.
     * After that it returns the cached result, even if the stored id changes later.
     */
    val lazyValue = lazy {
        SharedPref.pref.getString("api_separate_id", "TEST")
    }
    
    object Url {
        /**
         * This field is assigned only in init. Kotlin runs an object's initializers from top to
         * bottom, so init must stay above every URL val, or baseUrl() would read this field before
         * it is set.
         */
        private val separateConfig: AbstractSeparateConfig
        
        init {
            // The stored id and the factory type are read, but the release config is always used
            SharedPref.pref.getString("api_separate_id", "TEST")
            SeparateConfigFactory.type
            separateConfig = ReleaseSeparateConfig()
        }
        
        /**
         * As an expression, this when must cover each value of AbstractSeparateConfig.Type, so
         * adding a Type constant needs a branch here. The base string ends with a slash, which is
         * why every path below starts without one.
         */
        fun baseUrl(): String = when (separateConfig.type) {
            AbstractSeparateConfig.Type.RELEASE -> "https://service.example/"
        }
        
        // 获取验证码
        val codeUrl: String = baseUrl() + "a/v1/code"
        
        /**
         * Each val is concatenated only once, when Url initializes. For example, this one becomes
         * the base string followed by a/v2/account/logout, and a later change to what baseUrl()
         * returns would not reach it.
         */
        val logoutUrl: String = baseUrl() + "a/v2/account/logout"
        val unregisterUrl: String = baseUrl() + "a/v2/account/unregister"
        
        // 登录
        val authUrl: String = baseUrl() + "a/v1/auth"
        val accountInfoUrl: String = baseUrl() + "a/v1/account/info"
        val visitorLoginUrl: String = baseUrl() + "a/v1/account/visitor/login"
        val loginUrl: String = baseUrl() + "a/v2/account/login"
        val oneClickLoginUrl: String = baseUrl() + "a/v2/account/oneclick/login"
        
        
        // 首页配置
        val configUrl: String = baseUrl() + "a/v1/config"
        
        val playParamsUrl: String = baseUrl() + "a/v1/play_params"
        
        // 网盘
        val mediaPathBatchUrl: String = baseUrl() + "a/v1/media/path/batch"
        val mediaPathPullUrl: String = baseUrl() + "a/v1/media/path/pull"
        val mediaMergeUrl: String = baseUrl() + "a/v1/media/merge"
        val mediaMergeStatusUrl: String = baseUrl() + "a/v1/media/merge/status"
        val driveFilesTimestampUrl: String = baseUrl() + "a/v1/drive/files/timestamp"
        val driveAllTokensUrl: String = baseUrl() + "a/v1/drive/alltokens"
        val driveTokenQueryUrl: String = baseUrl() + "a/v1/drive/token/query"
        
        // 媒体
        val mediaResultUrl: String = baseUrl() + "a/v1/media/result"
        val homepageUrl: String = baseUrl() + "a/v2/homepage"
        val sortRuleUrl: String = baseUrl() + "a/v1/sort/rule"
        val embySortRuleUrl: String = baseUrl() + "a/v1/sort/emby/rule"
        val embySortRuleChangeUrl: String = baseUrl() + "a/v1/sort/emby/rule/change"
        val jellyfinSortRuleUrl: String = baseUrl() + "a/v1/sort/jellyfin/rule"
        val jellyfinSortRuleChangeUrl: String = baseUrl() + "a/v1/sort/jellyfin/rule/change"
        val fnosSortRuleUrl: String = baseUrl() + "a/v1/sort/fnos/rule"
        val fnosSortRuleChangeUrl: String = baseUrl() + "a/v1/sort/fnos/rule/change"
        val zspaceSortRuleUrl: String = baseUrl() + "a/v1/sort/zspace/rule"
        val zspaceSortRuleChangeUrl: String = baseUrl() + "a/v1/sort/zspace/rule/change"
        
        // 记录观看记录
        val recordWatchedUrl: String = baseUrl() + "a/v1/record/watched"
        val recordWatchedDelayUrl: String = baseUrl() + "a/v1/record/watched/delay"
        val recordWatchedBatchUrl: String = baseUrl() + "a/v1/record/watched/batch"
        val recordReportUrl: String = baseUrl() + "a/v1/record/report"
        val uploadVideoInfo: String = baseUrl() + "a/v1/media_file/video_info"
        /**
         * Unlike most neighbours, this path sits under h5/ instead of a/, and the happ/ entries
         * further down differ the same way. They still share the same base string.
         */
        val netdiskBenefitsUrl: String = baseUrl() + "h5/netdisk-benefits"
        
        // 反馈
        val feedbackConfigUrl: String = baseUrl() + "a/v1/feedback/config"
        val happUnregisterV2Url: String = baseUrl() + "happ/unregister-v2"
        val feedbackTokenUrl: String = baseUrl() + "a/v1/feedback/token"
        val feedbackUnreadUrl: String = baseUrl() + "a/v1/feedback/unread"
        val feedbackReadedUrl: String = baseUrl() + "a/v1/feedback/readed"
        
        val editSearchUrl: String = baseUrl() + "a/v1/edit/search"
        val editResultCommitUrl: String = baseUrl() + "a/v1/edit/result/commit"
        
        val editSearchDetailUrl: String = baseUrl() + "a/v1/edit/search/detail"
        val editRelatedUrl: String = baseUrl() + "a/v1/edit/related"
        
        // 搜索
        val searchUrl: String = baseUrl() + "a/v1/search"
        
        // 媒体文件信息
        val mediaFileInfoUrl: String = baseUrl() + "a/v1/media_file/info"
        
        val reportImageLoadFailedUrl: String = baseUrl() + "a/v1/report/image_load_failed"
        
        /**
         * The m139, m189, m115 and wopan entries all live under a/v1/api/ followed by a provider
         * segment. They are separate from the drive token endpoints that getDriveUserTokenUrl
         * builds.
         */
        val m139Url: String = baseUrl() + "a/v1/api/m139"
        
        val m189Url: String = baseUrl() + "a/v1/api/m189"
        
        
        val m189HuanwangLoginUrl: String = baseUrl() + "a/v1/api/m189/huanwang/get_login_url"
        
        
        val m189HuanwangAccessTokenUrl: String = baseUrl() + "a/v1/api/m189/huanwang/get_access_token"
        
        val m189QrCodeUrl: String = baseUrl() + "a/v1/api/m189/get_qr_code_url"
        
        val m189QrCodeLoginStatusUrl: String = baseUrl() + "a/v1/api/m189/get_qr_code/login/status"
        
        val m115AuthCodeToTokenUrl: String = baseUrl() + "a/v1/api/m115/auth_code_to_token"
        
        val wopanUserInfoUrl: String = baseUrl() + "a/v1/api/wopan/user_info"
        val wopanQueryAllFilesV2Url: String = baseUrl() + "a/v1/api/wopan/query_all_files_v2"
        val wopanQueryFileInfoUrl: String = baseUrl() + "a/v1/api/wopan/query_file_info"
        val wopanGetDownloadUrl: String = baseUrl() + "a/v1/api/wopan/get_download_url"
        val wopanRefreshTokenUrl: String = baseUrl() + "a/v1/api/wopan/refresh_token"
        
        val autoSkipCommitUrl: String = baseUrl() + "a/v1/auto_skip/commit"
        
        val autoSkipUrl: String = baseUrl() + "a/v1/auto_skip"
        
        val autoSkipEmbyUserCommitUrl: String = baseUrl() + "a/v1/auto_skip/emby/user/commit"
        
        val autoSkipEmbyCommitUrl: String = baseUrl() + "a/v1/auto_skip/emby/commit"
        
        val autoSkipEmbyUrl: String = baseUrl() + "a/v1/auto_skip/emby"
        
        
        val userConfigCommitUrl: String = baseUrl() + "a/v1/user_config/commit"
        
        val userConfigUrl: String = baseUrl() + "a/v1/user_config"
        
        val mediaFilterConfigUrl: String = baseUrl() + "a/v1/media_filter/config"
        
        val mediaFilterSearchUrl: String = baseUrl() + "a/v1/media_filter/search"
        
        val fedWhitelistUrl: String = baseUrl() + "a/v1/fed/whitelist"
        
        val happGiftListUrl: String = baseUrl() + "happ/gift/list"
        
        val accountDevicesUrl: String = baseUrl() + "a/v2/account/devices"
        
        val accountSwitchMainDeviceUrl: String = baseUrl() + "a/v2/account/devices/switch_main_device"
        
        val albumsAllDataUrl: String = baseUrl() + "a/v2/albums/all_data"
        
        val accUrl: String = baseUrl() + "a/v1/acc"
        
        val editCustomMediaUrl: String = baseUrl() + "a/v1/edit/custom/media"
        
        val customizedAlbumsCommitUrl: String = baseUrl() + "a/v3/albums/customized/commit"
        
        val customizedAlbumsMediaAddUrl: String = baseUrl() + "a/v3/albums/customized/media/add"
        
        val customizedAlbumsMediaDeleteUrl: String = baseUrl() + "a/v3/albums/customized/media/delete"
        
        val customizedAlbumsListUrl: String = baseUrl() + "a/v3/albums/customized/list"
        
        val customizedAlbumsUrl: String = baseUrl() + "a/v2/albums/customized"
        
        val customUpgradeUrl: String = baseUrl() + "a/v1/custom/upgrade"
        
        val customPlaceholderMediaUrl: String = baseUrl() + "a/v1/custom/placeholder_media"
        
        val customMediaServerQueryUrl: String = baseUrl() + "a/v1/custom/media_server/query"
        
        val customMediaServerAlbumsUrl: String = baseUrl() + "a/v1/custom/media_server/albums"
        
        val customCoversUrl: String = baseUrl() + "a/v1/custom/covers"
        
        val drivePasteUrl: String = baseUrl() + "a/v1/drive/paste"
        
        val subtitleMatchUrl: String = baseUrl() + "a/v1/subtitle/match"
        
        val commitAlbumUrl: String = baseUrl() + "a/v2/albums/commit"
        val getAlbumsV3: String = baseUrl() + "a/v3/albums"
        val ALBUM_MANAGE_LIST: String = baseUrl() + "a/v3/albums/list"
        
        // 详情 (the request appends the id)
        val movieDetail: String = baseUrl() + "a/v1/movie/detail/"
        /**
         * Like movieDetail, each of these ends with a slash so that an appended id forms the last
         * path segment. For example, id 42 gives the base string plus a/v1/series/detail/42.
         */
        val seriesDetail: String = baseUrl() + "a/v1/series/detail/"
        val seriesDetailV2: String = baseUrl() + "a/v2/series/detail/"
        val otherDetail: String = baseUrl() + "a/v1/other/detail/"
        
        /**
         * This is rebuilt on every call, with type inserted verbatim as one path segment, so type
         * m115 yields the base plus a/v1/drive/m115/token. Nothing is encoded, so callers must
         * pass a segment without slashes or reserved characters.
         */
        fun getDriveUserTokenUrl(type: String): String = baseUrl() + "a/v1/drive/$type/token"
        
        /**
         * This takes no argument, so unlike getDriveUserTokenUrl its result can vary only through
         * baseUrl().
         */
        fun getDriveTokenDeleteStatusUrl(): String = baseUrl() + "a/v1/drive/token/delete/status"
        
        /**
         * Called before a drive or album request is built. The release config is always used (see
         * init), so there is nothing to switch.
         */
        fun verifySeparateConfig() {
        }
    }
}
