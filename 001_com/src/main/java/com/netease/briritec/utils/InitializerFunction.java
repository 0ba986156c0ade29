/*
 * One Function0 whose invoke result is picked by an integer kind fixed at construction. The
 * results include preference objects, identifier setup, URI handler sets, a reflectively loaded
 * SMB class, a web view generator, a lookup map and a cache manager. The time-source constructor
 * always sets kind 17, which yields 0L. Every Throwable raised inside invoke leaves unchanged
 * through sneakyThrow.
 */
package com.netease.briritec.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.netease.briritec.core.APPBuildConfig;
import com.netease.briritec.feedback.FeedbackLogger;
import com.netease.briritec.scheme.base.UriHandler;
import com.netease.briritec.scheme.handler.AgreementHandler;
import com.netease.briritec.scheme.handler.BrowserHandler;
import com.netease.briritec.scheme.handler.DarkAgreementHandler;
import com.netease.briritec.scheme.handler.HttpsImportSourceHandler;
import com.netease.briritec.scheme.handler.ImportSourceHandler;
import com.netease.briritec.scheme.handler.LaunchHandler;
import com.netease.briritec.scheme.handler.MediaLibraryHandler;
import com.netease.briritec.scheme.handler.WebViewHandler;
import com.netease.briritec.source.SmbSource;
import com.netease.briritec.web.WebViewGenerator;
import com.netease.gpdd.oaid.Oaid;
import com.ps.framework.utils.ContextUtilsKt;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import kotlin.Unit;
import kotlin.collections.AbstractList;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.jvm.functions.Function0;
import kotlin.text.CharDirectionality;
import kotlin.time.AbstractLongTimeSource;

import org.videolan.libvlc.cache.CacheManager;

public final class InitializerFunction implements Function0 {

    /**
     * Selects the branch in invoke; any value outside 0 to 18 falls to the default, which creates
     * a new CacheManager on each call.
     */
    public final int kind;

    public InitializerFunction(int kind) {
        this.kind = kind;
    }

    /**
     * The source argument is not stored; only the kind is fixed.
     */
    public InitializerFunction(AbstractLongTimeSource source) {
        this.kind = 17;
    }

    @Override
    public final Object invoke() {
        // Checked exceptions (e.g. from Class.forName) are rethrown without being declared
        try {
            int kind = this.kind;
            switch (kind) {
                case 0:
                    // Kinds 0 and 1 both answer false.
                    NativeUtils.INSTANCE.getClass();
                    return Boolean.FALSE;
                case 1:
                    NativeUtils.INSTANCE.getClass();
                    return Boolean.FALSE;
                case 2:
                    OaidHelper oaidHelper = OaidHelper.INSTANCE;
                    // If init fails, the error is logged under BOOT and the result is Unit at
                    // once, so no id request is made.
                    try {
                        Oaid.INSTANCE.init(ContextUtilsKt.getAppContext());
                    } catch (Throwable initError) {
                        FeedbackLogger.Companion.logError("BOOT", "Oaid.init failed: " + initError.getClass().getSimpleName() + ": " + initError.getMessage());
                        return Unit.INSTANCE;
                    }
                    // If the request throws, the error is logged and OaidHelper.fetchOaid is tried
                    // instead; the result is Unit either way.
                    try {
                        Oaid.INSTANCE.requestIdFallback(new OaidRefreshCallback());
                    } catch (Throwable requestError) {
                        FeedbackLogger.Companion.logError("BOOT", "Oaid.getUniSDKId failed: " + requestError.getClass().getSimpleName() + ": " + requestError.getMessage());
                        OaidHelper.INSTANCE.fetchOaid();
                    }
                    return Unit.INSTANCE;
                case 3:
                    SharedPref.INSTANCE.getClass();
                    ContextUtils.INSTANCE.getClass();
                    // The private preferences file named app_data.
                    return ContextUtilsKt.getAppContext().getSharedPreferences("app_data", Context.MODE_PRIVATE);
                case 4:
                    SharedPref.INSTANCE.getClass();
                    // A new editor is returned on each call; its changes persist only once the
                    // caller commits or applies it.
                    return SharedPref.getPref().edit();
                case 5:
                    return ToyotaUtils.INSTANCE.getCarPowerManager();
                case 6:
                    return SharedPref.getPref();
                case 7:
                    return SharedPref.getPref();
                case 8:
                    return ContextUtilsKt.isMainProcess();
                case 9:
                    return new ColorDrawable(-1);
                case 10:
                    // A missing key and a stored null both resolve to TEST.
                    String string = SharedPref.getPref().getString("api_separate_id", "TEST");
                    return string == null ? "TEST" : string;
                case 11:
                    // For a package com.example.app this gives com.example.app.download.
                    return ContextUtilsKt.getAppContext().getPackageName() + ".download";
                case 12:
                    // The four handlers common to every build; on Android TV the agreement handler
                    // is swapped for its dark variant.
                    UriHandler[] uriHandlerArr = new UriHandler[4];
                    uriHandlerArr[0] = APPBuildConfig.INSTANCE.isAndroidTv() ? new DarkAgreementHandler() : new AgreementHandler();
                    uriHandlerArr[1] = new WebViewHandler();
                    uriHandlerArr[2] = new LaunchHandler();
                    uriHandlerArr[3] = new ImportSourceHandler();
                    // LinkedHashSet keeps insertion order for whoever iterates it. mapCapacity(4)
                    // gives 4 / 0.75 + 1 = 6, which is room for all six phone-build handlers.
                    LinkedHashSet linkedHashSet = new LinkedHashSet(MapsKt.mapCapacity(4));
                    for (int i = 0; i < 4; i++) {
                        linkedHashSet.add(uriHandlerArr[i]);
                    }
                    // On non-TV builds the set grows to six, with the browser and media library
                    // handlers added after the four base ones.
                    if (!APPBuildConfig.INSTANCE.isAndroidTv()) {
                        linkedHashSet.add(new BrowserHandler());
                        linkedHashSet.add(new MediaLibraryHandler());
                    }
                    return linkedHashSet;
                case 13:
                    // Empty on Android TV; otherwise it holds only the HTTPS import-source
                    // handler.
                    LinkedHashSet httpsHandlers = new LinkedHashSet();
                    if (!APPBuildConfig.INSTANCE.isAndroidTv()) {
                        httpsHandlers.add(new HttpsImportSourceHandler());
                    }
                    return httpsHandlers;
                case 14:
                    // Loads and statically initializes the SMB random-access-file class through
                    // the SMB source's class loader; a ClassNotFoundException leaves invoke
                    // through sneakyThrow.
                    return Class.forName("com.netease.briritec.jcifs.smb.SmbRandomAccessFile", true, SmbSource.Companion.getDEXLOADER());
                case 15:
                    return new WebViewGenerator();
                case 16:
                    // Builds a reverse lookup from each CharDirectionality's integer value to its
                    // entry. The entry count is scaled by the 0.75 load factor and then raised to
                    // at least 16; for example, 9 entries give 13, which becomes 16.
                    EnumEntries enumEntries = CharDirectionality.getEntries();
                    int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(enumEntries, 10));
                    if (capacity < 16) {
                        capacity = 16;
                    }
                    LinkedHashMap linkedHashMap = new LinkedHashMap(capacity);
                    for (Object entry : (AbstractList) enumEntries) {
                        linkedHashMap.put(((CharDirectionality) entry).getValue(), entry);
                    }
                    return linkedHashMap;
                case 17:
                    // The value produced by instances made with the time-source constructor.
                    return 0L;
                case 18:
                    throw null;
                default:
                    return new CacheManager();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
