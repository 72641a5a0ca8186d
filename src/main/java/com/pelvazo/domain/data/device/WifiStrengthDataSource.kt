/*
 * Reads Wi-Fi state and signal. The strength property returns null when wifiConnectivityManager
 * reports Wi-Fi off; otherwise it takes the RSSI from the current connection info, scales it into
 * a level through the subclass, and returns it with the raw RSSI.
 */
package com.pelvazo.domain.data.device

import android.content.Context
import android.net.wifi.WifiManager

import com.pelvazo.domain.data.repository.connectivity.WifiConnectivityManager
import com.pelvazo.domain.entity.WifiSignalStrength
import com.pelvazo.domain.entity.WifiSignalStrength.IntRangeValue

abstract class WifiStrengthDataSource(
    private val context: Context,
    private val wifiConnectivityManager: WifiConnectivityManager
) {

    protected val wifiManager: WifiManager =
        context.getSystemService(Context.WIFI_SERVICE) as WifiManager

    val isWifiEnabled: Boolean
        get() = wifiManager.isWifiEnabled

    val strength: WifiSignalStrength?
        get() {
            // This check goes through wifiConnectivityManager, whereas isWifiEnabled reads
            // wifiManager, so the two can disagree.
            if (!wifiConnectivityManager.isWifiEnabled) return null
            val connectionInfo = wifiManager.connectionInfo
            return WifiSignalStrength(
                calculateStrength(connectionInfo.rssi),
                connectionInfo.rssi
            )
        }

    /**
     * The range returned must hold the level placed in it.
     */
    protected abstract fun calculateStrength(rssi: Int): IntRangeValue

}
