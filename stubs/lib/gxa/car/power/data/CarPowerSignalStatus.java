// Stand-in for the head unit's power SDK (gxa.car, not served): a power signal change.
package gxa.car.power.data;

public class CarPowerSignalStatus {
    public enum CarPowerSignalStatusEnum { CAR_POWER_SIGNAL_OFF, CAR_POWER_SIGNAL_ACC, CAR_POWER_SIGNAL_ON }

    private final CarPowerSignalStatusEnum status;

    public CarPowerSignalStatus(CarPowerSignalStatusEnum status) {
        this.status = status;
    }

    public CarPowerSignalStatusEnum getCarPowerSignalStatusEnum() {
        return status;
    }
}
