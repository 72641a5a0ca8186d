/*
 * Defines the event name for sending an SDP answer, and encodes the answer with its connection id
 * as JSON.
 */
package com.pelvazo.domain.data.network.webRtc.event

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object SendSdpAnswer : WebRtcEvent("v1:remoteControl:answer") {
    @Serializable
    class Payload(
        val connectionId: String,
        val answer: String,
    ) {
        fun json(): String = Json.encodeToString(this)
    }
}
