/*
 * An open PeerConnection observer that logs signaling changes and local ICE candidates under the
 * screencast tag and the connection id, so that several connections can be told apart in the log.
 */
package com.pelvazo.domain.data.repository.remoteControl

import com.pelvazo.domain.data.network.webRtc.event.SCREENCAST_TAG
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import timber.log.Timber

open class LoggingPeerConnectionObserver(private val connectionId: String) : PeerConnection.Observer {
    override fun onSignalingChange(signalingState: PeerConnection.SignalingState) {
        Timber.d("$SCREENCAST_TAG $connectionId signaling state $signalingState")
    }

    override fun onIceCandidate(iceCandidate: IceCandidate) {
        Timber.d("$SCREENCAST_TAG $connectionId local ice candidate $iceCandidate")
    }
}
