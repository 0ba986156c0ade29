/*
 * Finishes a version check on the wrapper screen: invoke closes the activity's loading dialog,
 * then asks the module interface to show the upgrade UI for the host with the fetched version
 * response.
 */
package com.netease.briritec.activity;

import com.netease.briritec.core.BaseModuleManager;
import com.netease.briritec.dialog.LoadingDialog;
import com.netease.briritec.network.request.VersionResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class VersionUpgradeFunction implements Function0<Unit> {

    public final VersionWrapperActivity activity;
    public final BaseModuleManager.BaseModuleInterface moduleInterface;
    /**
     * Of the same type as activity but a separate field: the loading dialog is taken from
     * activity, and only host is passed to showVersionUpgrade.
     */
    public final VersionWrapperActivity host;
    public final VersionResponse response;

    public VersionUpgradeFunction(VersionWrapperActivity versionWrapperActivity, BaseModuleManager.BaseModuleInterface baseModuleInterface, VersionWrapperActivity versionWrapperActivity2, VersionResponse versionResponse) {
        this.activity = versionWrapperActivity;
        this.moduleInterface = baseModuleInterface;
        this.host = versionWrapperActivity2;
        this.response = versionResponse;
    }

    @Override
    public final Unit invoke() {
        this.activity.getLoadingDialog().dismiss();
        this.moduleInterface.showVersionUpgrade(this.host, this.response);
        return Unit.INSTANCE;
    }
}
