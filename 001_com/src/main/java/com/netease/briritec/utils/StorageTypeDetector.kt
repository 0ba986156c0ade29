/*
 * Guesses the storage type through a chain of checks and returns at the first decisive one. The
 * checks run in this order: the ro.boot.bootdevice property, known UFS driver and device paths,
 * block device names under /sys/block, device type files, then eMMC paths. Any UFS sign yields
 * false and any eMMC sign yields true. If none applies, the result is null.
 */
package com.netease.briritec.utils

import java.io.File

/**
 * 检测存储类型
 * @return true 为 eMMC，false 为 UFS 等，null 为无法判断
 */
fun detectEmmcStorage(): Boolean? {
    val bootDevice =
        try {
            // SystemProperties is read by reflection, and any failure leaves the value empty so
            // the UFS check below does not fire.
            val clazz = Class.forName("android.os.SystemProperties")
            val method = clazz.getMethod("get", String::class.java, String::class.java)
            method.invoke(null, "ro.boot.bootdevice", "") as String
        } catch (e: Exception) {
            ""
        }

    if (bootDevice.lowercase().contains("ufs")) {
        return false
    }

    val ufsPaths =
        listOf(
            "/sys/bus/platform/drivers/ufshcd-qcom",
            "/sys/bus/platform/drivers/ufshcd",
            "/dev/block/sda",
            "/dev/block/sdb",
            "/sys/devices/platform/soc/11270000.ufshci",
            "/sys/devices/platform/soc/*.ufshci",
        )

    for (path in ufsPaths) {
        try {
            val file = File(path)
            // Since && binds tighter than ||, a name starting with * acts as a wildcard. For
            // *.ufshci, any entry in the parent directory ending in .ufshci counts.
            if (file.exists() ||
                file.name.startsWith("*") &&
                file.parentFile?.list()?.any { it.endsWith(file.name.substring(1)) } == true
            ) {
                return false
            }
        } catch (e: Exception) {
            // ignore
        }
    }

    try {
        val blockDir = File("/sys/block")
        val blockDevices = blockDir.listFiles()
        // The first entry starting with mmcblk or sd decides, so the answer follows the order that
        // listFiles returns.
        blockDevices?.forEach { device ->
            val deviceName = device.name
            if (deviceName.startsWith("mmcblk")) {
                return true
            } else if (deviceName.startsWith("sd")) {
                return false
            }
        }

        val typeChecks =
            listOf(
                "/sys/class/block/mmcblk0/device/type",
                "/sys/class/block/sda/device/type",
                "/sys/block/mmcblk0/device/type",
                "/sys/block/sda/device/type",
            )

        for (path in typeChecks) {
            val file = File(path)
            if (file.exists() && file.canRead()) {
                // Only the path name is checked, not the file contents. For example, a readable
                // mmcblk0 type file means true.
                if (path.contains("mmcblk")) {
                    return true
                } else if (path.contains("sda")) {
                    return false
                }
            }
        }

        val mmcPaths =
            listOf(
                "/sys/class/mmc_host/mmc0/mmc0:0001",
                "/dev/block/mmcblk0",
                "/sys/block/mmcblk0",
            )

        for (path in mmcPaths) {
            try {
                if (File(path).exists()) {
                    return true
                }
            } catch (e: Exception) {
                // ignore
            }
        }
    } catch (e: Exception) {
        // ignore
    }

    return null
}
