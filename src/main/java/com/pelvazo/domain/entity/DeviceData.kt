package com.pelvazo.domain.entity

/**
 * One snapshot of the device, posted as a report. Gson leaves null fields out, so with Wi-Fi off
 * the report has no wifiSignalStrength.
 */
data class DeviceData(
    val storageUsage: StorageUsageData,
    val isWifiEnabled: Boolean,
    val wifiSignalStrength: WifiSignalStrength?,
    /** dBm of the first cell that gives one. */
    val cellSignalStrength: Int?,
    val simSerialNumber: String?,
    val imei: String?,
    /** Percent, from the sticky battery broadcast. */
    val batteryLevel: Int?,
    val isCharging: Boolean,
)
