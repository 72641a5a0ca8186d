/*
 * Reads the cellular signal strength in dBm from the telephony service. Each subclass decides how
 * one CellInfo yields a value, and the shared getter chooses which cell to ask.
 */
package com.pelvazo.domain.data.device

import android.annotation.SuppressLint
import android.telephony.CellInfo
import android.telephony.TelephonyManager

abstract class SignalStrengthDataSource(
    private val telephonyManager: TelephonyManager,
) {

    /**
     * The first non-null [strength] among the known cells, registered cells first; null when no
     * cell gives one or the location permission is missing.
     */
    val signalStrength: Int?
        @SuppressLint("MissingPermission")
        get() = try {
            // The sort on a Boolean puts registered cells first, and the stable sort keeps the
            // service's order within each group.
            telephonyManager.allCellInfo
                ?.sortedByDescending { it.isRegistered }
                ?.firstNotNullOfOrNull { it.strength() }
        } catch (e: SecurityException) {
            null
        }

    /** The cell's dBm, or null for a cell type this variant does not read. */
    abstract fun CellInfo.strength(): Int?

}
