/*
 * Pins down how the versioned cell and Wi-Fi strength sources read their values under Robolectric.
 * A WCDMA cell is listed before a GSM cell: the API 18+ source reports the WCDMA RSCP, while the
 * API 17 source skips it and reports the GSM RSSI. With the Wi-Fi level fixed at half, the two
 * Wi-Fi sources report on different scales.
 */
package com.pelvazo.domain.data.device

import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import com.pelvazo.domain.data.repository.connectivity.WifiConnectivityManager
import com.pelvazo.domain.entity.WifiSignalStrength.IntRangeValue
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.CellInfoGsmBuilder
import org.robolectric.shadows.CellInfoWcdmaBuilder
import org.robolectric.shadows.CellSignalStrengthGsmBuilder
import org.robolectric.shadows.CellSignalStrengthWcdmaBuilder
import org.robolectric.shadows.ShadowWifiManager

@RunWith(RobolectricTestRunner::class)
class StrengthRulesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun onlyApi18AndAboveReadsWcdmaSoApi17TakesTheNextCell() {
        val telephony = context.getSystemService(TelephonyManager::class.java)!!
        shadowOf(telephony).setAllCellInfo(listOf(
            CellInfoWcdmaBuilder.newBuilder().setCellSignalStrength(CellSignalStrengthWcdmaBuilder.newBuilder().setRscp(-90).build()).build(),
            CellInfoGsmBuilder.newBuilder().setCellSignalStrength(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-80).build()).build()))
        assertEquals(-90, SignalStrengthDataSource_18andAbove(telephony).signalStrength)
        assertEquals(-80, SignalStrengthDataSource_17(telephony).signalStrength)
    }

    @Test
    fun theWifiLevelIsOn0To99UpToApi30AndOnTheDeviceScaleFrom31() {
        ShadowWifiManager.setSignalLevelInPercent(0.5f)
        val wifi = WifiConnectivityManager(context)
        // Half of the level comes out as 49 on a fixed 0..99 range.
        assertEquals(IntRangeValue(0..99, 49), WifiStrengthDataSource_Api30andBelow(context, wifi).strength?.level)
        // From API 31 the range ends at the WifiManager's maxSignalLevel. Only the range is
        // compared here, not the level.
        assertEquals(0..context.getSystemService(WifiManager::class.java)!!.maxSignalLevel,
            WifiStrengthDataSource_Api31andAbove(context, wifi).strength?.level?.range)
    }
}
