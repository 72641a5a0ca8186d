/*
 * Supplies the per-cell signal reading for cell types available at this API level: the first
 * matching GSM, LTE or CDMA cast gives its dBm, and any other type yields null.
 */
package com.pelvazo.domain.data.device

import android.telephony.CellInfo
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.TelephonyManager

import javax.inject.Inject

class SignalStrengthDataSource_17 @Inject constructor(
    telephonyManager: TelephonyManager,
) : SignalStrengthDataSource(telephonyManager) {

    /**
     * Because these cell classes are siblings, at most one safe cast succeeds, so the order of the
     * chain doesn't change the result.
     */
    override fun CellInfo.strength() = (this as? CellInfoGsm)?.cellSignalStrength?.dbm
        ?: (this as? CellInfoLte)?.cellSignalStrength?.dbm
        ?: (this as? CellInfoCdma)?.cellSignalStrength?.dbm

}
