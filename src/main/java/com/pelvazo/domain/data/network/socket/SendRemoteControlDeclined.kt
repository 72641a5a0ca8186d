/*
 * Describes the outgoing declined event, whose payload carries the connection id, names its event
 * object and serializes itself to JSON.
 */
package com.pelvazo.domain.data.network.socket

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object SendRemoteControlDeclined : SocketEvent("v1:remoteControl:declined") {
    @Serializable
    data class Payload(
        val connectionId: String,
    ) : ISocketEvent.Send.Payload {
        override val name: SocketEvent
            get() = SendRemoteControlDeclined
        /**
         * Encodes the whole payload with the default Json settings, for example
         * {"connectionId":"abc"}.
         */
        override val json: String
            get() = Json.encodeToString(this)
    }
}
