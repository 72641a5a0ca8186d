/*
 * Maps RSSI to a level from 0 to 99 with the static WifiManager helper and reports that fixed
 * range alongside it.
 */
package com.pelvazo.domain.data.device

import android.content.Context
import android.net.wifi.WifiManager

import com.pelvazo.domain.data.repository.connectivity.WifiConnectivityManager
import com.pelvazo.domain.entity.WifiSignalStrength.IntRangeValue

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

class WifiStrengthDataSource_Api30andBelow @Inject constructor(
    @ApplicationContext context: Context,
    wifiConnectivityManager: WifiConnectivityManager
) : WifiStrengthDataSource(context, wifiConnectivityManager) {

    /**
     * Levels run 0 to SIGNAL_LEVELS - 1, the range reported with them.
     */
    private val SIGNAL_LEVELS = 100

    override fun calculateStrength(rssi: Int): IntRangeValue {
        // The helper returns values from 0 to SIGNAL_LEVELS - 1, so the weakest readings give 0
        // and the strongest give 99.
        val strength = WifiManager.calculateSignalLevel(rssi, SIGNAL_LEVELS)
        // Using until rather than .. keeps the top at 99, the largest level the helper can return.
        return IntRangeValue(0 until SIGNAL_LEVELS, strength)
    }

}
