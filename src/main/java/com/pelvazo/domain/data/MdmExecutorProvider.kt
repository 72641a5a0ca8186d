/*
 * Binds once to the executor app's service and caches the resulting interface for every caller.
 * `getInstance` holds the mutex for the whole bind, so concurrent callers wait for a single bind
 * instead of starting several. Callers get the cached value until `onServiceDisconnected` clears
 * it, and the next call then binds again. After a successful bind the connection stays bound; only
 * cancellation, the timeout included, unbinds it.
 */
package com.pelvazo.domain.data

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.pelvazo.agent.IMdmExecutor
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout

/**
 * Binds to the executor app's service and keeps its interface while the binding lives.
 */
@Singleton
class MdmExecutorProvider @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val mutex = Mutex()
    private var executor: IMdmExecutor? = null

    /**
     * Throws withTimeout's TimeoutCancellationException when the executor does not answer in time.
     */
    suspend fun getInstance(): IMdmExecutor = mutex.withLock {
        // `withTimeout` cancels `bind` after three seconds, and the cancellation handler in `bind`
        // then unbinds the connection.
        executor ?: withTimeout(BIND_TIMEOUT_MILLIS) { bind() }.also { executor = it }
    }

    private suspend fun bind(): IMdmExecutor = suspendCancellableCoroutine { continuation ->
        val connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                // A null binder leaves the coroutine waiting, so the timeout decides the outcome.
                val executor = IMdmExecutor.Stub.asInterface(service) ?: return
                // `isActive` prevents resuming a coroutine that the timeout has already cancelled.
                if (continuation.isActive) continuation.resume(executor)
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                // Clears the provider's cached property, since no local of that name is in scope
                // here; the next `getInstance` binds anew.
                executor = null
            }
        }
        context.bindService(Intent().setComponent(EXECUTOR_SERVICE), connection, Context.BIND_AUTO_CREATE)
        continuation.invokeOnCancellation { context.unbindService(connection) }
    }

    companion object {
        val EXECUTOR_SERVICE = ComponentName("com.pelvazo.agent", "com.pelvazo.agent.MdmExecutorService")
        private const val BIND_TIMEOUT_MILLIS = 3_000L
    }
}
