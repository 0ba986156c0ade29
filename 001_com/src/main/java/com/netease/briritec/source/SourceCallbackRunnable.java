/*
 * Runs one deferred callback chosen by kind, using two untyped slots, target and payload. Each
 * branch casts these slots to the types it expects. Most kinds pass a source, a media file or a
 * list to a Consumer's onSuccess. Others report failures with a code and message, touch a DAO, or
 * call a Kotlin function. The caller must pair each kind with matching object types, because a
 * mismatch fails with a ClassCastException when run is executed.
 */
package com.netease.briritec.source;

import android.os.Parcelable;

import com.netease.briritec.core.APPBuildConfig;
import com.netease.briritec.database.dao.SourceRevisionsDao;
import com.netease.briritec.network.core.BaseNetworkResponse;
import com.netease.briritec.network.core.FailureResponse;
import com.netease.briritec.utils.MediaFileSizePatcher;
import com.netease.libclouddisk.Consumer;
import com.netease.libclouddisk.ConsumerHelper;
import com.netease.libclouddisk.ProgressiveConsumer;
import com.netease.libclouddisk.request.m139.M139PanResolutionResponse;
import com.ps.framework.utils.ContextUtilsKt;

import java.io.IOException;
import java.util.ArrayList;

public final class SourceCallbackRunnable implements Runnable {
    public final int kind;
    /**
     * Usually the callback to invoke. Kind 22 expects a SourceRevisionsDao here, kinds 28 and
     * above expect a Kotlin Function1, and kind 18 expects the M189DiskSource itself.
     */
    public final Object target;
    /**
     * The value handed to the target, or, in failure kinds, the FailureResponse or Throwable that
     * describes the error.
     */
    public final Object payload;

    public SourceCallbackRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        String fallback = "";
        int errorCode = 101;
        Object payload = this.payload;
        Object target = this.target;
        switch (kind) {
            case 0:
                Consumer sourceConsumer = (Consumer) target;
                DownloadSource downloadSource = (DownloadSource) payload;
                DownloadSource.Companion companion = DownloadSource.Companion;
                // Kinds 0, 3, 6, 19 and 24 accept a null consumer and then do nothing. The other
                // consumer kinds call it directly.
                if (sourceConsumer != null) {
                    sourceConsumer.onSuccess(downloadSource);
                    return;
                }
                return;
            case 1:
                Consumer consumer = (Consumer) target;
                DownloadMediaFile downloadMediaFile = (DownloadMediaFile) payload;
                DownloadSource.Companion companion2 = DownloadSource.Companion;
                consumer.onSuccess(downloadMediaFile);
                return;
            case 2:
                Consumer refreshCallback = (Consumer) target;
                DownloadSource downloadSource2 = (DownloadSource) payload;
                DownloadSource.Companion companion3 = DownloadSource.Companion;
                refreshCallback.onSuccess(downloadSource2);
                return;
            case 3:
                Consumer consumer2 = (Consumer) target;
                ExternalStorageSource externalStorageSource = (ExternalStorageSource) payload;
                ExternalStorageSource.Companion companion4 = ExternalStorageSource.Companion;
                if (consumer2 != null) {
                    consumer2.onSuccess(externalStorageSource);
                    return;
                }
                return;
            case 4:
                Consumer consumer3 = (Consumer) target;
                ExternalStorageMediaFile externalStorageMediaFile = (ExternalStorageMediaFile) payload;
                ExternalStorageSource.Companion companion5 = ExternalStorageSource.Companion;
                consumer3.onSuccess(externalStorageMediaFile);
                return;
            case 5:
                Consumer refreshCallback2 = (Consumer) target;
                ExternalStorageSource externalStorageSource2 = (ExternalStorageSource) payload;
                ExternalStorageSource.Companion companion6 = ExternalStorageSource.Companion;
                refreshCallback2.onSuccess(externalStorageSource2);
                return;
            case 6:
                Consumer consumer4 = (Consumer) target;
                LocalStorageSource localStorageSource = (LocalStorageSource) payload;
                LocalStorageSource.Companion companion7 = LocalStorageSource.Companion;
                if (consumer4 != null) {
                    consumer4.onSuccess(localStorageSource);
                    return;
                }
                return;
            case 7:
                Consumer refreshCallback3 = (Consumer) target;
                LocalStorageSource localStorageSource2 = (LocalStorageSource) payload;
                LocalStorageSource.Companion companion8 = LocalStorageSource.Companion;
                refreshCallback3.onSuccess(localStorageSource2);
                return;
            case 8:
                Consumer consumer5 = (Consumer) target;
                LocalMediaFile localMediaFile = (LocalMediaFile) payload;
                LocalStorageSource.Companion companion9 = LocalStorageSource.Companion;
                consumer5.onSuccess(localMediaFile);
                return;
            case 9:
                Consumer subtitlesCallback = (Consumer) target;
                ArrayList subtitles = (ArrayList) payload;
                subtitlesCallback.onSuccess(subtitles);
                return;
            case 10:
                Consumer refreshCallback4 = (Consumer) target;
                M123DiskSource m123DiskSource = (M123DiskSource) payload;
                refreshCallback4.onSuccess(m123DiskSource);
                return;
            case 11:
                ProgressiveConsumer mediaFilesConsumer = (ProgressiveConsumer) target;
                M139DiskSource m139DiskSource = (M139DiskSource) payload;
                APPBuildConfig.INSTANCE.getClass();
                // The message format depends on whether APPBuildConfig reports an Android TV
                // build.
                int formatId = APPBuildConfig.INSTANCE.isAndroidTv() ? 2131887260 : 2131886862;
                String statusText = ContextUtilsKt.getString(2131886630);
                String username = m139DiskSource.username;
                // The display name falls back to getUserId() when username is null. The error is
                // sent with code 401, and this branch does not call onProgress.
                mediaFilesConsumer.onError(401, ContextUtilsKt.getFormattedString(formatId, statusText, username == null ? m139DiskSource.getUserId() : username));
                return;
            case 12:
                ProgressiveConsumer mediaFilesConsumer2 = (ProgressiveConsumer) target;
                ArrayList list = (ArrayList) payload;
                mediaFilesConsumer2.onSuccess(list);
                return;
            case 13:
                ProgressiveConsumer mediaFilesConsumer3 = (ProgressiveConsumer) target;
                // The response's own code is forwarded unchanged, and a null message becomes "".
                // Unlike kind 11, this branch then calls onProgress.
                BaseNetworkResponse failureResponse = (FailureResponse) payload;
                int code = failureResponse.getCode();
                String failureMessage = failureResponse.getMessage();
                if (failureMessage != null) {
                    fallback = failureMessage;
                }
                mediaFilesConsumer3.onError(code, fallback);
                mediaFilesConsumer3.onProgress();
                return;
            case 14:
                Consumer consumer6 = (Consumer) target;
                M139PanResolutionResponse panResolutionResponse = (M139PanResolutionResponse) payload;
                consumer6.onSuccess(panResolutionResponse.getList());
                return;
            case 15:
                Consumer refreshCallback5 = (Consumer) target;
                M139DiskSource m139DiskSource2 = (M139DiskSource) payload;
                refreshCallback5.onSuccess(m139DiskSource2);
                return;
            case 16:
                Consumer refreshCallback6 = (Consumer) target;
                BaseNetworkResponse failureResponse2 = (FailureResponse) payload;
                String failureMessage2 = failureResponse2.getMessage();
                if (failureMessage2 != null) {
                    fallback = failureMessage2;
                }
                // The response code is not used here. The error always goes out as -1 through
                // ConsumerHelper.reportError.
                ConsumerHelper.reportError(refreshCallback6, -1, fallback);
                return;
            case 17:
                Consumer resolveCallback = (Consumer) target;
                Throwable resolveError = (Throwable) payload;
                Parcelable.Creator<M189DiskSource> creator = M189DiskSource.CREATOR;
                // An IOException keeps errorCode at its initial 101, and any other throwable gives
                // -1. The message is the same in both cases.
                if (!(resolveError instanceof IOException)) {
                    errorCode = -1;
                }
                resolveCallback.onError(errorCode, "Failed to resolve real url.");
                return;
            case 18:
                // The slots are reversed for this kind: target holds the source and payload holds
                // the callback.
                M189DiskSource m189DiskSource = (M189DiskSource) target;
                Consumer refreshCallback7 = (Consumer) payload;
                Parcelable.Creator<M189DiskSource> creator2 = M189DiskSource.CREATOR;
                // The update time is stamped with the current wall-clock time before the callback
                // runs, so the receiver sees the refreshed value.
                m189DiskSource.setUpdateTime(System.currentTimeMillis());
                refreshCallback7.onSuccess(m189DiskSource);
                return;
            case 19:
                Consumer consumer7 = (Consumer) target;
                SmbSource smbSource = (SmbSource) payload;
                SmbSource.Companion companion20 = SmbSource.Companion;
                if (consumer7 != null) {
                    consumer7.onSuccess(smbSource);
                    return;
                }
                return;
            case 20:
                Consumer refreshCallback8 = (Consumer) target;
                SmbSource smbSource2 = (SmbSource) payload;
                SmbSource.Companion companion21 = SmbSource.Companion;
                refreshCallback8.onSuccess(smbSource2);
                return;
            case 21:
                Consumer consumer8 = (Consumer) target;
                SmbMediaFile smbMediaFile = (SmbMediaFile) payload;
                SmbSource.Companion companion22 = SmbSource.Companion;
                consumer8.onSuccess(smbMediaFile);
                return;
            case 22:
                SourceRevisionsDao sourceRevisionsDao = (SourceRevisionsDao) target;
                ArrayList arrayList = (ArrayList) payload;
                SourceManager sourceManager = SourceManager.INSTANCE;
                // deleteBySourceId is called with null, and then the payload list is inserted.
                // Both calls run on whatever thread executes this runnable.
                sourceRevisionsDao.deleteBySourceId(null);
                sourceRevisionsDao.insert(arrayList);
                return;
            case 23:
                Consumer consumer9 = (Consumer) target;
                WebDAVMediaFile webDAVMediaFile = (WebDAVMediaFile) payload;
                Parcelable.Creator<WebDAVSource> creator3 = WebDAVSource.CREATOR;
                consumer9.onSuccess(webDAVMediaFile);
                return;
            case 24:
                Consumer consumer10 = (Consumer) target;
                WebDAVSource webDAVSource = (WebDAVSource) payload;
                Parcelable.Creator<WebDAVSource> creator4 = WebDAVSource.CREATOR;
                if (consumer10 != null) {
                    consumer10.onSuccess(webDAVSource);
                    return;
                }
                return;
            case 25:
                Consumer refreshCallback9 = (Consumer) target;
                WebDAVSource webDAVSource2 = (WebDAVSource) payload;
                Parcelable.Creator<WebDAVSource> creator5 = WebDAVSource.CREATOR;
                refreshCallback9.onSuccess(webDAVSource2);
                return;
            case 26:
                Consumer consumer11 = (Consumer) target;
                Throwable ioException = (IOException) payload;
                Parcelable.Creator<WebDAVSource> creator6 = WebDAVSource.CREATOR;
                String message = ioException.getMessage();
                // Code 101 is used, with "IOException" as the text when the exception has no
                // message.
                consumer11.onError(101, message == null ? "IOException" : message);
                return;
            case 27:
                Consumer refreshCallback10 = (Consumer) target;
                WoPanSource woPanSource = (WoPanSource) payload;
                refreshCallback10.onSuccess(woPanSource);
                return;
            case 28:
                kotlin.jvm.functions.Function1<String, ?> logger = (kotlin.jvm.functions.Function1<String, ?>) target;
                Throwable detailError = (Throwable) payload;
                MediaFileSizePatcher patcher = MediaFileSizePatcher.INSTANCE;
                // Builds a single line from the throwable's simple class name and message. A null
                // message shows as "null" through string concatenation.
                logger.invoke("resolveMediaDetailSync failed: " + detailError.getClass().getSimpleName() + ": " + detailError.getMessage());
                return;
            default:
                // Every kind above 28 is handled here, passing the list to a Kotlin function
                // instead of a Consumer.
                kotlin.jvm.functions.Function1<ArrayList, ?> listCallback = (kotlin.jvm.functions.Function1<ArrayList, ?>) target;
                ArrayList arrayList2 = (ArrayList) payload;
                MediaFileSizePatcher patcher2 = MediaFileSizePatcher.INSTANCE;
                listCallback.invoke(arrayList2);
                return;
        }
    }
}
