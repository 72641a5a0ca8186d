/*
 * An SdpObserver that only logs, for SDP operations whose outcome needs no handling. Successes go
 * to debug and failures to error, all under the screencast tag.
 */
package com.pelvazo.domain.data.repository.remoteControl

import com.pelvazo.domain.data.network.webRtc.event.SCREENCAST_TAG
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import timber.log.Timber

class LoggingSdpObserver : SdpObserver {
    /**
     * Logs only the description's type, not the SDP text itself.
     */
    override fun onCreateSuccess(sessionDescription: SessionDescription) {
        Timber.d("$SCREENCAST_TAG sdp created ${sessionDescription.type}")
    }

    override fun onSetSuccess() {
        Timber.d("$SCREENCAST_TAG sdp set")
    }

    override fun onCreateFailure(error: String?) {
        Timber.e("$SCREENCAST_TAG sdp creation failed: $error")
    }

    override fun onSetFailure(error: String?) {
        Timber.e("$SCREENCAST_TAG sdp setting failed: $error")
    }
}
