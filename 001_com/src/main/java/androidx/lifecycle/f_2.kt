package androidx.lifecycle

import android.content.Context
import android.util.Log

import androidx.core.app.NotificationManagerCompat
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistryOwner

import at.bitfire.dav4jvm.PropStat
import at.bitfire.dav4jvm.Response

import com.google.android.material.shape.MaterialShapeDrawable
import com.netease.briritec.R
import com.netease.briritec.activity.MainTabConfigurator
import com.netease.briritec.activity.player.PlayerActionFunction
import com.netease.briritec.adapter.EmbyDetailEpisodesAdapter
import com.netease.briritec.dialog.LoadingDialog
import com.netease.briritec.download.internal.OfflineCacheDatabase_Impl
import com.netease.briritec.download.internal.OfflineCacheTaskDao_Impl
import com.netease.briritec.log.Ln
import com.netease.briritec.scrape.ScrapeService
import com.netease.briritec.service.CacheService
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.source.SmbSource
import com.netease.briritec.source.MdnsInvocationHandler
import com.netease.briritec.source.smb.CIFSContextWrapper
import com.netease.libclouddisk.M189AuthWebView
import com.netease.libclouddisk.request.emby.EmbyDeleteRecentPlayingResponse
import com.netease.libclouddisk.request.emby.EmbyItemDetailResponse
import com.netease.libclouddisk.request.emby.EmbySeason
import com.netease.libclouddisk.request.emby.EmbyUtils
import com.ps.library.shapeable.AlbumSortShapeableLinearLayout
import com.ps.library.shapeable.ShapeableConstraintLayout
import com.ps.library.shapeable.ShapeableLinearLayout

import java.io.IOException
import java.util.ArrayList
import java.util.Properties

import kotlin.reflect.KType

import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.descriptors.ContextAwareKt
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptorImpl
import kotlinx.serialization.descriptors.SerialDescriptorsKt
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.internal.ObjectSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptorKt

import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Http2Connection

import app.dispatch.DispatchLambda

/**
 * Function whose result is selected by [id]; [target] is the captured receiver.
 */
class f_2(@JvmField val id: Int, @JvmField val target: Any?) :
    () -> Any? {
    /**
     * Picks the result by id. Each branch casts target to the type it expects, so a mismatched
     * target throws ClassCastException. Any id outside 0..22 falls to the last branch and is
     * treated as a ShapeableLinearLayout.
     */
    public override operator fun invoke(): Any? {
        val target = this.target
        return when (id) {
            0 -> SavedStateHandleSupport.c(target as ViewModelStoreOwner)
            1 -> {
                val key = target as SavedStateRegistryOwner
                // Always yields Unit, so callers get no value from this branch.
                key.lifecycle.a(Recreator(key))
                Unit
            }
            2 -> {
                val response = target as Response
                // A null value here skips the whole-response check, so only the per-entry filter
                // below decides what is kept.
                val status = response.c
                // Integer division keeps only 200 through 299 (207 / 100 = 2 passes, 404 / 100 = 4
                // gives an empty list).
                if (status != null && status.b / 100 != 2) {
                    emptyList<Any?>()
                } else {
                    val list = response.d
                    val result = ArrayList<Any?>()
                    // Entries are filtered on their own value with the same divide-by-100 rule, so
                    // a passing response can still drop single entries.
                    for (next in list) {
                        if ((next as PropStat).b.b / 100 == 2) {
                            result.add(next)
                        }
                    }
                    val collection = ArrayList<Any?>()
                    for (next2 in result) {
                        collection.add((next2 as PropStat).a)
                    }
                    // Flattens each kept entry's a into one list, keeping order. Each a must be
                    // Iterable or the cast throws. If no entry passes, the result is empty.
                    val supportElements = ArrayList<Any?>()
                    for (element in collection) {
                        supportElements.addAll(element as Iterable<Any?>)
                    }
                    supportElements
                }
            }
            3 -> {
                (target as PlayerActionFunction)()
                Unit
            }
            4 -> {
                val holder = target as EmbyDetailEpisodesAdapter.VHRelated
                holder.loadImage(R.drawable.common_shape_default_card, null)
                Unit
            }
            5 -> {
                OfflineCacheTaskDao_Impl(target as OfflineCacheDatabase_Impl)
            }
            6 -> {
                val scrapeService = target as ScrapeService
                // The service is cast to Context because NotificationManagerCompat.from takes a
                // Context.
                NotificationManagerCompat.from(scrapeService as Context)
            }
            7 -> {
                val cacheService = target as CacheService
                NotificationManagerCompat.from(cacheService as Context)
            }
            8 -> {
                val premiereDate = (target as EmbyItem).premiereDate
                // parseDate is called only with a non-null date. A missing date yields null.
                if (premiereDate != null) EmbyUtils.parseDate(premiereDate) else null
            }
            9 -> {
                // Builds the jcifs context by reflection through the SMB class loader
                val smbSource = target as SmbSource
                // Dialects are limited to SMB202..SMB311. Timeouts are in milliseconds: 10000 is
                // 10 s, and 300000 is a 5-minute attribute cache.
                val properties = Properties()
                properties.setProperty("jcifs.smb.client.minVersion", "SMB202")
                properties.setProperty("jcifs.smb.client.maxVersion", "SMB311")
                properties.setProperty("jcifs.smb.client.responseTimeout", "10000")
                properties.setProperty("jcifs.smb.client.connTimeout", "10000")
                properties.setProperty("jcifs.smb.client.attrExpirationPeriod", "300000")
                properties.setProperty("jcifs.smb.client.dfs.disabled", "true")
                properties.setProperty("jcifs.smb.client.guestUsername", "guest")
                properties.setProperty("jcifs.smb.useRawNTLM", "true")
                val username: String? = smbSource.username
                val password: String? = smbSource.token
                // Signing is enforced only when the username is non-empty, does not contain
                // "guest" in any case, and the password is non-empty. For example, "Guest01" with
                // a password gives false.
                properties.setProperty(
                    "jcifs.smb.client.ipcSigningEnforced",
                    (!username.isNullOrEmpty() && !username!!.contains(
                        "guest",
                        ignoreCase = true
                    ) && !password.isNullOrEmpty()).toString()
                )
                // The constructor is matched by Class identity, so the Configuration type must be
                // loaded through SmbSource.classLoader, the same loader as these classes.
                val jcifsPropInst: Any = SmbSource.propertyConfigClass
                    .getConstructor(Properties::class.java)
                    .newInstance(properties)
                val baseContextObj: Any =
                    SmbSource.baseContextClass.getConstructor(
                        Class.forName(
                            "com.netease.briritec.jcifs.Configuration",
                            true,
                            SmbSource.classLoader
                        )
                    )
                        .newInstance(jcifsPropInst)
                // && binds tighter than ||: this means (username non-empty and not exactly
                // "guest") or password non-empty. So "guest" with a password still takes the
                // credential path. "guestuser" with a password also does, although signing above
                // is false for it.
                val cifsContext1: Any? = if (!username.isNullOrEmpty() && !username!!.equals(
                        "guest",
                        ignoreCase = true
                    ) || !password.isNullOrEmpty()
                ) {
                    val authType =
                        Class.forName(
                            "com.netease.briritec.jcifs.smb.NtlmPasswordAuthenticator\$AuthenticationType",
                            true,
                            SmbSource.classLoader
                        )
                    // Domain and authentication type are passed as null. Only username and
                    // password are supplied.
                    val ntlmPasswordAuthenticatorInst = SmbSource.ntlmAuthenticatorClass
                        .getConstructor(
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            authType,
                        ).newInstance(null, username, password, null)
                    SmbSource.baseContextClass
                        .getMethod(
                            "withCredentials",
                            Class.forName(
                                "com.netease.briritec.jcifs.Credentials",
                                true,
                                SmbSource.classLoader
                            )
                        )
                        .invoke(baseContextObj, ntlmPasswordAuthenticatorInst)
                } else {
                    // Looked up by exact name on the reflectively loaded class, so this string
                    // must match that class's method name as written.
                    SmbSource.baseContextClass.getMethod("withGuestCrendentials")
                        .invoke(baseContextObj)
                }
                // mDNS setup failures are logged and swallowed, so the context is still built and
                // returned.
                try {
                    val invocationHandler = MdnsInvocationHandler()
                    val mdnsResolverInst = Class.forName(
                        "com.netease.briritec.jcifs.MDNSResolver",
                        true,
                        SmbSource.classLoader
                    ).getDeclaredField("invocationHandler")
                    // The field is private and static, hence setAccessible and a null receiver on
                    // set.
                    mdnsResolverInst.setAccessible(true)
                    mdnsResolverInst.set(null, invocationHandler)
                    Ln.logWarning("SmbSource", "setupMDNS() done")
                } catch (ignored: Throwable) {
                    val stackTraceString = Log.getStackTraceString(ignored)
                    MainTabConfigurator.logWithPrefix(
                        "setupMDNS error ",
                        stackTraceString,
                        Ln,
                        "SmbSource"
                    )
                }
                // The credential or guest context is wrapped twice: reflectively in
                // contextWrapperClass, then in CIFSContextWrapper.
                CIFSContextWrapper(
                    SmbSource.contextWrapperClass.getConstructor(SmbSource.cifsContextClass)
                        .newInstance(cifsContext1)
                )
            }
            10 -> {
                val m189AuthWebView = target as M189AuthWebView
                val loadingDialog = LoadingDialog(m189AuthWebView.context)
                // Non-cancelable, so back or an outside tap cannot dismiss it. It has to be closed
                // in code.
                loadingDialog.setCancelable(false)
                loadingDialog
            }
            11 -> EmbyUtils.parseDate(
                (target as EmbyDeleteRecentPlayingResponse).lastPlayedDate
            )
            12 -> {
                val premiereDate2 = (target as EmbyItemDetailResponse).premiereDate
                if (premiereDate2 != null) EmbyUtils.parseDate(premiereDate2) else null
            }
            13 -> {
                val premiereDate3 = (target as EmbySeason).premiereDate
                if (premiereDate3 != null) EmbyUtils.parseDate(premiereDate3) else null
            }
            14 -> (target as Array<Any?>).iterator()
            15 -> target
            16 -> {
                val polymorphicSerializer = target as PolymorphicSerializer<Any?>
                // Descriptor for open polymorphism with no element descriptors. Its elements are
                // built lazily by DispatchLambda 24.
                ContextAwareKt.b(
                    SerialDescriptorsKt.d(
                        "kotlinx.serialization.Polymorphic",
                        PolymorphicKind.OPEN.a,
                        arrayOfNulls<SerialDescriptor>(0),
                        DispatchLambda(24, polymorphicSerializer)
                    ), polymorphicSerializer.a
                )
            }
            // Takes the first list element. An empty list throws IndexOutOfBoundsException.
            17 -> ((target as ArrayList<*>)[0] as KType).d()
            18 -> {
                val serialDescriptorImpl = target as SerialDescriptorImpl
                PluginGeneratedSerialDescriptorKt.a(
                    serialDescriptorImpl,
                    serialDescriptorImpl.k
                )
            }
            19 -> {
                val objectSerializer = target as ObjectSerializer<Any?>
                // Object-kind descriptor named "kotlin.Unit" with no element descriptors.
                SerialDescriptorsKt.d(
                    "kotlin.Unit",
                    StructureKind.OBJECT.a,
                    arrayOfNulls<SerialDescriptor>(0),
                    DispatchLambda(26, objectSerializer)
                )
            }
            20 -> {
                val http2Connection = target as Http2Connection
                try {
                    // An IOException here is not rethrown. It is passed to b with PROTOCOL_ERROR
                    // as both codes.
                    http2Connection.y.E(
                        2,
                        0,
                        false
                    )
                    Unit
                } catch (e: IOException) {
                    val errorCode = ErrorCode.PROTOCOL_ERROR
                    http2Connection.b(errorCode, errorCode, e)
                    Unit
                }
            }
            21 -> {
                val albumSortShapeableLinearLayout =
                    target as AlbumSortShapeableLinearLayout
                // Each call builds a new drawable from the layout's current shape appearance
                // model.
                MaterialShapeDrawable(albumSortShapeableLinearLayout.shapeAppearanceModel)
            }
            22 -> {
                val shapeableConstraintLayout = target as ShapeableConstraintLayout
                MaterialShapeDrawable(shapeableConstraintLayout.shapeAppearanceModel)
            }
            else -> {
                val shapeableLinearLayout = target as ShapeableLinearLayout
                MaterialShapeDrawable(shapeableLinearLayout.shapeAppearanceModel)
            }
        }
    }
}
