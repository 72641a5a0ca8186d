/*
 * Names the socket event that restricts airplane mode and decodes its payload with
 * kotlinx.serialization; isRestricted passes unchanged into the domain event.
 */
package com.pelvazo.domain.data.network.socket

import com.pelvazo.domain.entity.remoteControl.RestrictAirplaneModeEvent
import kotlinx.serialization.Serializable

object ReceiveRestrictAirplaneModeEvent : SocketEvent("v1:remoteControl:action:restrictAirplaneMode") {
    @Serializable
    class Payload(
        val isRestricted: Boolean,
    ) {
        fun toDomain(): RestrictAirplaneModeEvent = RestrictAirplaneModeEvent(isRestricted)
    }
}
