/*
 * Names the socket event that switches GPS and decodes its JSON payload with kotlinx.serialization
 * before mapping it to the domain event.
 */
package com.pelvazo.domain.data.network.socket

import com.pelvazo.domain.entity.remoteControl.GpsSettingEvent
import kotlinx.serialization.Serializable

object ReceiveGpsSettingEvent : SocketEvent("v1:remoteControl:action:gps") {
    @Serializable
    class Payload(
        val isEnabled: Boolean,
    ) {
        fun toDomain(): GpsSettingEvent = GpsSettingEvent(isEnabled)
    }
}
