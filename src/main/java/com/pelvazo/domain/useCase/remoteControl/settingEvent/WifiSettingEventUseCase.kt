/*
 * Writes the requested state to WifiManager.isWifiEnabled.
 */
package com.pelvazo.domain.useCase.remoteControl.settingEvent

import android.content.Context
import android.net.wifi.WifiManager
import com.pelvazo.domain.entity.remoteControl.WifiSettingEvent
import com.pelvazo.domain.useCase.UseCase
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Turns Wi-Fi on or off, which Android still allows a device owner.
 */
class WifiSettingEventUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
) : UseCase<WifiSettingEvent, Unit>() {

    /**
     * The setter is deprecated from API 29. Success here means only that it returned without
     * throwing, because its boolean outcome is not read.
     */
    @Suppress("DEPRECATION")
    override suspend fun execute(param: WifiSettingEvent): Result<Unit> {
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifiManager.isWifiEnabled = param.isEnabled
        return Result.success(Unit)
    }
}
