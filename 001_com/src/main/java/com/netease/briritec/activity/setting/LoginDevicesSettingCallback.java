/*
 * Kotlin no-argument callback that asks the held LoginDevicesSettingActivity to reload its device
 * list and returns Unit.
 */
package com.netease.briritec.activity.setting;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LoginDevicesSettingCallback implements Function0 {
    public final LoginDevicesSettingActivity activity;

    public LoginDevicesSettingCallback(LoginDevicesSettingActivity loginDevicesSettingActivity) {
        this.activity = loginDevicesSettingActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Runs on every invocation, so each call triggers a new refresh of the device list.
        this.activity.refreshDevices();
        return Unit.INSTANCE;
    }
}
