/*
 * Runnable that carries six untyped arguments and a kind, and casts the arguments to the types
 * that kind needs when run. Kind 0 hands a source's media file selection to MediaFileManager for
 * import or upload. Kind 1 reads the first row of a content uri into a LocalMediaFile. Kind 2
 * queries WoPan file info synchronously, and any other kind reports a quick-login token error.
 * Kinds 1 and 2 do their blocking work here and post results to a Consumer through TaskExecutor,
 * and the argument order must match the casts of the chosen kind or run throws ClassCastException.
 */
package com.netease.briritec.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.netease.briritec.MediaFileManager;
import com.netease.briritec.base.TaskExecutor;
import com.netease.briritec.source.LocalMediaFile;
import com.netease.briritec.source.LocalStorageSource;
import com.netease.briritec.source.Source;
import com.netease.briritec.source.WoPanSource;
import com.netease.briritec.utils.ContextUtils;
import com.netease.briritec.utils.StringUtils;
import com.netease.libclouddisk.Consumer;
import com.netease.nis.quicklogin.listener.QuickLoginListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;

public final class MediaTask implements Runnable {
    public final int kind;
    /**
     * Arguments are kept in constructor order. Their real types depend on kind and are checked
     * only by the casts in run.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    /**
     * Typed Serializable: kind 0 reads it as an ArrayList, and every other kind reads it as a
     * String.
     */
    public final Serializable fifth;
    public final Object sixth;

    public MediaTask(Object first, Object second, Object third, Object fourth, Serializable fifth, Object sixth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        Object sixth = this.sixth;
        Serializable fifth = this.fifth;
        Object fourth = this.fourth;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0: {
                Source source = (Source) first;
                HashSet hashSet = (HashSet) second;
                FileTreeActivity fileTreeActivity = (FileTreeActivity) third;
                ArrayList importList = (ArrayList) fourth;
                ArrayList uploadList = (ArrayList) fifth;
                ArrayList mediaFiles = (ArrayList) sixth;
                FileTreeActivity.Companion companion = FileTreeActivity.Companion;
                // Import-only mode sends a copy of importList and an empty upload list; otherwise
                // it sends an empty import list and a copy of uploadList. For example, with
                // isOnlyImportMode true, importList [a, b] and uploadList [c], the manager gets
                // [a, b] to import and nothing to upload. The selected set is copied into a new
                // list.
                MediaFileManager.INSTANCE.updateMediaFilesOfSource(source, new ArrayList(hashSet), fileTreeActivity.isOnlyImportMode ? new ArrayList(importList) : new ArrayList(), fileTreeActivity.isOnlyImportMode ? new ArrayList() : new ArrayList(uploadList), true, fileTreeActivity.uploadListener(source, mediaFiles));
                return;
            }
            case 1: {
                ContentResolver contentResolver = (ContentResolver) first;
                Uri uri = (Uri) second;
                LocalStorageSource localStorageSource = (LocalStorageSource) third;
                String path = (String) fourth;
                String displayName = (String) fifth;
                Consumer consumer = (Consumer) sixth;
                LocalStorageSource.Companion companion = LocalStorageSource.Companion;
                try {
                    // Queries every column of the uri with no filter. A null cursor falls through
                    // to the not-found callback below.
                    Cursor query = contentResolver.query(uri, null, null, null, null);
                    if (query != null) {
                        boolean found;
                        try {
                            // Only the first row is read. A cursor with no rows leaves found
                            // false.
                            found = query.moveToFirst();
                            if (found) {
                                // Builds the file from the current row, passing the parent
                                // directory of path, displayName and a fixed string.
                                LocalMediaFile fromCursor = LocalMediaFile.Companion.fromCursor(localStorageSource, query, StringUtils.INSTANCE.getParentPath(path), displayName, "media_resource");
                                TaskExecutor taskExecutor = TaskExecutor.INSTANCE;
                                // The result is handed to TaskExecutor.post instead of being
                                // delivered to the consumer directly from this method.
                                taskExecutor.post(new com.netease.briritec.source.MediaFileResultTask(consumer, 8, fromCursor));
                            }
                        } catch (Throwable th) {
                            // If reading fails, closeFinally closes the cursor with the error
                            // attached, and the error is rethrown to the outer handler.
                            CloseableKt.closeFinally(query, th);
                            throw th;
                        }
                        // After a read that did not throw, the cursor is closed whether or not a
                        // row was found. Only a found row returns early.
                        query.close();
                        if (found) {
                            return;
                        }
                    }
                } catch (Throwable th) {
                    // Every failure is logged first and then mapped to a callback.
                    // IllegalArgumentException and SecurityException each post a task with its own
                    // fixed code, and any other throwable is posted itself.
                    ContextUtils.logException(ContextUtils.INSTANCE, th);
                    if (th instanceof IllegalArgumentException) {
                        TaskExecutor taskExecutor = TaskExecutor.INSTANCE;
                        taskExecutor.post(new com.netease.briritec.ConsumerCallbackTask(consumer, 11));
                        return;
                    } else if (th instanceof SecurityException) {
                        TaskExecutor taskExecutor = TaskExecutor.INSTANCE;
                        taskExecutor.post(new com.netease.briritec.ConsumerCallbackTask(consumer, 12));
                        return;
                    } else {
                        TaskExecutor taskExecutor = TaskExecutor.INSTANCE;
                        taskExecutor.post(new com.netease.briritec.source.ConsumerErrorTask(consumer, th, 4));
                        return;
                    }
                }
                // No cursor or no row: nothing was found for the uri
                TaskExecutor taskExecutor = TaskExecutor.INSTANCE;
                taskExecutor.post(new com.netease.briritec.ConsumerCallbackTask(consumer, 7));
                return;
            }
            case 2: {
                WoPanSource woPanSource = (WoPanSource) first;
                String fileId = (String) second;
                Uri uri = (Uri) third;
                Consumer consumer = (Consumer) fourth;
                String displayName = (String) fifth;
                String parentPath = (String) sixth;
                WoPanSource.Companion companion = WoPanSource.Companion;
                // Blocking call with a one-item list holding fileId and the current time in
                // milliseconds. It returns a pair: a (status code, message) pair and a list of
                // file infos.
                Pair queryFileInfoSync2 = woPanSource.queryFileInfoSync2(CollectionsKt.C(fileId), System.currentTimeMillis());
                Pair status = (Pair) queryFileInfoSync2.component1();
                int statusCode = ((Number) status.getFirst()).intValue();
                String statusMessage = (String) status.getSecond();
                List fileInfos = (List) queryFileInfoSync2.component2();
                TaskExecutor taskExecutor = TaskExecutor.INSTANCE;
                // This method does not check statusCode. It passes every part of the result, along
                // with the uri and names, to the posted task.
                taskExecutor.post(new com.netease.briritec.source.WoPanVideoInfoTask(statusCode, uri, statusMessage, consumer, fileInfos, woPanSource, displayName, parentPath));
                return;
            }
            default: {
                // Fields d and a of first are read below, one for the listener message and one for
                // the report.
                com.netease.nis.quicklogin.e.d_2 preMobile = (com.netease.nis.quicklogin.e.d_2) first;
                QuickLoginListener quickLoginListener = (QuickLoginTokenListener) second;
                String token = (String) third;
                String errorCode = (String) fourth;
                String reportDetail = (String) fifth;
                String reportData = (String) sixth;
                // A null listener skips only the callback. The failure is still reported below.
                if (quickLoginListener != null) {
                    // The error code string is converted by f before it is passed on, and the
                    // message is a fixed prefix followed by first.d.
                    quickLoginListener.onGetTokenError(token, com.netease.nis.quicklogin.f.a_2.f(errorCode), "\u8054\u901a getToken [error]" + preMobile.d);
                }
                int code = com.netease.nis.quicklogin.f.a_2.f(errorCode);
                String reportKey = preMobile.a;
                com.netease.nis.quicklogin.f.f_2 reporter = com.netease.nis.quicklogin.f.f_2.c_2.a;
                // The report gets the converted code, fixed labels, reportDetail, the key from
                // first.a and reportData, and then c is called on the same reporter. Both steps
                // run whether or not a listener was given.
                reporter.b(code, "apiErr", "RETURN_DATA_ERROR", "cuGetToken", reportDetail, reportKey, reportData);
                reporter.c();
                return;
            }
        }
    }
}
