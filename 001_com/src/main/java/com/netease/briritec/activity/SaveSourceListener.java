/*
 * Dialog button handler that replaces a stored source. It dismisses the dialog, asks
 * MediaFileManager to remove the old source's media files, and continues in a callback. Kinds 0
 * and 1 open NewSourceConfigActivity's file tree through FileTreeStarter, kind 2 continues in
 * SmbSaveCallback, and any other kind continues in WebDAVConfigActivity.SaveConfigConsumer. The
 * two object fields swap roles depending on the constructor, so each branch casts them in its own
 * order.
 */
package com.netease.briritec.activity;

import android.content.DialogInterface;

import com.netease.briritec.MediaFileManager;
import com.netease.filmlytv.core.FilmlyActivity;
import com.netease.briritec.source.SmbSource;
import com.netease.briritec.source.Source;
import com.netease.briritec.source.WebDAVSource;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.netease.briritec.source.MediaFile;
import com.netease.libclouddisk.Consumer;
import com.netease.libclouddisk.ConsumerHelper;
import java.util.ArrayList;

public final class SaveSourceListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Source source;
    /**
     * Holds the new source when the five-argument constructor is used, but the activity when the
     * SMB constructor is used; kind 2 reads it as SmbConfigActivity.
     */
    public final Object activityOrSource;
    /**
     * The mirror of activityOrSource: it holds the activity for the five-argument constructor and
     * the new source for the SMB one.
     */
    public final Object sourceOrActivity;
    public final AuthActivity.AddType addType;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        AuthActivity.AddType addType = this.addType;
        Object activityOrSource = this.activityOrSource;
        Object sourceOrActivity = this.sourceOrActivity;
        Source source = this.source;
        switch (this.kind) {
            case 0: {
                WebDAVSource webDAVSource = (WebDAVSource) source;
                NewSourceConfigActivity newSourceConfigActivity = (NewSourceConfigActivity) sourceOrActivity;
                WebDAVSource newWebDAVSource = (WebDAVSource) activityOrSource;
                dialogInterface.dismiss();
                // Removal of the old source's files is requested first. The file tree for the new
                // source opens only from FileTreeStarter's success callback.
                MediaFileManager.INSTANCE.removeMediaFilesOfSource(webDAVSource, new FileTreeStarter(newSourceConfigActivity, newWebDAVSource, addType));
                break;
            }
            case 1: {
                SmbSource smbSource = (SmbSource) source;
                NewSourceConfigActivity newSourceConfigActivity = (NewSourceConfigActivity) sourceOrActivity;
                SmbSource newSmbSource = (SmbSource) activityOrSource;
                dialogInterface.dismiss();
                // Same flow as kind 0 for SMB sources. Only the five-argument constructor with
                // kind 1 reaches it, because the SMB constructor always sets kind 2.
                MediaFileManager.INSTANCE.removeMediaFilesOfSource(smbSource, new FileTreeStarter(newSourceConfigActivity, newSmbSource, addType));
                break;
            }
            case 2: {
                SmbSource smbSource = (SmbSource) source;
                // Only the SMB constructor sets kind 2, and it stores the activity in
                // activityOrSource, which is why the casts are reversed here.
                SmbConfigActivity smbConfigActivity = (SmbConfigActivity) activityOrSource;
                SmbSource newSmbSource = (SmbSource) sourceOrActivity;
                dialogInterface.dismiss();
                MediaFileManager.INSTANCE.removeMediaFilesOfSource(smbSource, (Consumer) new SmbSaveCallback(smbConfigActivity, newSmbSource, addType));
                break;
            }
            default: {
                // Every kind other than 0, 1 and 2 lands here, so kind 3 or higher reads the
                // objects as WebDAVConfigActivity and a new WebDAVSource.
                WebDAVSource webDAVSource = (WebDAVSource) source;
                WebDAVConfigActivity webDAVConfigActivity = (WebDAVConfigActivity) sourceOrActivity;
                WebDAVSource newWebDAVSource = (WebDAVSource) activityOrSource;
                dialogInterface.dismiss();
                MediaFileManager.INSTANCE.removeMediaFilesOfSource(webDAVSource, new WebDAVConfigActivity.SaveConfigConsumer(webDAVConfigActivity, newWebDAVSource, addType));
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
    }

    /**
     * Fixes kind at 2 and stores the activity and new source in the slots that branch 2 casts
     * from.
     */
    public SaveSourceListener(SmbSource smbSource, SmbConfigActivity smbConfigActivity, SmbSource newSmbSource, AuthActivity.AddType addType) {
        this.kind = 2;
        this.source = smbSource;
        this.activityOrSource = smbConfigActivity;
        this.sourceOrActivity = newSmbSource;
        this.addType = addType;
    }

    /**
     * Stores the activity in sourceOrActivity and the new source in activityOrSource, which is how
     * kind 0, kind 1 and the default branch read them.
     */
    public SaveSourceListener(Source source, FilmlyActivity filmlyActivity, Source newSource, AuthActivity.AddType addType, int kind) {
        this.kind = kind;
        this.source = source;
        this.sourceOrActivity = filmlyActivity;
        this.activityOrSource = newSource;
        this.addType = addType;
    }

    /**
     * After the old source's media files are removed, NewSourceConfigActivity opens the file tree
     * for the new source; a failed removal only passes its message on.
     */
    static final class FileTreeStarter implements Consumer<ArrayList<MediaFile>> {
        private final NewSourceConfigActivity activity;
        private final Source source;
        private final AuthActivity.AddType addType;

        FileTreeStarter(NewSourceConfigActivity activity, Source source, AuthActivity.AddType addType) {
            this.activity = activity;
            this.source = source;
            this.addType = addType;
        }

        @Override
        public void onSuccess(ArrayList<MediaFile> removed) {
            // The list of removed files is ignored, and the new source and add type are passed on
            // unchanged.
            activity.startFileTreeActivity(source, addType);
        }

        @Override
        public void onError(int code, String message) {
            // Only the message is passed to requireMessage. The code is not used, and the file
            // tree is not opened.
            ConsumerHelper.INSTANCE.requireMessage(message);
        }
    }
}
