/*
 * Checks how ExecutorVersionRepository tracks the executor app's version name. The name stays null
 * while no executor is installed. It is read again only on a package-added broadcast for the
 * executor's own package, and it is cleared when that package is removed. The repository runs in a
 * main-dispatcher scope, so the test advances Robolectric's main looper to run its coroutines and
 * timeouts.
 */
package com.pelvazo.domain.data.repository

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.pelvazo.domain.data.MdmExecutorProvider
import com.pelvazo.stub.ExecutorStandIn
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExecutorVersionRepositoryTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun broadcast(action: String, packageName: String) {
        // The package: URI carries the package name the broadcast is about. Idling the looper
        // delivers the broadcast and runs whatever it starts.
        app.sendBroadcast(Intent(action, Uri.parse("package:$packageName")))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun `version stays null without executor, is read again when the executor package is added and reset when removed`() {
        // On the main looper, withTimeout's 3 s pass on the looper's clock.
        val scope = CoroutineScope(Dispatchers.Main)
        val repository = ExecutorVersionRepository(app, scope, MdmExecutorProvider(app))
        // Ten seconds on the looper clock is past the 3 s timeout, so the first lookup has
        // finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertNull(repository.executorVersionName.value)

        ExecutorStandIn("1.4.2-beta", 7, "com.pelvazo.agent").install(app)
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.other")
        assertNull(repository.executorVersionName.value)
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.pelvazo.agent")
        // The version read from "1.4.2-beta" is reported as "1.4.2".
        assertEquals("1.4.2", repository.executorVersionName.value)

        // The bound executor service disconnects and then refuses new binds, as happens when its
        // package is gone.
        shadowOf(app).boundServiceConnections.single().onServiceDisconnected(MdmExecutorProvider.EXECUTOR_SERVICE)
        shadowOf(app).declareComponentUnbindable(MdmExecutorProvider.EXECUTOR_SERVICE)
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.pelvazo.agent")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertNull(repository.executorVersionName.value)
        scope.cancel()
    }
}
