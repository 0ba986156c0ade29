/*
 * Dialog button listener used when a source is replaced: it removes the old source's media files
 * and then opens the file tree for the new source. Kind 0 casts both sources to SMB sources and
 * any other kind casts them to WebDAV sources, so the stored sources must match the kind or the
 * cast throws ClassCastException. The removal goes to MediaFileManager with a Consumer built by
 * openFileTreeAfter, so the tree opens only after the removal reports back.
 */
package com.netease.briritec.fragment;

import android.content.DialogInterface;

import com.netease.briritec.MediaFileManager;
import com.netease.briritec.log.Ln;
import com.netease.briritec.source.MediaFile;
import com.netease.libclouddisk.Consumer;

import java.util.ArrayList;
import com.netease.briritec.activity.AuthActivity;
import com.netease.briritec.source.SmbSource;
import com.netease.briritec.source.Source;
import com.netease.briritec.source.WebDAVSource;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public final class SaveSourceClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Source oldSource;
    public final ImportSourceFragment fragment;
    public final Source newSource;
    /**
     * Only passed on to openFileTree together with the new source.
     */
    public final AuthActivity.AddType addType;

    public SaveSourceClickListener(Source oldSource, ImportSourceFragment importSourceFragment, Source newSource, AuthActivity.AddType addType, int kind) {
        this.kind = kind;
        this.oldSource = oldSource;
        this.fragment = importSourceFragment;
        this.newSource = newSource;
        this.addType = addType;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int kind = this.kind;
        AuthActivity.AddType addType = this.addType;
        Source newSource = this.newSource;
        ImportSourceFragment importSourceFragment = this.fragment;
        Source oldSource = this.oldSource;
        switch (kind) {
            case 0:
                SmbSource smbSource = (SmbSource) oldSource;
                SmbSource newSmbSource = (SmbSource) newSource;
                // The dialog is dismissed before the removal is requested. The tracking call for
                // the click runs only after that request returns.
                dialog.dismiss();
                MediaFileManager.INSTANCE.removeMediaFilesOfSource(smbSource, openFileTreeAfter(importSourceFragment, newSmbSource, addType));
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                return;
            default:
                WebDAVSource webDAVSource = (WebDAVSource) oldSource;
                WebDAVSource newWebDAVSource = (WebDAVSource) newSource;
                dialog.dismiss();
                // Same sequence as the SMB path, with WebDAV sources.
                MediaFileManager.INSTANCE.removeMediaFilesOfSource(webDAVSource, openFileTreeAfter(importSourceFragment, newWebDAVSource, addType));
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                return;
        }
    }

    /**
     * Once the old source's picked folders are removed, the file tree opens for the new source; a
     * failed removal is only logged and the tree is not opened.
     */
    private static Consumer<ArrayList<MediaFile>> openFileTreeAfter(ImportSourceFragment fragment, Source newSource, AuthActivity.AddType addType) {
        return new Consumer<ArrayList<MediaFile>>() {
            @Override
            public void onSuccess(ArrayList<MediaFile> value) {
                fragment.openFileTree(newSource, addType);
            }

            @Override
            public void onError(int code, String message) {
                Ln.logError("ImportSourceFragment", "remove media files of the replaced source failed: " + code + " " + message);
            }
        };
    }
}
