package com.netease.briritec.utils

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

import androidx.core.content.ContextCompat

import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.log.Ln
import com.netease.briritec.service.OfflineCacheService
import com.ps.framework.utils.getAppContext

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

object AppUtils {
    fun isLantuCar(): Boolean {
        return APPBuildConfig.isChannel("lantu")
    }

    /**
     * True if the channel matches any listed brand. Some entries need an exact channel string,
     * others go through matchesBuildChannel.
     */
    fun isSupportedCarBrand(): Boolean {
        return APPBuildConfig.isChannel("chery")
                || isChanganCar()
                || APPBuildConfig.isChannel("dongfeng")
                || APPBuildConfig.isChannel("lixiang")
                || isXpengCar()
                || isToyotaCar()
                || isLantuCar()
                || APPBuildConfig.getChannel() == "vw"
                || APPBuildConfig.getChannel() == "baic"
                || APPBuildConfig.getChannel() == "hongqi"
                || APPBuildConfig.getChannel() == "changcheng"
                || APPBuildConfig.getChannel() == "zeekr"
                || APPBuildConfig.isChannel("byd")
                || APPBuildConfig.isChannel("next_engine")
                || APPBuildConfig.getChannel() == "bestune"
                || APPBuildConfig.getChannel() == "wuling"
                || APPBuildConfig.getChannel() == "jdo"
    }

    fun isNotReleaseBuild(): Boolean {
        return !isReleaseBuild()
    }

    /**
     * A build type that is neither release nor debug counts as not release and also not debug.
     */
    fun isReleaseBuild(): Boolean {
        return APPBuildConfig.appId == "release"
    }

    /** Other parts' names: a car build (the supported car brands) and a debug build. */
    fun isCarDevice(): Boolean = isSupportedCarBrand()

    fun isDebugMode(): Boolean = isDebugBuild()

    fun isDebugBuild(): Boolean {
        return APPBuildConfig.appId == "debug"
    }

    /** Cars whose screens get the 440 dpi density and forced dark mode. */
    fun isHighDpiCar(): Boolean {
        return isLantuCar()
    }

    /** Cars whose app window is laid out full screen with hidden system bars (Toyota). */
    fun needsImmersiveLayout(): Boolean {
        return isToyotaCar()
    }

    /** No channel of this build skips the car copyright warning on its own. */
    fun isCarWarningExempt(): Boolean = false

    /** No channel of this build turns the car copyright warning off. */
    fun isCarWarningSuppressed(): Boolean = false

    /** Car head units that keep their status bar over the app window (the player pads its top bar below it). */
    fun hasStatusBar(): Boolean = isSupportedCarBrand() && !needsImmersiveLayout()

    /** No channel of this build closes the player when driving limits playback. */
    fun isExitRestricted(): Boolean = false

    /** Lantu's cockpit SDK limits playback while driving (PlayLimitCallback): the player pauses. */
    fun isPauseRestricted(): Boolean = isLantuCar()

    fun isChanganCar(): Boolean {
        return APPBuildConfig.isChannel("changan")
    }

    fun isToyotaCar(): Boolean {
        return APPBuildConfig.isChannel("toyota")
    }

    fun isXpengCar(): Boolean {
        return APPBuildConfig.isChannel("xpeng")
    }

    /**
     * Blocks until the latch reaches zero, with no overall timeout. The message is only logged
     * every 10 seconds and never ends the wait.
     */
    fun awaitLatch(latch: CountDownLatch, timeoutMessage: String? = null) {
        // A count above 30 logs the caller's stack trace, to show who waits on a heavily pending
        // latch.
        if (latch.getCount() > 30) {
            Ln.logDebug("AppUtils", "wait on a busy latch(${latch.getCount()})")
            val stackTrace = Log.getStackTraceString(Throwable())
            Ln.logDebug("DEBUG", stackTrace)
        }

        // Waits until the latch reaches zero, logging the remaining count every 10 seconds
        while (true) {
            // An interrupt does not end the wait: it is caught and the loop waits again.
            try {
                latch.await(10, TimeUnit.SECONDS)
            } catch (e: InterruptedException) {
                continue
            }

            // The count is rechecked because await also returns when the 10-second window elapses.
            if (latch.getCount() <= 0) {
                return
            }

            // With a null message, each timed-out round passes silently.
            if (timeoutMessage != null) {
                Ln.logError(
                    "AppUtils",
                    timeoutMessage + "(remain " + latch.getCount() + ")"
                )
            }
        }
    }

    fun hasPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            getAppContext(),
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun isOfflineCacheServiceRunning(): Boolean {
        val activityManager =
            getAppContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        if (activityManager != null) {
            // MAX_VALUE asks for every running service.
            for (service in activityManager.getRunningServices(Int.Companion.MAX_VALUE)) {
                // Matches by class name. Safe calls skip null entries.
                if (OfflineCacheService::class.java.getName() == service?.service?.className) {
                    return true
                }
            }
        }
        return false
    }

}
