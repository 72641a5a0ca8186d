/*
 * Reads the IMEI from the injected `TelephonyManager` and returns null when Android refuses the
 * read.
 */
package com.pelvazo.domain.data.device

import android.annotation.SuppressLint
import android.telephony.TelephonyManager

import javax.inject.Inject

class ImeiDataSource @Inject constructor(
    private val telephonyManager: TelephonyManager,
) {

    /** Null when the device has none or the app may not read it. */
    @SuppressLint("MissingPermission", "HardwareIds")
    suspend fun getImei(): String? = try {
        // Reading the property calls `getImei`, which throws `SecurityException` without the
        // needed privilege.
        telephonyManager.imei
    } catch (e: SecurityException) {
        null
    }

}
