/*
 * Builds a `DeviceData` snapshot from the injected data sources and the sticky battery broadcast,
 * and sends snapshots to the server through three `Api` calls. `getDeviceData` keeps no state
 * between calls; every value is read fresh. Each send passes the `Api` call to `makeRequest` with
 * an empty block and returns its `Result<Unit>`. The data is built first and then handed to
 * whichever send the caller picks.
 */
package com.pelvazo.domain.data.device

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

import com.pelvazo.domain.data.network.Api
import com.pelvazo.domain.data.network.makeRequest
import com.pelvazo.domain.entity.DeviceData

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

@Singleton
class DeviceDataRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val api: Api,
    private val storageUsageDataSource: Provider<StorageUsageDataSource>,
    private val wifiStrengthDataSource: WifiStrengthDataSource,
    private val signalStrengthDataSource: SignalStrengthDataSource,
    private val simSerialNumberDataSource: SimSerialNumberDataSource,
    private val imeiDataSource: ImeiDataSource,
) {

    /**
     * A storage data source measures once, when it is made, so each snapshot takes a new one.
     */
    suspend fun getDeviceData(): DeviceData {
        // A null receiver only reads the sticky battery broadcast.
        val battery = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        // With no battery broadcast, `status` is null, so `isCharging` is false and `batteryLevel`
        // is null.
        val status = battery?.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        return DeviceData(
            storageUsage = storageUsageDataSource.get().storageUsageData,
            isWifiEnabled = wifiStrengthDataSource.isWifiEnabled,
            wifiSignalStrength = wifiStrengthDataSource.strength,
            cellSignalStrength = signalStrengthDataSource.signalStrength,
            simSerialNumber = simSerialNumberDataSource.simSerialNumber(),
            imei = imeiDataSource.getImei(),
            batteryLevel = battery?.let {
                // Multiplying before dividing keeps integer precision: level 45 of scale 50 gives
                // 4500 / 50 = 90. A missing scale falls back to 100, so the level is taken as
                // already a percentage.
                it.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 /
                        it.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
            },
            isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL,
        )
    }

    suspend fun sendDeviceOneTimeUpdateData(data: DeviceData): Result<Unit> =
        api.sendDeviceOneTimeUpdateData(data).makeRequest { }

    suspend fun sendDeviceBatteryStatusData(data: DeviceData): Result<Unit> =
        api.sendDeviceBatteryStatusData(data).makeRequest { }

    suspend fun sendDeviceOthersData(data: DeviceData): Result<Unit> =
        api.sendDeviceOthersData(data).makeRequest { }

}
