/*
 * Hands out one of two SettingManager objects chosen by a mode fixed at construction, so callers
 * can defer the lookup until get() is invoked.
 */
package settings.supply;

import com.telvetia.ai.sdk.manager.SettingManager;

import java.util.function.Supplier;

/**
 * @Description: 根据mode返回SettingManager提供的对象的供应商
 */
public final class SettingSupplier implements Supplier {
    public final int mode;

    public SettingSupplier(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object get() {
        switch (mode) {
            case 0:
                return SettingManager.getServiceInstance();

            // Any mode other than 0, including negatives, falls through to the plain instance.
            default:
                return SettingManager.getInstance();
        }
    }
}
