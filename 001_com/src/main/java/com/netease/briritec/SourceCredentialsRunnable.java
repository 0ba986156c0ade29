/*
 * Turns a kind code into one fixed callback on a Consumer: a Unit success, an error code with a
 * message, or, for kind 20, a reload of the stored source list. Kind 20 reads source revisions
 * from AppDatabase and rebuilds SourceManager.sources under its lock. It then posts a new instance
 * through TaskExecutor: kind 21 to signal success, or kind 14 when the database read fails. Kinds
 * that match no case, including negatives, take the default 'token invalid' error.
 */
package com.netease.briritec;

import android.os.Parcelable;

import com.netease.briritec.base.TaskExecutor;
import com.netease.briritec.database.AppDatabase;
import com.netease.briritec.database.dao.SourceRevision;
import com.netease.briritec.log.Ln;
import com.netease.briritec.source.AliDiskSource;
import com.netease.briritec.source.DownloadSource;
import com.netease.briritec.source.EmbySource;
import com.netease.briritec.source.ExternalStorageSource;
import com.netease.briritec.source.FnOSSource;
import com.netease.briritec.source.JellyfinSource;
import com.netease.briritec.source.LocalStorageSource;
import com.netease.briritec.source.SmbSource;
import com.netease.briritec.source.Source;
import com.netease.briritec.source.SourceManager;
import com.netease.briritec.source.WebDAVSource;
import com.netease.briritec.source.WoPanSource;
import com.netease.briritec.source.ZSpaceSource;
import com.netease.briritec.utils.ContextUtils;
import com.netease.briritec.utils.SharedPref;
import com.netease.libclouddisk.Consumer;
import com.netease.libclouddisk.ConsumerHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

// Posts a consumer callback or error for one of many call sites; kind 20 reloads the stored sources.
public final class SourceCredentialsRunnable implements Runnable {
    /**
     * Kinds 0, 14, 15, 21, 22 and 27 check this for null and then do nothing. The cases that call
     * onError directly dereference it and need a non-null consumer.
     */
    public final Consumer consumer;
    /**
     * Selects the branch in run; values 0 to 27 have their own case and any other value takes the
     * default.
     */
    public final int kind;

    public SourceCredentialsRunnable(Consumer consumer, int kind) {
        this.kind = kind;
        this.consumer = consumer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Running index for the per-source log lines in kind 20; no other kind reads it.
        int i = 0;
        // The success payload for kinds 0, 21 and 22, which signal completion without data.
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0: {
                Consumer consumer = this.consumer;
                MediaFileManager mediaFileManager = MediaFileManager.INSTANCE;
                if (consumer != null) {
                    consumer.onSuccess(unit);
                    return;
                }
                return;
            }
            // Kinds 1, 7, 14 and 15 pass only the consumer to ConsumerHelper.reportError, leaving
            // any code and message to that helper.
            case 1: {
                Consumer consumer = this.consumer;
                Parcelable.Creator<AliDiskSource> creator = AliDiskSource.CREATOR;
                ConsumerHelper.reportError(consumer);
                return;
            }
            case 2: {
                Consumer consumer = this.consumer;
                ConsumerHelper.reportError(consumer, -1, "list is empty");
                return;
            }
            case 3: {
                Consumer consumer = this.consumer;
                DownloadSource.Companion companion = DownloadSource.Companion;
                ConsumerHelper.reportError(consumer, -1, "unknown mediaFile type");
                return;
            }
            // Kinds 4 and 5 pass code 403 with no message. Kinds 3, 6, 10, 16 and 23 all share the
            // -1 'unknown mediaFile type' error.
            case 4: {
                Consumer consumer = this.consumer;
                DownloadSource.Companion companion = DownloadSource.Companion;
                ConsumerHelper.reportError(consumer, 403);
                return;
            }
            case 5: {
                Consumer consumer = this.consumer;
                ExternalStorageSource.Companion companion = ExternalStorageSource.Companion;
                ConsumerHelper.reportError(consumer, 403);
                return;
            }
            case 6: {
                Consumer consumer = this.consumer;
                ExternalStorageSource.Companion companion = ExternalStorageSource.Companion;
                ConsumerHelper.reportError(consumer, -1, "unknown mediaFile type");
                return;
            }
            case 7: {
                Consumer consumer = this.consumer;
                LocalStorageSource.Companion companion = LocalStorageSource.Companion;
                ConsumerHelper.reportError(consumer);
                return;
            }
            // Kinds 8 and 11 both give 403 with the same string resource from ContextUtils, and
            // kinds 9 and 12 both give 401. Within each pair the two kinds behave identically.
            case 8: {
                Consumer consumer = this.consumer;
                LocalStorageSource.Companion companion = LocalStorageSource.Companion;
                ContextUtils.INSTANCE.getClass();
                consumer.onError(403, ContextUtils.INSTANCE.getString(R.string.external_storage_path_not_found_reselect_required));
                return;
            }
            case 9: {
                Consumer consumer = this.consumer;
                LocalStorageSource.Companion companion = LocalStorageSource.Companion;
                ContextUtils.INSTANCE.getClass();
                consumer.onError(401, ContextUtils.INSTANCE.getString(R.string.permission_denied_reselect_required));
                return;
            }
            case 10: {
                Consumer consumer = this.consumer;
                LocalStorageSource.Companion companion = LocalStorageSource.Companion;
                ConsumerHelper.reportError(consumer, -1, "unknown mediaFile type");
                return;
            }
            case 11: {
                Consumer consumer = this.consumer;
                LocalStorageSource.Companion companion = LocalStorageSource.Companion;
                ContextUtils.INSTANCE.getClass();
                consumer.onError(403, ContextUtils.INSTANCE.getString(R.string.external_storage_path_not_found_reselect_required));
                return;
            }
            case 12: {
                Consumer consumer = this.consumer;
                LocalStorageSource.Companion companion = LocalStorageSource.Companion;
                ContextUtils.INSTANCE.getClass();
                consumer.onError(401, ContextUtils.INSTANCE.getString(R.string.permission_denied_reselect_required));
                return;
            }
            // Calls onError directly, so this kind needs a non-null consumer.
            case 13: {
                Consumer consumer = this.consumer;
                consumer.onError(-1, "doQueryMediaFilesByCatalogId volley error");
                return;
            }
            // Kind 14 is also what kind 20 posts when reading the database throws. Both 14 and 15
            // skip the error when there is no consumer.
            case 14: {
                Consumer consumer = this.consumer;
                if (consumer != null) {
                    ConsumerHelper.reportError(consumer);
                    return;
                }
                return;
            }
            case 15: {
                Consumer consumer = this.consumer;
                if (consumer != null) {
                    ConsumerHelper.reportError(consumer);
                    return;
                }
                return;
            }
            case 16: {
                Consumer consumer = this.consumer;
                SmbSource.Companion companion = SmbSource.Companion;
                ConsumerHelper.reportError(consumer, -1, "unknown mediaFile type");
                return;
            }
            case 17: {
                Consumer consumer = this.consumer;
                SmbSource.Companion companion = SmbSource.Companion;
                consumer.onError(-1, "mediaFile is not strm file");
                return;
            }
            case 18: {
                Consumer consumer = this.consumer;
                SmbSource.Companion companion = SmbSource.Companion;
                consumer.onError(403, "Not Found");
                return;
            }
            // This branch only reports the error; no frequency check is made in it.
            case 19: {
                Consumer consumer = this.consumer;
                SourceManager sourceManager = SourceManager.INSTANCE;
                ConsumerHelper.reportError(consumer, -1, "UpdateToken too frequent!");
                return;
            }
            // Reloads sources from the database and replaces SourceManager.sources with them. It
            // reports through a follow-up post rather than by calling the consumer here.
            case 20: {
                Consumer consumer = this.consumer;
                SourceManager sourceManager = SourceManager.INSTANCE;
                // Built outside the lock, so parsing and filtering do not hold
                // SourceManager.sources while the rows are processed.
                ArrayList sourceList = new ArrayList();
                // Default value before the DAO call. A failing call returns from the catch, so the
                // loop below only ever sees the DAO's result.
                Iterable revisions = EmptyList.INSTANCE;
                try {
                    AppDatabase.Companion.getClass();
                    // Any Throwable from opening the database or reading the rows is caught. The
                    // existing sources are then left untouched, and kind 14 is posted instead of
                    // kind 21.
                    revisions = AppDatabase.Companion.getInstance().getSourceRevisionsDao().getAll();
                } catch (Throwable error) {
                    TaskExecutor.INSTANCE.post(new SourceCredentialsRunnable(consumer, 14));
                    return;
                }
                Iterator revisionIterator = revisions.iterator();
                while (revisionIterator.hasNext()) {
                    Source.Companion companion = Source.Companion;
                    String sourceData = ((SourceRevision) revisionIterator.next()).getSourceData();
                    companion.getClass();
                    // Each row's stored JSON string becomes a Source; a null result is dropped by
                    // the source != null test in the filter.
                    Source source = Source.Companion.fromJsonString(sourceData);
                    SharedPref.INSTANCE.getClass();
                    // Sources whose server type is turned off in the preferences are skipped.
                    if ((!SharedPref.getConfig().isDisableEmbyMedia() || !(source instanceof EmbySource)) && ((!SharedPref.getConfig().isDisableJellyfinMedia() || !(source instanceof JellyfinSource)) && ((!SharedPref.getConfig().isDisableFnosMedia() || !(source instanceof FnOSSource)) && (!SharedPref.getConfig().isDisableZspaceMedia() || !(source instanceof ZSpaceSource)))) && source != null) {
                        // A source is kept when it is non-null and the SharedPref disable flag for
                        // its type is off; a source of none of the four tested types passes every
                        // flag test. Example: with Emby media disabled, rows parsing to an
                        // EmbySource and a source of another type leave only the latter.
                        sourceList.add(source);
                    }
                }
                // A HashSet, so sources equal to one another collapse, and the logged count can be
                // lower than the size of sourceList.
                HashSet sourceSet = SourceManager.sources;
                // Clearing and refilling under the set's monitor means code synchronizing on the
                // same set never sees it half-replaced.
                synchronized (sourceSet) {
                    sourceSet.clear();
                    sourceSet.addAll(sourceList);
                    Ln ln = Ln.INSTANCE;
                    // Logged at error level with the count taken after de-duplication; for three
                    // kept sources it reads 'CredentialsRequest return 3 Sources from server'.
                    String message = "CredentialsRequest return " + sourceSet.size() + " Sources from server";
                    ln.getClass();
                    ln.logError("SourceManager", message);
                    Iterator sourceIterator = sourceSet.iterator();
                    while (sourceIterator.hasNext()) {
                        int nextIndex = i + 1;
                        // i turns negative only after an int overflow, and in that case the index
                        // overflow error is thrown.
                        if (i < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        Source source = (Source) sourceIterator.next();
                        Ln logger = Ln.INSTANCE;
                        // One line per source: the index, then type() and getPath2() joined by a
                        // slash. Iteration follows HashSet order, so indexes need not match
                        // database order.
                        String line = i + ": " + source.type() + "/" + source.getPath2();
                        logger.getClass();
                        logger.logError("SourceManager", line);
                        i = nextIndex;
                    }
                }
                TaskExecutor taskExecutor = TaskExecutor.INSTANCE;
                // Success is reported by posting kind 21 after the lock is released, so the
                // consumer's onSuccess never runs inside the synchronized block.
                SourceCredentialsRunnable sourceCredentialsRunnable = new SourceCredentialsRunnable(consumer, 21);
                taskExecutor.getClass();
                TaskExecutor.INSTANCE.post(sourceCredentialsRunnable);
                return;
            }
            // Follow-up of kind 20 that signals the reload finished; nothing is sent when the
            // consumer is null.
            case 21: {
                Consumer consumer = this.consumer;
                SourceManager sourceManager = SourceManager.INSTANCE;
                if (consumer != null) {
                    consumer.onSuccess(unit);
                    return;
                }
                return;
            }
            case 22: {
                Consumer consumer = this.consumer;
                if (consumer != null) {
                    consumer.onSuccess(unit);
                    return;
                }
                return;
            }
            // WebDAV kinds: 23 reports an unsupported file type. Kinds 24 and 25 both say 'Not
            // Found', with codes 401 and 403, and call onError directly.
            case 23: {
                Consumer consumer = this.consumer;
                Parcelable.Creator<WebDAVSource> creator = WebDAVSource.CREATOR;
                ConsumerHelper.reportError(consumer, -1, "unknown mediaFile type");
                return;
            }
            case 24: {
                Consumer consumer = this.consumer;
                Parcelable.Creator<WebDAVSource> creator = WebDAVSource.CREATOR;
                consumer.onError(401, "Not Found");
                return;
            }
            case 25: {
                Consumer consumer = this.consumer;
                Parcelable.Creator<WebDAVSource> creator = WebDAVSource.CREATOR;
                consumer.onError(403, "Not Found");
                return;
            }
            // WoPan kinds: 26 reports a missing file id, and 27 a missing token, the latter only
            // when a consumer exists.
            case 26: {
                Consumer consumer = this.consumer;
                WoPanSource.Companion companion = WoPanSource.Companion;
                ConsumerHelper.reportError(consumer, -1, "file id is null/empty");
                return;
            }
            case 27: {
                Consumer consumer = this.consumer;
                WoPanSource.Companion companion = WoPanSource.Companion;
                if (consumer != null) {
                    ConsumerHelper.reportError(consumer, -1, "token is null/empty!");
                    return;
                }
                return;
            }
            // Reached by any value outside 0 to 27; calls onError directly, so it needs a non-null
            // consumer.
            default: {
                Consumer consumer = this.consumer;
                WoPanSource.Companion companion = WoPanSource.Companion;
                consumer.onError(-1, "token invalid");
                return;
            }
        }
    }
}
