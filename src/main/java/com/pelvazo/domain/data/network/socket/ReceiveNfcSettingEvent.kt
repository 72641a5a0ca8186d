/*
 * Names the socket event that switches NFC and decodes its JSON payload with kotlinx.serialization
 * before mapping it to the domain event.
 */
package com.pelvazo.domain.data.network.socket

import com.pelvazo.domain.entity.remoteControl.NfcSettingEvent
import kotlinx.serialization.Serializable

object ReceiveNfcSettingEvent : SocketEvent("v1:remoteControl:action:nfc") {
    @Serializable
    class Payload(
        val isEnabled: Boolean,
    ) {
        fun toDomain(): NfcSettingEvent = NfcSettingEvent(isEnabled)
    }
}
