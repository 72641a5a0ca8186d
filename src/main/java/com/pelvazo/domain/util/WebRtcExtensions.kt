/*
 * Bridges WebRTC's callback and object types to the app's own: a suspending answer creation, plus
 * conversions for local candidates, remote candidates and answers.
 */
package com.pelvazo.domain.util

import com.pelvazo.domain.entity.IceCandidateDto
import com.pelvazo.domain.entity.SessionDescriptionEntity
import com.pelvazo.domain.entity.screencast.IceCandidateEntity
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/**
 * Creates the answer to the remote offer already set on this connection.
 */
suspend fun PeerConnection.getSessionDescription(): SessionDescriptionEntity.Answer =
    suspendCancellableCoroutine { continuation ->
        createAnswer(object : SdpObserver {
            // WebRTC calls this on its own thread. Only the SDP text is kept, since the Answer
            // type already fixes the description's type.
            override fun onCreateSuccess(sessionDescription: SessionDescription) {
                continuation.resume(SessionDescriptionEntity.Answer(sessionDescription.description))
            }

            override fun onCreateFailure(error: String?) {
                continuation.resumeWithException(IllegalStateException("Failed to create an answer: $error"))
            }

            // createAnswer reports only through the onCreate callbacks, so these set callbacks
            // stay empty. The empty MediaConstraints adds no constraints to the answer.
            override fun onSetSuccess() {}

            override fun onSetFailure(error: String?) {}
        }, MediaConstraints())
    }

/**
 * Converts a locally gathered candidate into the serializable form sent to the server.
 */
fun IceCandidate.toDomain(): IceCandidateDto = IceCandidateDto(sdpMid, sdpMLineIndex, sdp)

/**
 * Converts a remote candidate from the server into WebRTC's type so it can be added to the
 * connection.
 */
fun IceCandidateEntity.toWebRtcIceCandidate(): IceCandidate = IceCandidate(sdpMid, sdpMLineIndex, sdp)

fun SessionDescriptionEntity.Answer.toWebRtcSessionDescription(): SessionDescription =
    SessionDescription(SessionDescription.Type.ANSWER, sdp)
