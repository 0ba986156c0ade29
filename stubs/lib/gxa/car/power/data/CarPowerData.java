// Stand-in for the head unit's power SDK (gxa.car, a vendor SDK that is not served): the data of
// a power event.
package gxa.car.power.data;

public class CarPowerData {
    public final int value;

    public CarPowerData(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "CarPowerData{" + value + "}";
    }
}
