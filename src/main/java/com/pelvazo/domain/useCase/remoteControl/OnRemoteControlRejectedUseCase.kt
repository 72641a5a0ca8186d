/*
 * Forwards the refusal through SocketEventEmitter and reports success. Only an exception from the
 * emitter produces a failed Result.
 */
package com.pelvazo.domain.useCase.remoteControl

import com.pelvazo.domain.data.network.socket.SocketEventEmitter
import com.pelvazo.domain.useCase.UseCase
import javax.inject.Inject

/**
 * Tells the server that the user refused remote control; the parameter is the connection id.
 */
class OnRemoteControlRejectedUseCase @Inject constructor(
    private val socketEventEmitter: SocketEventEmitter,
) : UseCase<String, Unit>() {

    override suspend fun execute(param: String): Result<Unit> {
        socketEventEmitter.sendRemoteControlDeclined(param)
        return Result.success(Unit)
    }
}
