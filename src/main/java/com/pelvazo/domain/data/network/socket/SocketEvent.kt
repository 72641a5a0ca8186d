/*
 * Base for socket events; every subclass must pass the event name string used on the wire.
 */
package com.pelvazo.domain.data.network.socket

sealed class SocketEvent(val name: String) {
    object DeviceConnected : SocketEvent("v1:devices:connected")
}
