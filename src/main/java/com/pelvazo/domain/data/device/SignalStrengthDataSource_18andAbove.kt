/*
 * Gives the per-cell reading in dBm from whichever WCDMA, GSM, LTE or CDMA cell matches, adding
 * WCDMA to the cell types the API-17 version reads; any other cell type yields null.
 */
package com.pelvazo.domain.data.device

import android.telephony.CellInfo
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoWcdma
import android.telephony.TelephonyManager

import javax.inject.Inject

class SignalStrengthDataSource_18andAbove @Inject constructor(
    telephonyManager: TelephonyManager,
) : SignalStrengthDataSource(telephonyManager) {

    /**
     * Only one cast can succeed for a given cell, so putting WCDMA first changes no result.
     */
    override fun CellInfo.strength() = (this as? CellInfoWcdma)?.cellSignalStrength?.dbm
        ?: (this as? CellInfoGsm)?.cellSignalStrength?.dbm
        ?: (this as? CellInfoLte)?.cellSignalStrength?.dbm
        ?: (this as? CellInfoCdma)?.cellSignalStrength?.dbm

}
