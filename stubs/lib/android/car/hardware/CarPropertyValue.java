// Stand-in for android.car.hardware.CarPropertyValue (android.car is not served): one property
// reading.
package android.car.hardware;

/**
 * Unlike the Android class, this stub does not implement Parcelable, so its readings can't be put
 * into a Parcel or Bundle.
 */
public class CarPropertyValue<T> {
    public static final int STATUS_AVAILABLE = 0;
    public static final int STATUS_UNAVAILABLE = 1;
    public static final int STATUS_ERROR = 2;

    private final int propertyId;
    private final int areaId;
    private final int status;
    private final long timestamp;
    private final T value;

    public CarPropertyValue(int propertyId, int areaId, int status, long timestamp, T value) {
        this.propertyId = propertyId;
        this.areaId = areaId;
        this.status = status;
        this.timestamp = timestamp;
        this.value = value;
    }

    public int getPropertyId() { return propertyId; }
    public int getAreaId() { return areaId; }
    public int getStatus() { return status; }
    public long getTimestamp() { return timestamp; }
    public T getValue() { return value; }

    @Override
    public String toString() {
        return "CarPropertyValue{propertyId=0x" + Integer.toHexString(propertyId) + ", areaId=" + areaId
                + ", status=" + status + ", value=" + value + "}";
    }
}
