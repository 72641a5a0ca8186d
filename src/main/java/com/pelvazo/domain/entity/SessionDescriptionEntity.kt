/*
 * Holds a session description's SDP text; only the answer kind exists.
 */
package com.pelvazo.domain.entity

sealed class SessionDescriptionEntity(val sdp: String) {
    class Answer(sdp: String) : SessionDescriptionEntity(sdp)
}
