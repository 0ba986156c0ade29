// Stand-in for the head unit's power SDK (gxa.car, not served): a work-mode change request.
package gxa.car.power.data;

public class CarPowerWorkModeStatus {
    public enum CarPowerWorkModeStatusEnum {
        CAR_POWER_WORKMODE_REQUEST_OFF,
        CAR_POWER_WORKMODE_REQUEST_ON_DISPLAY_OFF,
        CAR_POWER_WORKMODE_REQUEST_ON_FULL
    }

    private final CarPowerWorkModeStatusEnum status;

    public CarPowerWorkModeStatus(CarPowerWorkModeStatusEnum status) {
        this.status = status;
    }

    public CarPowerWorkModeStatusEnum getCarPowerWorkModeStatusEnum() {
        return status;
    }
}
