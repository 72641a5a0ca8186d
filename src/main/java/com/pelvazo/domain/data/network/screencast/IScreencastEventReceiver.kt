/*
 * Separates creating the Socket from registering screencast handlers on it.
 */
package com.pelvazo.domain.data.network.screencast

import io.socket.client.Socket

/**
 * Subscribes to the server's events once a socket exists.
 */
interface IScreencastEventReceiver {
    suspend fun start(socket: Socket)
}
