/*
 * Adds a Socket helper that sends a typed ISocketEvent payload in one call.
 */
package com.pelvazo.domain.util

import com.pelvazo.domain.data.network.socket.ISocketEvent
import io.socket.client.Socket

/** Emits the payload's JSON under its event's wire name. */
fun Socket.emitEvent(payload: ISocketEvent.Send.Payload) {
    emit(payload.name.name, payload.json)
}
