/*
 * Acts as a numbered supplier: each instance keeps an integer id, and invoking it runs the branch
 * for that id and returns one value, ranging from TLS material and reflected SQLite methods to
 * fonts, Room databases, preferences, request headers and a Moshi instance. Some branches build on
 * others by creating a fresh ServiceFactory with another id and invoking it, so id 5 depends on id
 * 4 and id 10 on id 9. Nothing is cached, so each invoke builds or fetches its value again, and a
 * caller that needs one shared instance, such as a database, must hold the result itself. Any id
 * outside 0 to 28 yields the Moshi instance.
 */
package app.factory

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteTransactionListener
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.os.CancellationSignal
import androidx.room.InvalidationTracker
import androidx.room.Room
import androidx.room.RoomDatabase
import com.briritec.libplayer.DefaultPlayerFactory
import com.briritec.libplayer.FreeTypeExtraFont
import com.netease.briritec.R
import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.core.CoreConfig
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.download.internal.OfflineCacheDatabase
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.DeviceUtils
import com.netease.briritec.utils.DpiScaler
import com.netease.briritec.utils.HttpUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.NativeUtils
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.UsbUtils
import com.ps.framework.utils.getAppContext
import com.squareup.moshi.Moshi
import java.io.File
import java.lang.reflect.Method
import java.text.Collator
import java.util.Locale
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.videolan.libvlc.process.M3u8ContentDetector

/**
 * The id is fixed at construction and selects the branch in invoke, and the function type lets an
 * instance be passed wherever a no-argument supplier of Any? is expected.
 */
class ServiceFactory(val id: Int) : () -> Any? {

    /**
     * The tracker argument is accepted and ignored, and only the id reaches the primary
     * constructor.
     */
    constructor(tracker: InvalidationTracker, id: Int) : this(id)

    /**
     * The result is typed Any?, so callers cast it to the type their id produces, and a wrong cast
     * fails at the caller, not here.
     */
    override fun invoke(): Any? {
        when (id) {
            0 -> {
                // A self-signed certificate is valid for localhost and localhost.localdomain, and
                // it serves as both the held identity and the trusted root, so a peer using the
                // resulting HandshakeCertificates accepts a server presenting this same
                // certificate.
                val heldCertificate = HeldCertificate.Builder()
                    .commonName("localhost")
                    .addSubjectAlternativeName("localhost")
                    .addSubjectAlternativeName("localhost.localdomain")
                    .build()
                return HandshakeCertificates.Builder()
                    .heldCertificate(heldCertificate)
                    .addTrustedCertificate(heldCertificate.certificate)
                    .build()
            }

            1, 2 -> {
                return Unit
            }

            3 -> {
                return true
            }

            4 -> {
                // Hidden framework method, looked up reflectively
                return try {
                    // isAccessible is set so that a later reflective call on this non-public
                    // method is allowed, and any Throwable, including the method being absent on
                    // this platform, turns into null.
                    SQLiteDatabase::class.java.getDeclaredMethod("getThreadSession")
                        .apply { isAccessible = true }
                } catch (e: Throwable) {
                    null
                }
            }

            5 -> {
                // beginTransaction(int, SQLiteTransactionListener, int, CancellationSignal) on the thread session
                return try {
                    // Whatever getThreadSession (id 4) resolves to, its declared return type is the
                    // class searched. A null method, a failed cast or a missing overload all yield
                    // null instead of throwing.
                    (ServiceFactory(4).invoke() as Method?)?.returnType?.getDeclaredMethod(
                        "beginTransaction",
                        Int::class.javaPrimitiveType,
                        SQLiteTransactionListener::class.java,
                        Int::class.javaPrimitiveType,
                        CancellationSignal::class.java
                    )
                } catch (e: Throwable) {
                    null
                }
            }

            6 -> {
                // With a single detector the sort changes nothing, but any detectors added in
                // buildList would come out in ascending priority order.
                return buildList { add(M3u8ContentDetector()) }.sortedBy { it.priority }
            }

            7 -> {
                return DefaultPlayerFactory.codecInfo
            }

            8 -> {
                return DefaultPlayerFactory.hdrInfo
            }

            9 -> {
                val fontFile = FreeTypeExtraFont.getFontFile()

                // When the extra font file is absent, the branch falls back to Typeface.DEFAULT.
                val typeFace = if (fontFile.exists()) {
                    Typeface.createFromFile(fontFile)
                } else {
                    Typeface.DEFAULT
                }
                return typeFace
            }

            10 -> {
                val paint = Paint()
                // The paint reuses branch 9 through a fresh factory, so it gets the extra font
                // when present, and each call creates a new Typeface.
                paint.typeface = ServiceFactory(9).invoke() as Typeface
                return paint
            }

            11 -> {
                // Only a File handle is built here, and the directory is not created.
                return File(getAppContext().cacheDir, "emby_volley")
            }

            12 -> {
                // Obtain the application context through the hidden ActivityThread API
                try {
                    return Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication")
                        .invoke(null) as Context
                } catch (e: Exception) {
                    // Any reflection failure, or a null application rejected by the cast, is
                    // rethrown wrapped, so unlike ids 4 and 5 this branch does not return null.
                    throw IllegalStateException("Get context from activity thread failed", e)
                }
            }

            13 -> {
                return getAppContext().packageName
            }

            14 -> {
                return getAppContext()
            }

            15 -> {
                // The removable-volume lookup runs only for its effect, and its result is
                // discarded.
                UsbUtils.findRemovableVolume(CoreConfig.getAppContext())
                return Unit
            }

            16 -> {
                // Migrations cover every step from version 1 to 31, so an existing database at any
                // of those versions is upgraded in place.
                val builder = Room.databaseBuilder(getAppContext(), AppDatabase::class.java, "filmly_database")
                    .addMigrations(
                        AppDatabase.MIGRATION_1_2, AppDatabase.MIGRATION_2_3, AppDatabase.MIGRATION_3_4,
                        AppDatabase.MIGRATION_4_5, AppDatabase.MIGRATION_5_6, AppDatabase.MIGRATION_6_7,
                        AppDatabase.MIGRATION_7_8, AppDatabase.MIGRATION_8_9, AppDatabase.MIGRATION_9_10,
                        AppDatabase.MIGRATION_10_11, AppDatabase.MIGRATION_11_12, AppDatabase.MIGRATION_12_13,
                        AppDatabase.MIGRATION_13_14, AppDatabase.MIGRATION_14_15, AppDatabase.MIGRATION_15_16,
                        AppDatabase.MIGRATION_16_17, AppDatabase.MIGRATION_17_18, AppDatabase.MIGRATION_18_19,
                        AppDatabase.MIGRATION_19_20, AppDatabase.MIGRATION_20_21, AppDatabase.MIGRATION_21_22,
                        AppDatabase.MIGRATION_22_23, AppDatabase.MIGRATION_23_24, AppDatabase.MIGRATION_24_25,
                        AppDatabase.MIGRATION_25_26, AppDatabase.MIGRATION_26_27, AppDatabase.MIGRATION_27_28,
                        AppDatabase.MIGRATION_28_29, AppDatabase.MIGRATION_29_30, AppDatabase.MIGRATION_30_31
                    )
                    .setJournalMode(RoomDatabase.JournalMode.TRUNCATE)
                    .allowMainThreadQueries()
                    .enableMultiInstanceInvalidation()
                // Outside release builds, a missing migration path drops and recreates the tables
                // instead of failing, which loses stored rows, while release builds keep the
                // failure.
                if (AppUtils.isNotReleaseBuild()) {
                    builder.fallbackToDestructiveMigration()
                }
                return builder.build()
            }

            17 -> {
                // No migrations are registered, so a schema version change here depends on the
                // destructive fallback below in non-release builds. Unlike id 16, it uses
                // write-ahead logging.
                val builder = Room.databaseBuilder(getAppContext(), OfflineCacheDatabase::class.java, "offline_cache")
                    .setJournalMode(RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING)
                    .allowMainThreadQueries()
                    .enableMultiInstanceInvalidation()
                if (AppUtils.isNotReleaseBuild()) {
                    builder.fallbackToDestructiveMigration()
                }
                return builder.build()
            }

            18 -> {
                return SharedPref.pref
            }

            19 -> {
                // Returns null when no refreshConfig is stored. Otherwise it returns a copy
                // holding only servers whose supportPlatforms contain "AndroidTV", and the stored config
                // is left unchanged.
                return SharedPref.getUserSettings().refreshConfig?.let { serverConfig ->
                    serverConfig.copy(list = serverConfig.list.filter {
                        it.supportPlatforms.contains(
                            "AndroidTV"
                        )
                    })
                }
            }

            // Both ids show the license string as a toast and return Unit.
            20, 21 -> {
                ToastUtil.show(ContextUtils.getString2(R.string.license))
                return Unit
            }

            22 -> {
                return getAppContext()
            }

            23 -> {
                // The platform is reported as androidTV on TV builds and android otherwise.
                val multiLanguageString =
                    if (APPBuildConfig.isAndroidTv()) "androidTV" else "android"
                return mapOf(
                    "SystemType" to multiLanguageString,
                    "SystemVersion" to Build.VERSION.SDK_INT.toString(),
                    "BundleId" to getAppContext().packageName,
                    "AppVersion" to APPBuildConfig.versionName,
                    "AppVersionCode" to APPBuildConfig.buildCode.toString(),
                    "ScreenDpi" to getAppContext().resources.displayMetrics.densityDpi.toString(),
                    "OriginScreenDpi" to (DpiScaler.originDpi
                        ?: getAppContext().resources.displayMetrics.densityDpi).toString(),
                    "Brand" to Build.BRAND,
                    "Manufacturer" to Build.MANUFACTURER,
                    "Model" to Build.MODEL,
                    "Product" to Build.PRODUCT,
                    "Rom" to Build.DISPLAY,
                    "Root" to if (NativeUtils.isJpegHdecSupported) "1" else "0",
                    "SystemDebug" to if (AppUtils.isDebugBuild()) "1" else "0",
                    "Abi" to Build.SUPPORTED_ABIS[0],
                    "SavedChannel" to SharedPref.getSavedChannel(),
                    "EmbeddedChannel" to APPBuildConfig.getChannel(),
                    "User-Agent" to HttpUtils.getUserAgent()
                )
            }

            24 -> {
                return SharedPref.pref
            }

            25 -> {
                return getAppContext()
            }

            26 -> {
                // 200 per GiB of memory, default 200 when out of range
                val size = (DeviceUtils.getTotalMemory() / 1073741824).toInt() * 200
                return if (size in 1 until 5000) size else 200
            }

            27 -> {
                // PRIMARY strength compares base letters only, so case and accent differences do
                // not change the ordering under the Simplified Chinese collation rules.
                val collator = Collator.getInstance(Locale.SIMPLIFIED_CHINESE)
                collator.strength = Collator.PRIMARY
                return collator
            }

            28 -> {
                // This is true only in the process whose name equals the package name, which is
                // the main process, since other processes of the app normally carry a suffixed
                // name.
                return getAppContext().packageName == ContextUtils.getProcessName()
            }

            else -> {
                // The two JsonHelper adapters are registered before building, and a new Moshi
                // instance is created on every call.
                return Moshi.Builder().also {
                    it.add(JsonHelper.JSONArrayAdapter())
                    it.add(JsonHelper.JSONObjectAdapter())
                }.build()
            }
        }
    }
}
