/*
 * Defines the event name for sending one ICE candidate, and builds its JSON payload tagged with a
 * connection id.
 */
package com.pelvazo.domain.data.network.webRtc.event

import com.pelvazo.domain.entity.IceCandidateDto
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object SendIceCandidates : WebRtcEvent("v1:remoteControl:iceCandidate") {
    @Serializable
    class Payload(
        val connectionId: String,
        val iceCandidate: IceCandidateDto,
    ) {
        /**
         * Encodes with the default Json instance, so each property name becomes a JSON key.
         */
        fun json(): String = Json.encodeToString(this)
    }
}
