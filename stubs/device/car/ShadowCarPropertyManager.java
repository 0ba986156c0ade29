package car;

import android.car.hardware.CarPropertyConfig;
import android.car.hardware.CarPropertyValue;
import android.car.hardware.property.CarPropertyManager;
import android.car.hardware.property.CarPropertyManager.CarPropertyEventCallback;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in (device): the stand-in car's property service as a shadow of android-all's
 * CarPropertyManager (see {@link ShadowCar}). It keeps the last value of each property;
 * setProperty (the host side: the run's `speed` command or a test stands in for the vehicle)
 * stores a value and hands it to every callback registered for that property. A new callback
 * gets the current value at once, as on a car.
 */
@Implements(value = CarPropertyManager.class, isInAndroidSdk = false)
public class ShadowCarPropertyManager {
    private final Map<Integer, CarPropertyValue<?>> values = new LinkedHashMap<>();
    private final Map<Integer, CarPropertyConfig<?>> configs = new LinkedHashMap<>();
    private final Map<Integer, List<CarPropertyEventCallback>> callbacks = new LinkedHashMap<>();

    @Implementation
    protected synchronized List<CarPropertyConfig> getPropertyList() {
        return new ArrayList<>(configs.values());
    }

    @Implementation
    protected boolean registerCallback(CarPropertyEventCallback callback, int propertyId, float rate) {
        CarPropertyValue<?> current;
        synchronized (this) {
            callbacks.computeIfAbsent(propertyId, k -> new ArrayList<>()).add(callback);
            current = values.get(propertyId);
        }
        if (current != null) callback.onChangeEvent(current);
        return true;
    }

    @Implementation
    protected synchronized void unregisterCallback(CarPropertyEventCallback callback) {
        for (List<CarPropertyEventCallback> list : callbacks.values()) list.remove(callback);
    }

    @Implementation
    @SuppressWarnings("unchecked")
    protected synchronized <E> CarPropertyValue<E> getProperty(Class<E> type, int propertyId, int areaId) {
        return (CarPropertyValue<E>) values.get(propertyId);
    }

    @Implementation
    protected <E> void setProperty(Class<E> type, int propertyId, int areaId, E value) {
        CarPropertyValue<E> reading = new CarPropertyValue<>(propertyId, areaId,
                CarPropertyValue.STATUS_AVAILABLE, System.nanoTime(), value);
        List<CarPropertyEventCallback> targets;
        synchronized (this) {
            values.put(propertyId, reading);
            configs.computeIfAbsent(propertyId, k -> config(type, propertyId));
            targets = new ArrayList<>(callbacks.getOrDefault(propertyId, new ArrayList<>()));
        }
        for (CarPropertyEventCallback callback : targets) callback.onChangeEvent(reading);
    }

    /** A global-area config of the property (android-all's builder; the compile-time stand-in has none). */
    private static CarPropertyConfig<?> config(Class<?> type, int propertyId) {
        Object builder = ReflectionHelpers.callStaticMethod(CarPropertyConfig.class, "newBuilder",
                ClassParameter.from(Class.class, type), ClassParameter.from(int.class, propertyId),
                ClassParameter.from(int.class, 0));
        return ReflectionHelpers.callInstanceMethod(builder, "build");
    }
}
