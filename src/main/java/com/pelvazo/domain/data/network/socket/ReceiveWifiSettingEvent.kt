/*
 * Maps the wifi remote-control socket event name to a payload whose single flag converts into the
 * domain WifiSettingEvent.
 */
package com.pelvazo.domain.data.network.socket

import com.pelvazo.domain.entity.remoteControl.WifiSettingEvent
import kotlinx.serialization.Serializable

object ReceiveWifiSettingEvent : SocketEvent("v1:remoteControl:action:wifi") {
    @Serializable
    class Payload(
        val isEnabled: Boolean,
    ) {
        fun toDomain(): WifiSettingEvent = WifiSettingEvent(isEnabled)
    }
}
