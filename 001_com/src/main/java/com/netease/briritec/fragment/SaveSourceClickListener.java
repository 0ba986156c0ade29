package com.netease.briritec.fragment;

import android.content.DialogInterface;

import com.netease.briritec.MediaFileManager;
import com.netease.briritec.activity.AuthActivity;
import com.netease.briritec.source.SmbSource;
import com.netease.briritec.source.Source;
import com.netease.briritec.source.WebDAVSource;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * Dialog listener shared by the SMB and WebDAV save flows. Kind 0 handles SMB and any other kind
 * WebDAV, so oldSource and newSource must be of the matching type or the casts throw
 * ClassCastException.
 */
public final class SaveSourceClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Source oldSource;
    public final ImportSourceFragment fragment;
    public final Source newSource;
    public final AuthActivity.AddType addType;

    public SaveSourceClickListener(Source source, ImportSourceFragment importSourceFragment, Source source2, AuthActivity.AddType addType, int i) {
        this.kind = i;
        this.oldSource = source;
        this.fragment = importSourceFragment;
        this.newSource = source2;
        this.addType = addType;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int kind = this.kind;
        AuthActivity.AddType addType = this.addType;
        Source newSource = this.newSource;
        ImportSourceFragment importSourceFragment = this.fragment;
        Source oldSource = this.oldSource;
        switch (kind) {
            case 0:
                SmbSource smbSource = (SmbSource) oldSource;
                SmbSource newSmbSource = (SmbSource) newSource;
                ImportSourceFragment.Companion smbCompanion = ImportSourceFragment.Companion;
                // The dialog is closed before the old source's media files are removed. Any
                // follow-up work for the new source runs in the callback handed to the removal.
                dialogInterface.dismiss();
                MediaFileManager.Companion.removeMediaFilesOfSource2(smbSource, new ImportSourceFragment$saveSMBConfig$3$1(importSourceFragment, newSmbSource, addType));
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                return;
            default:
                WebDAVSource webDAVSource = (WebDAVSource) oldSource;
                WebDAVSource newWebDAVSource = (WebDAVSource) newSource;
                ImportSourceFragment.Companion webDavCompanion = ImportSourceFragment.Companion;
                dialogInterface.dismiss();
                MediaFileManager.Companion.removeMediaFilesOfSource2(webDAVSource, new ImportSourceFragment$saveWebDAVConfig$3$1(importSourceFragment, newWebDAVSource, addType));
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                return;
        }
    }
}
