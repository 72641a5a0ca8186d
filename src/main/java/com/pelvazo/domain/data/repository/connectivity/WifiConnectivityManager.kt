/*
 * Tells whether Wi-Fi is switched on, asking WifiManager on every read rather than caching the
 * answer.
 */
package com.pelvazo.domain.data.repository.connectivity

import android.content.Context
import android.net.wifi.WifiManager

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

class WifiConnectivityManager @Inject constructor(
    @ApplicationContext context: Context,
) {

    private val wifiManager: WifiManager =
        context.getSystemService(Context.WIFI_SERVICE) as WifiManager

    val isWifiEnabled: Boolean
        get() = wifiManager.isWifiEnabled

}
