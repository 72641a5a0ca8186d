package com.pelvazo.domain.data.repository

import com.pelvazo.domain.data.network.serverUrl
import com.pelvazo.domain.entity.Token
import com.pelvazo.domain.util.AndroidLoggingHandler
import io.socket.client.IO
import io.socket.client.Manager
import io.socket.client.Socket
import java.util.logging.Level
import java.util.logging.Logger
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

@Singleton
class SocketRepository @Inject constructor() {

    var socket: Socket? = null

    /**
     * Synchronized so concurrent calls cannot interleave setup; each call disconnects the previous
     * socket and assigns a new connected one.
     */
    @Synchronized
    fun createSocket(token: Token) {
        Timber.d("test-session-init create socket")
        AndroidLoggingHandler.reset(AndroidLoggingHandler())
        // Raises the socket.io, engine.io and manager loggers to FINEST, routed through the
        // freshly reset Android handler.
        Logger.getLogger(Socket::class.java.name).level = Level.FINEST
        Logger.getLogger(io.socket.engineio.client.Socket::class.java.name).level = Level.FINEST
        Logger.getLogger(Manager::class.java.name).level = Level.FINEST

        val options = IO.Options().apply {
            reconnection = true
            // Websocket only, with no polling transport.
            transports = arrayOf("websocket")
            auth = mapOf(
                "token" to token.value
            )
            path = "/api/socket.io/"
        }
        val socketUrl = serverUrl
        socket?.disconnect()
        socket = IO.socket(socketUrl, options).connect()
    }

    /**
     * Disconnects the socket, which also ends its reconnection, and drops it.
     */
    fun clear() {
        socket?.disconnect()
        socket = null
    }
}
