/*
 * Exercises the socket layer under Robolectric with the test app and its local server. One test
 * makes the app device owner, enrolls it, and pushes Wi-Fi, NFC, location and airplane-mode
 * events. It checks that the changes reach the device or the executor app even after one event
 * fails. The other tests check three things: SocketRepository disconnects the old socket on
 * replace or clear, a token the server did not issue is refused, and a decline reaches the server
 * only over a connected socket.
 */
package com.pelvazo.domain.data.network.socket

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.net.wifi.WifiManager
import android.os.UserManager
import com.google.gson.JsonParser
import com.pelvazo.domain.data.repository.RegisterRepository
import com.pelvazo.domain.data.repository.SocketRepository
import com.pelvazo.domain.data.repository.TokenRepository
import com.pelvazo.domain.di.AppModule
import com.pelvazo.domain.entity.Token
import com.pelvazo.domain.useCase.remoteControl.OnRemoteControlRejectedUseCase
import com.pelvazo.mdm.AppUnderTest
import com.pelvazo.mdm.AppUnderTest.Companion.DEVICE_ID
import com.pelvazo.mdm.admin.MdmDeviceAdminReceiver
import com.pelvazo.stub.ExecutorStandIn
import com.pelvazo.stub.MdmServerStandIn.Received
import io.socket.client.Socket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SocketJobsTest {
    private val app = AppUnderTest()

    @After
    fun tearDown() = app.close()

    @Test
    fun thePermissionScreenConnectsAndEachSettingsEventChangesTheDevice() {
        // The installed executor app records the NFC and location values it is told to set.
        val executor = ExecutorStandIn("1.0", 1, "com.pelvazo.agent").install(app.application)
        val wifi = app.application.getSystemService(WifiManager::class.java)!!
        val users = app.application.getSystemService(UserManager::class.java)!!
        val devicePolicyManager = app.application.getSystemService(DevicePolicyManager::class.java)!!
        // User restrictions such as DISALLOW_AIRPLANE_MODE can only be set by an owner, so the
        // admin receiver is made device owner before enrolling.
        shadowOf(devicePolicyManager).setDeviceOwner(ComponentName(app.application, MdmDeviceAdminReceiver::class.java))
        wifi.isWifiEnabled = true
        app.enroll()
        // Waits up to 5 s for the device's socket, so pushed events have a connected receiver.
        assertTrue(app.server.awaitConnection(DEVICE_ID, 5_000))

        // A Wi-Fi change that throws leaves the later events handled.
        shadowOf(wifi).setAccessWifiStatePermission(false)
        app.server.push(DEVICE_ID, "v1:remoteControl:action:wifi", mapOf("isEnabled" to false))
        // The condition never holds, so this only lets 500 ms pass while the first event is
        // handled with Wi-Fi access still denied.
        app.await(500) { false }
        shadowOf(wifi).setAccessWifiStatePermission(true)
        // The failed event left Wi-Fi on.
        assertTrue(wifi.isWifiEnabled)
        app.server.push(DEVICE_ID, "v1:remoteControl:action:wifi", mapOf("isEnabled" to false))
        // The extra field fails the strict decoder; Gson's fallback still delivers the event.
        app.server.push(DEVICE_ID, "v1:remoteControl:action:nfc", mapOf("isEnabled" to true, "source" to "console"))
        app.server.push(DEVICE_ID, "v1:remoteControl:action:gps", mapOf("isEnabled" to false))
        app.server.push(DEVICE_ID, "v1:remoteControl:action:restrictAirplaneMode", mapOf("isRestricted" to true))
        // All four changes are checked in one condition, so the order in which they complete does
        // not matter.
        assertTrue(app.await {
            !wifi.isWifiEnabled && executor.nfcEnabled == true && executor.locationEnabled == false &&
                users.hasUserRestriction(UserManager.DISALLOW_AIRPLANE_MODE)
        })
    }

    @Test
    fun aNewSocketOrClearDisconnectsTheOldOne() = runBlocking {
        val sockets = SocketRepository()
        // The token is issued by the server, so both connections are accepted.
        val token = RegisterRepository(AppModule.provideApi(TokenRepository(app.application))).registerDevice(DEVICE_ID).getOrThrow()
        sockets.createSocket(token)
        val first = sockets.socket!!
        assertTrue(app.await { first.connected() })
        sockets.createSocket(token)
        val second = sockets.socket!!
        assertTrue(app.await { !first.connected() && second.connected() })
        sockets.clear()
        assertTrue(app.await { !second.connected() })
    }

    @Test
    fun theServerRefusesATokenItDidNotIssue() {
        val sockets = SocketRepository()
        sockets.createSocket(Token("not-issued"))
        val refused = CountDownLatch(1)
        // once registers a one-shot listener. The latch turns the asynchronous connect error into
        // a blocking wait of up to 5 seconds.
        sockets.socket!!.once(Socket.EVENT_CONNECT_ERROR) { refused.countDown() }
        assertTrue(refused.await(5, TimeUnit.SECONDS))
        assertFalse(sockets.socket!!.connected())
    }

    @Test
    fun aDeclineGoesOutUnderItsWireNameOnlyOverAnOpenSocket() = runBlocking {
        val sockets = SocketRepository()
        val onRejected = OnRemoteControlRejectedUseCase(SocketEventEmitter(sockets))
        // No socket exists yet, and the decline still reports success.
        assertTrue(onRejected("c0").isSuccess)

        val api = AppModule.provideApi(TokenRepository(app.application))
        sockets.createSocket(RegisterRepository(api).registerDevice(DEVICE_ID).getOrThrow())
        assertTrue(app.server.awaitConnection(DEVICE_ID, 5_000))
        onRejected("c1")
        assertTrue(app.await { app.server.emitted(DEVICE_ID).isNotEmpty() })
        val declined = Received(DEVICE_ID, "v1:remoteControl:declined", JsonParser.parseString("""{"connectionId":"c1"}"""))
        // Only c1's decline was received, as v1:remoteControl:declined with the id under
        // connectionId, so c0 was dropped rather than queued.
        assertEquals(listOf(declined), app.server.emitted(DEVICE_ID))
    }
}
