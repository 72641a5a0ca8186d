/*
 * Replies to a server offer with a WebRTC connection that publishes the screen. The offer is
 * applied, then an answer is created, applied locally and sent. Only after that does a coroutine
 * start forwarding the locally gathered ICE candidates. That coroutine runs in the connection's
 * own job, so it keeps going after execute returns and stops when that job is cancelled.
 */
package com.pelvazo.domain.useCase.remoteControl

import android.content.Context
import android.content.Intent
import com.pelvazo.domain.data.network.webRtc.event.SendIceCandidates
import com.pelvazo.domain.data.network.webRtc.event.SendSdpAnswer
import com.pelvazo.domain.data.repository.SocketRepository
import com.pelvazo.domain.data.repository.remoteControl.PublishConnection
import com.pelvazo.domain.entity.InitWebRtcScreencastData
import com.pelvazo.domain.entity.remoteControl.ScreencastVideoQuality
import com.pelvazo.domain.useCase.UseCase
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.webrtc.PeerConnectionFactory

/**
 * Answers the server's offer with a connection that publishes the screen, and sends the answer and
 * each local ICE candidate over the server socket.
 */
class StartWebRtcScreencastUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val peerConnectionFactory: PeerConnectionFactory,
    private val socketRepository: SocketRepository,
) : UseCase<StartWebRtcScreencastUseCase.Param, Unit>() {

    override suspend fun execute(param: Param): Result<Unit> {
        val data = param.data
        // A fresh Job, not tied to the caller's scope, owns this connection's work. The connection
        // starts at HIGH quality.
        val connection = PublishConnection.create(
            data.conId,
            Job(),
            data.iceServers,
            peerConnectionFactory,
            context,
            param.mediaProjectionData,
            ScreencastVideoQuality.HIGH
        )
        // An answer can only be created after the remote offer is set. Setting the answer locally
        // is what starts ICE candidate gathering.
        connection.setRemoteSdp(data.offer)
        val answer = connection.getSdpAnswer()
        connection.setLocalSdp(answer)
        // The socket is read once. The answer and every later candidate go out on this socket, and
        // when none is held the emits are skipped.
        val socket = socketRepository.socket
        socket?.emit(SendSdpAnswer.name, SendSdpAnswer.Payload(data.conId, answer.sdp).json())
        CoroutineScope(connection.job + Dispatchers.IO).launch {
            connection.iceCandidates.collect {
                socket?.emit(SendIceCandidates.name, SendIceCandidates.Payload(data.conId, it).json())
            }
        }
        return Result.success(Unit)
    }

    class Param(val data: InitWebRtcScreencastData.Payload, val mediaProjectionData: Intent)
}
