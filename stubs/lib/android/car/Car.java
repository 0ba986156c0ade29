// Stand-in for Android Automotive's android.car.Car (the SDK's optional android.car.jar is not
// served). The car is a device: this process-wide stand-in car holds the vehicle properties that
// the host side (the run's command loop or a test) sets through CarPropertyManager.setProperty.
// Under Robolectric android-all's own android.car classes load first: the shadows car.ShadowCar and
// car.ShadowCarPropertyManager (stubs/device, robolectric.properties) give them this behaviour.
package android.car;

import android.car.hardware.property.CarPropertyManager;
import android.content.Context;

public final class Car {
    public static final String PROPERTY_SERVICE = "property";
    private static final CarPropertyManager PROPERTY_MANAGER = new CarPropertyManager();

    private Car() {
    }

    public static Car createCar(Context context) {
        return new Car();
    }

    public Object getCarManager(String serviceName) {
        return PROPERTY_SERVICE.equals(serviceName) ? PROPERTY_MANAGER : null;
    }
}
