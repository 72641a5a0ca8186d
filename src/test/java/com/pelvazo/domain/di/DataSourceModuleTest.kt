/*
 * Checks that every DataSourceModule provider picks its variant by the SDK level passed in, on
 * both sides of each boundary. The boundaries are 17 and 18 for signal strength and storage usage,
 * 30 and 31 for Wi-Fi strength, and 22 and 23 for SIM serial number. Each variant is handed over
 * as a factory lambda, and the class name of the result shows which one was built.
 */
package com.pelvazo.domain.di

import android.telephony.TelephonyManager
import com.pelvazo.domain.data.MdmExecutorProvider
import com.pelvazo.domain.data.device.SignalStrengthDataSource_17
import com.pelvazo.domain.data.device.SignalStrengthDataSource_18andAbove
import com.pelvazo.domain.data.device.SimSerialNumberDataSource_Api22AndBelow
import com.pelvazo.domain.data.device.SimSerialNumberDataSource_Api23AndAbove
import com.pelvazo.domain.data.device.StorageUsageDataSource_Api17AndBelow
import com.pelvazo.domain.data.device.StorageUsageDataSource_Api18AndAbove
import com.pelvazo.domain.data.device.WifiStrengthDataSource_Api30andBelow
import com.pelvazo.domain.data.device.WifiStrengthDataSource_Api31andAbove
import com.pelvazo.domain.data.repository.connectivity.WifiConnectivityManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataSourceModuleTest {
    private val context = RuntimeEnvironment.getApplication()
    private val telephony = context.getSystemService(TelephonyManager::class.java)!!
    private val wifi = WifiConnectivityManager(context)

    /** The API 22 SIM variant refuses API 23, so only the chosen variant may be built. */
    @Test
    fun eachVariantIsChosenByTheRunningSdk() = with(DataSourceModule) {
        // Each provider takes the SDK level, then the factory for the older variant, then the
        // factory for the newer one. The results keep the order of the levels.
        val chosen = listOf(17, 18).map {
            provideSignalStrengthDataSource(it, { SignalStrengthDataSource_17(telephony) }, { SignalStrengthDataSource_18andAbove(telephony) })
        } + listOf(17, 18).map {
            provideStorageUsageDataSource(it, { StorageUsageDataSource_Api17AndBelow() }, { StorageUsageDataSource_Api18AndAbove() })
        } + listOf(30, 31).map {
            provideWifiStrengthDataSource(it, { WifiStrengthDataSource_Api30andBelow(context, wifi) }, { WifiStrengthDataSource_Api31andAbove(context, wifi) })
        } + listOf(22, 23).map {
            provideSimSerialNumberDataSource(it, { SimSerialNumberDataSource_Api22AndBelow(context, it) },
                { SimSerialNumberDataSource_Api23AndAbove(context, MdmExecutorProvider(context)) })
        }
        // Dropping everything up to "DataSource" leaves the suffix, so SignalStrengthDataSource_17
        // becomes "_17" and each pair reads old, then new.
        assertEquals(listOf("_17", "_18andAbove", "_Api17AndBelow", "_Api18AndAbove", "_Api30andBelow", "_Api31andAbove",
            "_Api22AndBelow", "_Api23AndAbove"), chosen.map { it.javaClass.simpleName.substringAfter("DataSource") })
    }
}
