/*
 * Checks, under Robolectric, that the device-data use cases read the values seeded into Android's
 * shadow services and post them to MdmServerStandIn's data endpoints. The init block fixes the
 * storage, Wi-Fi, cell, IMEI, SIM and battery readings. Each test enrolls with the server, stores
 * the token in TokenRepository, and builds the repository through repository(), whose Api comes
 * from AppModule.provideApi over that same token repository. The assertions read the server's
 * received() record through the dotted-path helper at(). The periodic test runs on virtual time
 * and stores the token only after the sender has started, to see it hold back until then.
 */
package com.pelvazo.domain.useCase

import android.content.Intent
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Environment
import android.telephony.TelephonyManager
import com.google.gson.JsonElement
import com.pelvazo.domain.data.MdmExecutorProvider
import com.pelvazo.domain.data.device.DeviceDataRepository
import com.pelvazo.domain.data.device.ImeiDataSource
import com.pelvazo.domain.data.device.SignalStrengthDataSource_18andAbove
import com.pelvazo.domain.data.device.SimSerialNumberDataSource_Api23AndAbove
import com.pelvazo.domain.data.device.StorageUsageDataSource_Api18AndAbove
import com.pelvazo.domain.data.device.WifiStrengthDataSource_Api31andAbove
import com.pelvazo.domain.data.repository.RegisterRepository
import com.pelvazo.domain.data.repository.TokenRepository
import com.pelvazo.domain.data.repository.connectivity.WifiConnectivityManager
import com.pelvazo.domain.di.AppModule
import com.pelvazo.stub.ExecutorStandIn
import com.pelvazo.stub.MdmServerStandIn
import java.net.ServerSocket
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.CellInfoLteBuilder
import org.robolectric.shadows.CellSignalStrengthLteBuilder
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowWifiInfo

@RunWith(RobolectricTestRunner::class)
class SendDeviceDataTest {
    private val context = RuntimeEnvironment.getApplication()
    private val wifi = context.getSystemService(WifiManager::class.java)!!
    private val telephony = context.getSystemService(TelephonyManager::class.java)!!
    /**
     * Started while the test instance is built, so init can read its URL. JUnit makes a fresh
     * instance per test, so every test gets its own server on a new free port, and tearDown stops
     * it.
     */
    private val server = MdmServerStandIn(listOf(DEVICE_ID)).start()
    private val tokens = TokenRepository(context)

    init {
        // The tests that talk to the server rely on this property naming its base URL;
        // withNoServerTheSendFails overrides it.
        System.setProperty("mdm.server.url", server.url)
        // With ShadowStatFs's 4096-byte blocks, 2560 blocks is 10 MiB in all and 1024 available
        // blocks is 4 MiB, the 10.0 and 4.0 the first test expects.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2560, 1536, 1024)
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setRssi(-60) })
        // The one LTE cell, with an RSRP of -95 dBm, gives the cellSignalStrength of -95 expected
        // below, as the RSSI of -60 above gives wifiSignalStrength.rssi.
        val lte = CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).build()
        shadowOf(telephony).setAllCellInfo(listOf(CellInfoLteBuilder.newBuilder().setCellSignalStrength(lte).build()))
        shadowOf(telephony).setImei(IMEI)
        // The SIM serial number reaches the report only through this executor binder; its version
        // name and code are not asserted here.
        ExecutorStandIn("1.0", 1, "com.pelvazo.agent", SIM).install(context)
        // Makes bindService call onServiceConnected at once instead of posting it to the main
        // looper, which these runBlocking tests never idle.
        shadowOf(context).setBindServiceCallsOnServiceConnectedDirectly(true)
        // Level 20 on a scale of 50 is 20 * 100 / 50 = 40 percent, the expected batteryLevel, and
        // the charging status gives isCharging true. The broadcast is sticky, so a later read of
        // ACTION_BATTERY_CHANGED still finds it.
        @Suppress("DEPRECATION")
        context.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 20)
            .putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING))
    }

    @After
    fun tearDown() = server.close()

    /**
     * Returns the issued token without storing it, so the caller decides when it appears in
     * TokenRepository; getOrThrow turns a failed enrollment into a test error.
     */
    private fun enroll() = runBlocking { RegisterRepository(AppModule.provideApi(tokens)).registerDevice(DEVICE_ID).getOrThrow() }

    /**
     * Each call makes a new Api, after any change a test has made to the URL property. The storage
     * source is passed as a lambda, which yields a new instance each time it is called.
     */
    private fun repository() = DeviceDataRepository(context, AppModule.provideApi(tokens), { StorageUsageDataSource_Api18AndAbove() },
        WifiStrengthDataSource_Api31andAbove(context, WifiConnectivityManager(context)), SignalStrengthDataSource_18andAbove(telephony),
        SimSerialNumberDataSource_Api23AndAbove(context, MdmExecutorProvider(context)), ImeiDataSource(telephony))

    /**
     * Walks dotted keys one object at a time and gives null for any missing key, for example
     * storageUsage.totalInternalMemorySize reads body["storageUsage"]["totalInternalMemorySize"].
     * A non-object on the way, or a JSON null leaf, throws instead.
     */
    private fun JsonElement.at(path: String) = path.split('.').fold<String, JsonElement?>(this) { e, key -> e?.asJsonObject?.get(key) }?.asString

    @Test
    fun eachSendDeliversTheSnapshotSetThroughTheShadows() = runBlocking {
        // The server answers 401 to a token it did not issue, so enrollment has to come first.
        tokens.setToken(enroll())
        val repository = repository()
        // Every value is a string because at() reads each leaf with asString, which gives a number
        // or boolean as its JSON text.
        val expected = mapOf(
            "storageUsage.availableInternalMemorySize" to "4.0", "storageUsage.totalInternalMemorySize" to "10.0",
            "isWifiEnabled" to "true", "wifiSignalStrength.rssi" to "-60", "cellSignalStrength" to "-95",
            "simSerialNumber" to SIM, "imei" to IMEI, "batteryLevel" to "40", "isCharging" to "true",
        )
        // The three use cases post to three endpoints, but each is expected to carry the same full
        // snapshot; single() also checks that one send makes exactly one request of its kind.
        for ((kind, send) in listOf("data/one-time" to SendDeviceOneTimeDataUseCase(repository),
            "data/battery" to SendDeviceBatteryStatusDataUseCase(repository), "data/others" to SendDeviceOthersDataUseCase(repository))) {
            send(Unit).getOrThrow()
            val body = server.received(kind).single().body
            // Comparing whole maps lists every wrong or missing path in one failure, with null
            // shown for a path the body lacks.
            assertEquals(expected, expected.mapValues { (path, _) -> body.at(path) })
        }
    }

    @Test
    fun withWifiOffTheReportCarriesNoWifiStrength() = runBlocking {
        // Set before enrolling and before the repository is built, so the data sources find Wi-Fi
        // off from the start.
        shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_DISABLED)
        tokens.setToken(enroll())
        SendDeviceOthersDataUseCase(repository())(Unit).getOrThrow()
        val body = server.received("data/others").single().body
        // The null means the wifiSignalStrength key is absent altogether, not a JSON null.
        assertEquals(listOf("false", null), listOf(body.at("isWifiEnabled"), body.at("wifiSignalStrength")))
    }

    @Test
    fun withNoServerTheSendFails() = runBlocking {
        // Takes a free port and closes it at once, so nothing listens there and the connection is
        // refused.
        System.setProperty("mdm.server.url", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
        // No token is needed because the request never connects; the use case has to report this
        // as a failed Result rather than throw.
        assertTrue(SendDeviceOneTimeDataUseCase(repository())(Unit).isFailure)
    }

    @Test
    fun periodicSenderWaitsForTheTokenThenReportsOncePerPeriod() = runTest {
        // Enrolls first but holds the token back, so the sender starts with none stored.
        val token = enroll()
        val periodic = SendDeviceDataPeriodicallyUseCase(tokens) { SendDeviceOthersDataUseCase(repository()) }
        // Launched in runTest's scope, so the sender's delays run on the virtual clock that
        // advanceTimeBy moves.
        val job = launch { periodic(Unit) }
        // Ten virtual minutes without a token must pass with nothing sent.
        advanceTimeBy(600_000)
        assertTrue(server.received("data/others").isEmpty())
        tokens.setToken(token)
        runCurrent()
        // The HTTP round trip completes in real time, outside the virtual clock, so this polls
        // with real sleeps for up to 10 s.
        val end = System.currentTimeMillis() + 10_000
        while (server.received("data/others").isEmpty() && System.currentTimeMillis() < end) Thread.sleep(50)
        // Lets the sender move on from the finished send to its wait for the next period.
        runCurrent()
        // The next report waits 180 to 300 s.
        advanceTimeBy(179_000)
        // Cancelled before the assertion because runTest waits for its child coroutines, and a
        // sender that loops forever would never let it finish.
        job.cancel()
        // Only the first report, since 179 s stays below the shortest wait for the next.
        assertEquals(1, server.received("data/others").size)
    }

    private companion object {
        const val DEVICE_ID = "device-1"
        const val IMEI = "356938035643809"
        const val SIM = "8931440400"
    }
}
