package com.pelvazo.domain.entity.screencast

/** A remote ICE candidate. */
data class IceCandidateEntity(
    val sdpMid: String?,
    val sdpMLineIndex: Int,
    val sdp: String,
)
