/*
 * Sealed base class that gives each WebRtc event object its fixed name, such as
 * v1:remoteControl:answer.
 */
package com.pelvazo.domain.data.network.webRtc.event

sealed class WebRtcEvent(val name: String)
