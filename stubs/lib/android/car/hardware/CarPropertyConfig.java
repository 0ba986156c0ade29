// Stand-in for android.car.hardware.CarPropertyConfig (android.car is not served): a property
// the stand-in car has.
package android.car.hardware;

public class CarPropertyConfig<T> {
    private final int propertyId;
    private final Class<T> type;

    public CarPropertyConfig(int propertyId, Class<T> type) {
        this.propertyId = propertyId;
        this.type = type;
    }

    public int getPropertyId() { return propertyId; }
    public Class<T> getPropertyType() { return type; }

    @Override
    public String toString() {
        return "CarPropertyConfig{propertyId=0x" + Integer.toHexString(propertyId) + ", type=" + type.getSimpleName() + "}";
    }
}
