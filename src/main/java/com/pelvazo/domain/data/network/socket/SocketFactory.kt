/*
 * Singleton that builds one shared socket.io client on first access and exposes it as a property
 * delegate. The first read turns on verbose socket.io logging, reads the stored token, and
 * connects over websocket only, with automatic reconnection.
 */
package com.pelvazo.domain.data.network.socket

import com.pelvazo.domain.data.repository.TokenRepository
import com.pelvazo.domain.util.AndroidLoggingHandler
import io.socket.client.IO
import io.socket.client.Manager
import io.socket.client.Socket
import java.util.logging.Level
import java.util.logging.Logger
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.reflect.KProperty

@Singleton
class SocketFactory @Inject constructor(
    private val tokenRepository: TokenRepository,
) {
    private val socket by lazy {
        AndroidLoggingHandler.reset(AndroidLoggingHandler())
        Logger.getLogger(Socket::class.java.name).level = Level.FINEST
        Logger.getLogger(io.socket.engineio.client.Socket::class.java.name).level = Level.FINEST
        Logger.getLogger(Manager::class.java.name).level = Level.FINEST

        // Without a token the initializer throws; lazy then keeps no value, so the next access
        // runs the whole initializer again.
        val token = tokenRepository.token.value?.value ?: throw IllegalStateException()
        val options =
            IO.Options().apply {
                reconnection = true
                transports = arrayOf("websocket")
                auth =
                    mapOf(
                        "token" to token,
                    )
                path = "/api/socket.io/"
            }
        IO.socket("https://mdm.example/", options).connect()
    }

    /**
     * Lets callers write val socket by factory, and every such property reads the same lazily
     * built instance.
     */
    operator fun getValue(
        thisRef: Any,
        property: KProperty<*>,
    ) = socket
}
