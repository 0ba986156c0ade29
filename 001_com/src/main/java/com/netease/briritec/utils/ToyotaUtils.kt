/*
 * Wires two vehicle listeners into LiveData held by CarUtils. init connects a power manager whose
 * work-mode events set pendingLimitedLiveData. It also registers a property callback whose
 * readings set limitedLiveData according to whether the reading is zero. carPowerManager stays
 * null until init runs, and each call connects again and adds one more property callback.
 */
package com.netease.briritec.utils

import android.annotation.SuppressLint
import android.car.Car
import android.car.hardware.CarPropertyValue
import android.car.hardware.property.CarPropertyManager
import android.content.Context
import com.netease.briritec.log.Ln
import gxa.car.power.data.CarPowerData
import gxa.car.power.data.CarPowerSignalStatus
import gxa.car.power.data.CarPowerWorkModeStatus
import gxa.car.power.listener.CarPowerEventListener
import gxa.car.power.manager.CarPowerManager

object ToyotaUtils {
    private const val TAG = "ToyotaUtils"

    @SuppressLint("StaticFieldLeak")
    var carPowerManager: CarPowerManager? = null

    fun init(context: Context) {
        val instance = CarPowerManager.getInstance(context, object : CarPowerEventListener {
            override fun onCarPowerEvent(event: Int, arg: Int, data: CarPowerData?) {
                Ln.logError(TAG, "onCarPowerEvent() called with: p0 = $event, p1 = $arg, p2 = $data")
            }

            override fun onCarPowerServiceConnected() {
                Ln.logError(TAG, "onCarPowerServiceConnected() called")
            }

            override fun onCarPowerServiceDisconnected() {
                Ln.logError(TAG, "onCarPowerServiceDisconnected() called")
            }

            override fun onCarPowerSignalChangeEvent(signalStatus: CarPowerSignalStatus) {
                Ln.logError(
                    TAG,
                    "onCarPowerSignalChangeEvent() called with: " + signalStatus.carPowerSignalStatusEnum.name
                )
            }

            override fun onCarPowerWorkModeChangeEvent(workModeStatus: CarPowerWorkModeStatus) {
                val statusEnum = workModeStatus.carPowerWorkModeStatusEnum
                Ln.logError(
                    TAG,
                    "onCarPowerWorkModeChangeEvent() called with: " + statusEnum.name
                )
                // Only these two work modes change pendingLimitedLiveData: the display-off request
                // posts true and the full-on request posts false. Every other mode leaves it as
                // is.
                if (statusEnum == CarPowerWorkModeStatus.CarPowerWorkModeStatusEnum.CAR_POWER_WORKMODE_REQUEST_ON_DISPLAY_OFF) {
                    CarUtils.pendingLimitedLiveData.postValue(true)
                } else if (statusEnum == CarPowerWorkModeStatus.CarPowerWorkModeStatusEnum.CAR_POWER_WORKMODE_REQUEST_ON_FULL) {
                    CarUtils.pendingLimitedLiveData.postValue(false)
                }
            }
        })
        // connect is called before the instance is stored, so a non-null carPowerManager always
        // refers to an instance that has already been connected.
        instance.connect()
        carPowerManager = instance

        //注册监听车速
        val carPropertyManager = Car.createCar(context).getCarManager(Car.PROPERTY_SERVICE) as CarPropertyManager

        carPropertyManager.propertyList.forEach {
            Ln.logError(TAG, "property = $it")
        }

        carPropertyManager.registerCallback(
            object : CarPropertyManager.CarPropertyEventCallback {
                // Used only to skip repeated log lines for an unchanged reading; it does not
                // affect the LiveData updates.
                private var lastSpeed = 0f

                override fun onChangeEvent(value: CarPropertyValue<*>?) {
                    value ?: return
                    // Null events and readings whose status is not available are ignored, so
                    // limitedLiveData keeps its last value in those cases.
                    if (value.status == CarPropertyValue.STATUS_AVAILABLE) {
                        val speed = value.value as Float
                        if (lastSpeed != speed) {
                            lastSpeed = speed
                            Ln.logError(TAG, "onChangeEvent() called with: speed = $speed")
                        }
                        // Exactly zero posts false, and any other value, negative ones included,
                        // posts true; for example, 0.0 gives false and 12.5 gives true. The value
                        // check skips redundant posts, but postValue is applied later on the main
                        // thread, so a quick change back and forth can still post twice.
                        if (speed == 0f) {
                            if (CarUtils.limitedLiveData.value != false) {
                                CarUtils.limitedLiveData.postValue(false)
                            }
                        } else {
                            if (CarUtils.limitedLiveData.value != true) {
                                CarUtils.limitedLiveData.postValue(true)
                            }
                        }
                    }
                }

                override fun onErrorEvent(propId: Int, zone: Int) {
                    Ln.logError(TAG, "onErrorEvent() called with: p0 = $propId, p1 = $zone")
                }
            }, 559940103, 1000f
        )
    }
}
