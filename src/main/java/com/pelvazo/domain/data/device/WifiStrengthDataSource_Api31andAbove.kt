/*
 * Scales RSSI with the instance-level WifiManager methods, so the device decides how many levels
 * there are.
 */
package com.pelvazo.domain.data.device

import android.content.Context

import com.pelvazo.domain.data.repository.connectivity.WifiConnectivityManager
import com.pelvazo.domain.entity.WifiSignalStrength.IntRangeValue

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

class WifiStrengthDataSource_Api31andAbove @Inject constructor(
    @ApplicationContext context: Context,
    wifiConnectivityManager: WifiConnectivityManager
) : WifiStrengthDataSource(context, wifiConnectivityManager) {

    override fun calculateStrength(rssi: Int): IntRangeValue {
        val strength = wifiManager.calculateSignalLevel(rssi)
        // The inclusive range fits here because maxSignalLevel is itself a reachable level; for
        // example, a maximum of 4 gives the five levels 0 to 4.
        return IntRangeValue(0..wifiManager.maxSignalLevel, strength)
    }

}
