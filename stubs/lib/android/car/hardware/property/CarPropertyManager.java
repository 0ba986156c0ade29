// Stand-in for android.car.hardware.property.CarPropertyManager (android.car is not served). The
// stand-in car keeps the last value of each property; setProperty (the host side: the run's
// command loop or a test stands in for the vehicle) stores a value and hands it to every callback
// registered for that property. A new callback gets the current value at once, as on a car.
package android.car.hardware.property;

import android.car.hardware.CarPropertyConfig;
import android.car.hardware.CarPropertyValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CarPropertyManager {
    public interface CarPropertyEventCallback {
        void onChangeEvent(CarPropertyValue<?> value);

        void onErrorEvent(int propId, int zone);
    }

    private final Map<Integer, CarPropertyValue<?>> values = new LinkedHashMap<>();
    private final Map<Integer, CarPropertyConfig<?>> configs = new LinkedHashMap<>();
    private final Map<Integer, List<CarPropertyEventCallback>> callbacks = new LinkedHashMap<>();

    public synchronized List<CarPropertyConfig> getPropertyList() {
        return new ArrayList<>(configs.values());
    }

    public boolean registerCallback(CarPropertyEventCallback callback, int propertyId, float rate) {
        CarPropertyValue<?> current;
        synchronized (this) {
            callbacks.computeIfAbsent(propertyId, k -> new ArrayList<>()).add(callback);
            current = values.get(propertyId);
        }
        if (current != null) {
            callback.onChangeEvent(current);
        }
        return true;
    }

    public synchronized void unregisterCallback(CarPropertyEventCallback callback) {
        for (List<CarPropertyEventCallback> list : callbacks.values()) {
            list.remove(callback);
        }
    }

    @SuppressWarnings("unchecked")
    public <E> CarPropertyValue<E> getProperty(Class<E> type, int propertyId, int areaId) {
        synchronized (this) {
            return (CarPropertyValue<E>) values.get(propertyId);
        }
    }

    public <E> void setProperty(Class<E> type, int propertyId, int areaId, E value) {
        CarPropertyValue<E> reading = new CarPropertyValue<>(propertyId, areaId,
                CarPropertyValue.STATUS_AVAILABLE, System.nanoTime(), value);
        List<CarPropertyEventCallback> targets;
        synchronized (this) {
            values.put(propertyId, reading);
            configs.putIfAbsent(propertyId, new CarPropertyConfig<>(propertyId, type));
            targets = new ArrayList<>(callbacks.getOrDefault(propertyId, new ArrayList<>()));
        }
        for (CarPropertyEventCallback callback : targets) {
            callback.onChangeEvent(reading);
        }
    }
}
