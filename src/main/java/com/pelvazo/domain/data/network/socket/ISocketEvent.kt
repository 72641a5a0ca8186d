/*
 * Groups the socket payload contracts; each outgoing payload pairs its event with serialized JSON.
 */
package com.pelvazo.domain.data.network.socket

interface ISocketEvent {
    interface Send {
        /** A payload that knows the event it is sent under. */
        interface Payload {
            val name: SocketEvent
            val json: String
        }
    }
}
