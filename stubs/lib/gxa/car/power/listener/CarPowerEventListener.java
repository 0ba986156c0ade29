// Stand-in for the head unit's power SDK (gxa.car, not served): the app's power listener.
package gxa.car.power.listener;

import gxa.car.power.data.CarPowerData;
import gxa.car.power.data.CarPowerSignalStatus;
import gxa.car.power.data.CarPowerWorkModeStatus;

public interface CarPowerEventListener {
    void onCarPowerEvent(int event, int arg, CarPowerData data);

    void onCarPowerServiceConnected();

    void onCarPowerServiceDisconnected();

    void onCarPowerSignalChangeEvent(CarPowerSignalStatus signalStatus);

    void onCarPowerWorkModeChangeEvent(CarPowerWorkModeStatus workModeStatus);
}
