package com.pelvazo.domain.data.network.webRtc.event

/** Log prefix of the screencast and remote-control messages. */
const val SCREENCAST_TAG = "Screencast"
