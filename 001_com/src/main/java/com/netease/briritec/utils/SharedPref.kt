/*
 * Wraps two SharedPreferences files and two KeyValue stores behind typed getters and setters. pref
 * and userPref open lazily on first use; the config and the user settings are cached in volatile
 * fields, filled from storage on the first read and reused until replaced. Most writes use apply,
 * which returns before the disk write, while saveSessionId and saveToken commit synchronously.
 * Records such as sort config, play params and frequency recorders are kept as JSON strings and
 * fall back to defaults when the key is absent or parsing yields null.
 */
package com.netease.briritec.utils

import android.content.Context
import android.content.SharedPreferences
import com.netease.briritec.model.DisplayRecord
import com.netease.briritec.model.FrequencyRecorder
import com.netease.briritec.model.PlayParams
import com.netease.briritec.model.SortConfig
import com.netease.briritec.network.request.ConfigResponse
import com.netease.briritec.network.request.GetFeedbackUnreadResponse
import com.netease.briritec.network.request.UserSettings
import com.netease.briritec.network.request.VersionResponse
import com.ps.framework.utils.getAppContext

/**
 * The app's stored settings: the main preferences, the per-user preferences (cleared on logout),
 * the backend config and the privacy consent (kept in MMKV through KeyValue).
 */
object SharedPref {

    enum class ThemeMode(val id: Int) {
        FOLLOW_SYSTEM(0), LIGHT(1), DARK(2);

        companion object {
            /**
             * Maps a stored theme_mode int back to its mode; themeMode falls back to FOLLOW_SYSTEM
             * for an id outside 0..2.
             */
            @JvmField
            val byId: Map<Int, ThemeMode> = entries.associateBy { it.id }
        }
    }

    enum class ScaleMode { ORIGIN, FILL_SCREEN }

    enum class ScalingType { NONE, TOGGLE }

    /**
     * Ids of the KeyValue stores holding the config JSON and the privacy consent.
     */
    private const val CONFIG_KEY = "briritec_app_big_config"
    private const val PRIVACY_KEY = "briritec_app_ui_group"

    @JvmStatic
    val pref: SharedPreferences by lazy {
        getAppContext().getSharedPreferences("app_data", Context.MODE_PRIVATE)
    }

    /**
     * A file separate from pref, so per-user keys live apart from the app-wide ones.
     */
    private val userPref: SharedPreferences by lazy {
        getAppContext().getSharedPreferences("briritec_user_pref", Context.MODE_PRIVATE)
    }

    /**
     * Each call returns a new editor; its changes need their own apply or commit.
     */
    @JvmStatic fun editor(): SharedPreferences.Editor = pref.edit()
    @JvmStatic fun userPreferences(): SharedPreferences = userPref
    @JvmStatic fun userEditor(): SharedPreferences.Editor = userPref.edit()
    @JvmStatic fun getBoolean(key: String, def: Boolean): Boolean = pref.getBoolean(key, def)

    // ---- backend config: in memory, stored as JSON in MMKV by LaunchActivity.fetchConfig ----

    @Volatile
    @get:JvmName("getStoredConfig")
    @set:JvmName("setStoredConfig")
    var config: ConfigResponse? = null

    /** The fetched config, else the stored one, else the default shipped in assets. */
    @JvmStatic
    fun getConfig(): ConfigResponse {
        // The cached value wins, so while it is set storage and assets are not read.
        config?.let { return it }
        val stored = KeyValue.getInstance(CONFIG_KEY).getString()
        // When the stored string parses to null, default_config.json from assets is read and
        // parsed instead.
        val parsed = JsonHelper.fromJsonClass(ConfigResponse::class.java, stored) as ConfigResponse?
            ?: JsonHelper.fromJsonClass(
                ConfigResponse::class.java,
                getAppContext().assets.open("default_config.json").bufferedReader().use { it.readText() }
            ) as ConfigResponse
        // Cached so later calls skip both reads; two threads arriving together may each parse, and
        // the last assignment stays.
        config = parsed
        return parsed
    }

    /** The QR code patterns (TV login, TV feedback) whose scans open in the web view. */
    class FullCommandRegex(val dynamicPattern: String, val staticPattern: String)

    /**
     * dynamicPattern comes from tvLoginQrCodeRegex and staticPattern from tvFeedbackQrCodeRegex of
     * the current config.
     */
    @JvmStatic
    fun getFullCommandRegex(): FullCommandRegex =
        getConfig().let { FullCommandRegex(it.tvLoginQrCodeRegex, it.tvFeedbackQrCodeRegex) }


    // ---- privacy consent ----

    @JvmStatic fun isPrivacyAgreed(): Boolean = KeyValue.getInstance(PRIVACY_KEY).getBoolean()

    // ---- theme ----

    @JvmStatic
    fun themeMode(): ThemeMode = ThemeMode.byId[pref.getInt("theme_mode", 0)] ?: ThemeMode.FOLLOW_SYSTEM

    @JvmStatic
    fun setThemeMode(mode: ThemeMode) {
        pref.edit().putInt("theme_mode", mode.id).apply()
    }

    // ---- session ----

    @JvmStatic
    fun saveSessionId(sid: String?) {
        // commit blocks until written, so the id is on disk before the caller continues; a null
        // sid removes the key, as putString with null does.
        pref.edit().putString("session_id", sid).commit()
    }

    @JvmStatic
    fun saveToken(token: String?) {
        // A null token removes the key; both branches commit synchronously.
        if (token == null) pref.edit().remove("token").commit() else pref.edit().putString("token", token).commit()
    }


    /**
     * Logged in means a non-empty userinfo_obfs string is stored; logged_out is not consulted
     * here.
     */
    @JvmStatic fun isLoggedIn(): Boolean = pref.getString("userinfo_obfs", null).isNullOrEmpty().not()

    @JvmStatic
    fun setLoggedOut(loggedOut: Boolean) {
        pref.edit().putBoolean("logged_out", loggedOut).apply()
    }

    /**
     * Commits an editor with no pending changes and returns that result.
     */
    @JvmStatic fun commit(): Boolean = pref.edit().commit()

    /**
     * These timestamps read 0 when never stored; their setters apply asynchronously.
     */
    var lastSyncTime: Long
        get() = pref.getLong("last_sync_time", 0L)
        set(value) = pref.edit().putLong("last_sync_time", value).apply()

    var lastRootSyncTime: Long
        get() = pref.getLong("last_root_sync_time", 0L)
        set(value) = pref.edit().putLong("last_root_sync_time", value).apply()

    var lastFetchEmbyHomepageTime: Long
        get() = pref.getLong("last_fetch_emby_homepage_time", 0L)
        set(value) = pref.edit().putLong("last_fetch_emby_homepage_time", value).apply()

    // ---- user settings (per user) ----

    @Volatile
    private var userSettings: UserSettings? = null

    /** Null drops the cached value, so the next read comes from storage again. */
    @JvmStatic
    fun setUserSettings(settings: UserSettings?) {
        userSettings = settings
        if (settings != null) {
            // Only non-null settings are written, as JSON in the per-user file.
            userPref.edit().putString("user_settings", JsonHelper.toJson(settings)).apply()
        }
    }

    @JvmStatic
    fun getUserSettings(): UserSettings {
        userSettings?.let { return it }
        // With nothing stored, defaults are built with autoSkipSwitch and enableCdnDomainOptimize
        // off and no refreshConfig; they are cached but not written back.
        val settings = JsonHelper.fromJsonClass(UserSettings::class.java, userPref.getString("user_settings", null)) as UserSettings?
            ?: UserSettings(autoSkipSwitch = false, enableCdnDomainOptimize = false, refreshConfig = null)
        userSettings = settings
        return settings
    }

    @JvmStatic fun saveFeedbackUnread(response: GetFeedbackUnreadResponse?) =
        com.netease.briritec.utils.saveFeedbackUnread(response)

    suspend fun clearUserData() = com.netease.briritec.utils.clearUserData()

    suspend fun clearSuspend() {
        // The cache is dropped first so a later getUserSettings reads storage again after
        // clearAllData.
        userSettings = null
        clearAllData()
    }

    // ---- oaid and channel ----

    @JvmStatic fun getOaid(): String? = pref.getString("oaid", null)
    @JvmStatic fun getSavedChannel(): String? = pref.getString("saved_channel", null)

    // ---- version upgrade dialog ----

    @JvmStatic
    fun displayRecordKey(response: VersionResponse): String =
        "update_display_record_${response.currentVersion}"

    /**
     * Read under displayRecordKey, so currentVersion 35 reads update_display_record_35; nothing
     * stored gives DisplayRecord(0, 0L).
     */
    @JvmStatic
    fun getDisplayRecord(response: VersionResponse): DisplayRecord =
        JsonHelper.fromJsonClass(DisplayRecord::class.java, pref.getString(displayRecordKey(response), null)) as DisplayRecord?
            ?: DisplayRecord(0, 0L)

    // ---- source and player records ----

    @JvmStatic
    fun getFrequencyRecorder(type: String): FrequencyRecorder =
        JsonHelper.fromJsonClass(FrequencyRecorder::class.java, pref.getString("frequency_recorder_$type", null)) as FrequencyRecorder?
            ?: FrequencyRecorder()

    @JvmStatic
    fun saveFrequencyRecorder(type: String, recorder: FrequencyRecorder) {
        // The key is frequency_recorder_ plus type, so each type keeps its own record.
        pref.edit().putString("frequency_recorder_$type", JsonHelper.toJson(recorder)).apply()
    }

    /**
     * Check records share that store with a check_ prefix: type smb reads
     * frequency_recorder_check_smb.
     */
    @JvmStatic fun getCheckRecorder(type: String): FrequencyRecorder = getFrequencyRecorder("check_$type")
    @JvmStatic fun saveCheckRecorder(type: String, recorder: FrequencyRecorder) = saveFrequencyRecorder("check_$type", recorder)

    /**
     * Null when no play_params are stored or they parse to null.
     */
    @JvmStatic
    fun getPlayParams(): PlayParams? =
        JsonHelper.fromJsonClass(PlayParams::class.java, pref.getString("play_params", null)) as PlayParams?


    @JvmStatic
    fun savePlayParams(params: PlayParams) {
        pref.edit().putString("play_params", JsonHelper.toJson(params)).apply()
    }

    @JvmStatic
    fun savePlayUrl(url: String?) {
        // savePlayUrl and lastPlayedPath share the last_played_path key; null removes it.
        pref.edit().putString("last_played_path", url).apply()
    }

    val lastPlayedPath: String? get() = pref.getString("last_played_path", null)

    @JvmStatic
    fun getSortConfig(): SortConfig =
        JsonHelper.fromJsonClass(SortConfig::class.java, pref.getString("sort_config", null)) as SortConfig? ?: SortConfig()

    @JvmStatic
    fun saveSortConfig(config: SortConfig) {
        pref.edit().putString("sort_config", JsonHelper.toJson(config)).apply()
    }

    /** The search filters the backend last sent (key "SEARCH_FILTERS", as the search screens store them), else the built-in ones. */
    @JvmStatic
    fun searchFilters(): com.netease.briritec.model.SearchFilters =
        JsonHelper.fromJsonClass(com.netease.briritec.model.SearchFilters::class.java, pref.getString("SEARCH_FILTERS", null))
            as com.netease.briritec.model.SearchFilters? ?: com.netease.briritec.model.SearchFilters.defaultFilters()

    @JvmStatic
    fun saveSearchFilters(filters: com.netease.briritec.model.SearchFilters) {
        pref.edit().putString("SEARCH_FILTERS", JsonHelper.toJson2(filters)).apply()
    }

    @JvmStatic
    fun setExpiredSourceIds(ids: String?) {
        // The ids are stored as one string as given; null removes the key.
        pref.edit().putString("expired_sources_id", ids).apply()
    }

    // ---- network and download switches ----

    @JvmStatic
    fun setDownloadConfirmed(confirmed: Boolean) {
        pref.edit().putBoolean("download_confirmed", confirmed).apply()
    }

    /**
     * Reads the key setDownloadConfirmed writes; false until confirmed.
     */
    @JvmStatic fun isMobileDataDownloadAllowed(): Boolean = pref.getBoolean("download_confirmed", false)


    @JvmStatic
    fun setAllowDownloadInMeteredNetwork(allow: Boolean) {
        pref.edit().putBoolean("allow_metered_net_download", allow).apply()
    }

    /**
     * Metered download and metered play use separate keys, both off by default.
     */
    @JvmStatic val isMeteredAllowed: Boolean get() = pref.getBoolean("allow_metered_net_download", false)

    @JvmStatic fun isNetworkEnabled(): Boolean = pref.getBoolean("allow_metered_net_play", false)

    @JvmStatic
    fun setNetworkEnabled(enabled: Boolean) {
        pref.edit().putBoolean("allow_metered_net_play", enabled).apply()
    }

    /**
     * Hardware decoding is on unless turned off.
     */
    @JvmStatic fun isHardwareDecodeEnabled(): Boolean = pref.getBoolean("hardware_decode", true)

    @JvmStatic
    fun setHardwareDecodeEnabled(enabled: Boolean) {
        pref.edit().putBoolean("hardware_decode", enabled).apply()
    }
}
