/*
 * Wraps the App instance, MainActivity and a fresh MdmServerStandIn so that job tests can drive
 * the real screens against a local server. Creating it starts the server and sets the URL
 * property. The activity is built lazily on first use of controller, activity or destination, so a
 * test can seed state first. await() idles the main looper in a real-time loop because
 * registration and sockets finish off the test thread, and enroll() waits with it for the
 * permission screen. tokenRepository reaches the periodic sender's private field by reflection.
 */
package com.pelvazo.mdm

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.navigation.findNavController
import com.pelvazo.domain.data.repository.TokenRepository
import com.pelvazo.domain.useCase.SendDeviceDataPeriodicallyUseCase
import com.pelvazo.stub.MdmServerStandIn
import java.io.Closeable
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

/** The real app under Robolectric, pointed at a server stand-in that knows [DEVICE_ID]. */
class AppUnderTest : Closeable {
    val application = RuntimeEnvironment.getApplication() as App
    val server = MdmServerStandIn(listOf(DEVICE_ID)).start().also { System.setProperty("mdm.server.url", it.url) }

    init {
        // Robolectric's storage has no external volume until one is added; the permission screen reads it.
        ShadowEnvironment.addExternalDir("sdcard")
    }

    val controller by lazy { Robolectric.buildActivity(MainActivity::class.java).setup() }
    val activity: MainActivity get() = controller.get()
    /**
     * Null while the nav graph has no destination; reading it builds the activity if that has not
     * happened yet.
     */
    val destination get() = activity.findNavController(R.id.nav_host_fragment).currentDestination?.id

    /** The app's own TokenRepository singleton, as the periodic sender holds it. */
    val tokenRepository: TokenRepository
        get() = SendDeviceDataPeriodicallyUseCase::class.java.getDeclaredField("tokenRepository")
            .apply { isAccessible = true }.get(application.sendDeviceDataPeriodicallyUseCase) as TokenRepository

    /** Runs the main looper until [condition] holds, letting background work go on meanwhile. */
    fun await(timeoutMillis: Long = 5_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            // Runs the work posted to the main thread, then sleeps 20 ms so other threads can
            // progress before the next check.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(20)
        }
        return false
    }

    fun enroll(id: String = DEVICE_ID) {
        activity.findViewById<EditText>(R.id.et_deviceId)!!.setText(id)
        activity.findViewById<View>(R.id.btn_enter)!!.performClick()
        // Fails the test unless the permission screen is reached within await's default 5 s.
        assertTrue(await { destination == R.id.permissionFragment })
    }

    override fun close() = server.close()

    companion object {
        const val DEVICE_ID = "device-1"
    }
}
