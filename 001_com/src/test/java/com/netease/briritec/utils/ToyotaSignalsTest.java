/*
 * Starts ToyotaUtils, then writes vehicle signals through the car property service and the power
 * manager, checking after each one that CarUtils' LiveData has followed. A speed of 42 turns the
 * play limit on and a speed of 0 turns it off. A display-off power request sets the pending limit
 * and a full power request clears it. Every signal is followed by settle, so listener callbacks
 * queued on the main looper have run before the value is read.
 */
package com.netease.briritec.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.car.Car;
import android.car.hardware.property.CarPropertyManager;
import android.content.res.Resources;
import android.os.Looper;
import android.util.DisplayMetrics;


import com.netease.briritec.core.APPBuildConfig;
import com.telvetia.cockpit.cpspsdk.CpspSdkManager;

import gxa.car.power.data.CarPowerWorkModeStatus.CarPowerWorkModeStatusEnum;
import gxa.car.power.manager.CarPowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import car.CarServices;

/** Toyota speed and power signals reach ToyotaUtils' listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ToyotaSignalsTest {
    /**
     * Property id the speed is written under, always with area id 0 and a Float value.
     */
    private static final int SPEED_PROPERTY = 559940103;

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void toyotaSpeedAndPowerReachTheListeners() {
        Application app = RuntimeEnvironment.getApplication();
        // ToyotaUtils is set up before any value is written, so its listeners are in place for the
        // first speed change.
        ToyotaUtils.INSTANCE.init(app);
        CarPropertyManager properties = (CarPropertyManager) Car.createCar(app).getCarManager(Car.PROPERTY_SERVICE);

        properties.setProperty(Float.class, SPEED_PROPERTY, 0, 42f);
        settle();
        assertEquals(Boolean.TRUE, CarUtils.INSTANCE.getLimitedLiveData().getValue());
        properties.setProperty(Float.class, SPEED_PROPERTY, 0, 0f);
        settle();
        assertEquals(Boolean.FALSE, CarUtils.INSTANCE.getLimitedLiveData().getValue());

        CarPowerManager.current().dispatchWorkMode(CarPowerWorkModeStatusEnum.CAR_POWER_WORKMODE_REQUEST_ON_DISPLAY_OFF);
        settle();
        assertEquals(Boolean.TRUE, CarUtils.INSTANCE.getPendingLimitedLiveData().getValue());
        CarPowerManager.current().dispatchWorkMode(CarPowerWorkModeStatusEnum.CAR_POWER_WORKMODE_REQUEST_ON_FULL);
        settle();
        assertEquals(Boolean.FALSE, CarUtils.INSTANCE.getPendingLimitedLiveData().getValue());
    }
}
