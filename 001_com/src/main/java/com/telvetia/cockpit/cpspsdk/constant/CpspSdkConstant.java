/*
 * Groups seven nested holder classes under one outer class; none declares a field or method, so
 * there are no values here to read.
 */
package com.telvetia.cockpit.cpspsdk.constant;

public class CpspSdkConstant {
    public final static class DisplayArea {
    }

    public final static class ScreenOnOffSate {
    }

    public final static class Gear {
    }

    public final static class ServiceConnectedState {
    }

    public final static class DriveMode {
    }

    public final static class StrState {
    }

    public final static class CeilingScreenSate {
    }
}
