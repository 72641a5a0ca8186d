/*
 * Singleton that builds outgoing socket payloads and emits them on whatever socket
 * SocketRepository currently holds.
 */
package com.pelvazo.domain.data.network.socket

import com.pelvazo.domain.data.repository.SocketRepository
import com.pelvazo.domain.util.emitEvent
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

@Singleton
class SocketEventEmitter @Inject constructor(
    private val socketRepository: SocketRepository,
) {
    suspend fun sendRemoteControlDeclined(connectionId: String) {
        val payload = SendRemoteControlDeclined.Payload(connectionId)
        Timber.d("send remote control declined")
        // The safe call means that when the repository has no socket, nothing is emitted and no
        // error is raised.
        socketRepository.socket?.emitEvent(payload)
    }
}
