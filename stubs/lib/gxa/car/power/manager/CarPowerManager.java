// Stand-in for the head unit's power SDK (gxa.car, a vendor SDK that is not served). The car's
// power service is a device: here connect() connects at once, and the host side (the run's
// command loop or a test) reports power changes through the dispatch* methods, which reach the
// listener the app registered.
package gxa.car.power.manager;

import android.content.Context;

import gxa.car.power.data.CarPowerData;
import gxa.car.power.data.CarPowerSignalStatus;
import gxa.car.power.data.CarPowerWorkModeStatus;
import gxa.car.power.listener.CarPowerEventListener;

public class CarPowerManager {
    private static CarPowerManager instance;
    private final CarPowerEventListener listener;
    private boolean connected;

    private CarPowerManager(CarPowerEventListener listener) {
        this.listener = listener;
    }

    public static synchronized CarPowerManager getInstance(Context context, CarPowerEventListener listener) {
        instance = new CarPowerManager(listener);
        return instance;
    }

    /** The instance the app created last (host side). */
    public static synchronized CarPowerManager current() {
        return instance;
    }

    public void connect() {
        connected = true;
        listener.onCarPowerServiceConnected();
    }

    public void disconnect() {
        connected = false;
        listener.onCarPowerServiceDisconnected();
    }

    public boolean isConnected() {
        return connected;
    }

    public void dispatchPowerEvent(int event, int arg, CarPowerData data) {
        if (connected) listener.onCarPowerEvent(event, arg, data);
    }

    public void dispatchSignal(CarPowerSignalStatus.CarPowerSignalStatusEnum status) {
        if (connected) listener.onCarPowerSignalChangeEvent(new CarPowerSignalStatus(status));
    }

    public void dispatchWorkMode(CarPowerWorkModeStatus.CarPowerWorkModeStatusEnum status) {
        if (connected) listener.onCarPowerWorkModeChangeEvent(new CarPowerWorkModeStatus(status));
    }
}
