package com.pelvazo.domain.entity

import kotlinx.serialization.Serializable

/** A local ICE candidate, as sent to the server. */
@Serializable
data class IceCandidateDto(
    val sdpMid: String?,
    val sdpMLineIndex: Int,
    val sdp: String,
)
