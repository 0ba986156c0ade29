package car;

import android.car.Car;
import android.content.Context;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in (device): Robolectric's android-all carries the platform's android.car library, whose
 * createCar answers null with no car service, and it comes before the stubs/lib android.car
 * stand-in. As a shadow (robolectric.properties "shadows=") the car of the start and the tests is
 * one process-wide stand-in car whose property service is {@link ShadowCarPropertyManager}.
 */
@Implements(value = Car.class, isInAndroidSdk = false)
public class ShadowCar {
    private static Car car;
    private static Object properties;

    @Implementation
    protected static synchronized Car createCar(Context context) {
        if (car == null) {
            car = Shadow.newInstanceOf(Car.class);
            properties = Shadow.newInstanceOf(android.car.hardware.property.CarPropertyManager.class);
        }
        return car;
    }

    @Implementation
    protected Object getCarManager(String serviceName) {
        return Car.PROPERTY_SERVICE.equals(serviceName) ? properties : null;
    }
}
