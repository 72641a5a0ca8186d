/*
 * ICE servers as the server sends them, converted to WebRTC's type; a missing username or
 * credential becomes an empty string.
 */
package com.pelvazo.domain.entity

import kotlinx.serialization.Serializable
import org.webrtc.PeerConnection

@Serializable
data class IceServer(
    val urls: List<String>,
    val username: String? = null,
    val credential: String? = null,
)

fun IceServer.toWebRtcIceServer(): PeerConnection.IceServer =
    PeerConnection.IceServer.builder(urls)
        .setUsername(username.orEmpty())
        .setPassword(credential.orEmpty())
        .createIceServer()
