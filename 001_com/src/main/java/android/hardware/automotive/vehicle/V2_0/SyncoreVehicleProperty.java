/*
 * An empty final class with no fields or methods of its own.
 */
package android.hardware.automotive.vehicle.V2_0;

public final class SyncoreVehicleProperty {
}
