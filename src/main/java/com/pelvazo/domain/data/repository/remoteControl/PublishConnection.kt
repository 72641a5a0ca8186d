/*
 * Publishes the device screen to a remote peer over one WebRTC peer connection that answers a
 * remote offer. create() builds the connection and routes each locally gathered ICE candidate into
 * a replaying flow. A caller then passes the offer to setRemoteSdp, obtains an answer from
 * getSdpAnswer (which also builds and starts the screen capture pipeline), applies it with
 * setLocalSdp and feeds remote candidates through setIceCandidate. The capture objects are kept in
 * fields so that stop() can release them.
 */
package com.pelvazo.domain.data.repository.remoteControl

import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjection
import com.pelvazo.domain.data.network.webRtc.event.SCREENCAST_TAG
import com.pelvazo.domain.entity.IceCandidateDto
import com.pelvazo.domain.entity.IceServer
import com.pelvazo.domain.entity.ScreencastVideoQualityChangeable
import com.pelvazo.domain.entity.SessionDescriptionEntity
import com.pelvazo.domain.entity.remoteControl.ScreencastVideoQuality
import com.pelvazo.domain.entity.screencast.IceCandidateEntity
import com.pelvazo.domain.entity.toWebRtcIceServer
import com.pelvazo.domain.util.getSessionDescription
import com.pelvazo.domain.util.toDomain
import com.pelvazo.domain.util.toWebRtcIceCandidate
import com.pelvazo.domain.util.toWebRtcSessionDescription
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.ScreenCapturerAndroid
import org.webrtc.SessionDescription
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import timber.log.Timber

class PublishConnection
/**
 * Private so that instances come only from create(), which sets peerConnection before returning.
 */
private constructor(
    val connectionId: String,
    val job: Job,
    private val iceServers: List<IceServer>,
    private val peerConnectionFactory: PeerConnectionFactory,
    private val context: Context,
    private val mediaProjectionData: Intent,
    private val videoQuality: ScreencastVideoQuality
) : ScreencastVideoQualityChangeable {

    // Passed as the third argument of startCapture in getVideoTrack.
    private val CAPTURER_IGNORE_FRAMES = 10

    // With replay set to Int.MAX_VALUE, every candidate is kept and replayed to any later
    // collector, so candidates gathered before signalling subscribes are still delivered. The
    // buffer is effectively unbounded, so tryEmit in the ICE callback does not fail for lack of
    // room.
    private val _iceCandidates =
        MutableSharedFlow<IceCandidateDto>(
            replay = Int.MAX_VALUE,
            extraBufferCapacity = 0,
            onBufferOverflow = BufferOverflow.DROP_LATEST
        )

    val iceCandidates = _iceCandidates.asSharedFlow()

    private val _sessionDescription =
        MutableSharedFlow<SessionDescription>(
            replay = Int.MAX_VALUE,
            extraBufferCapacity = 0,
            onBufferOverflow = BufferOverflow.DROP_LATEST
        )

    val sessionDescription = _sessionDescription.asSharedFlow()
    // Assigned only inside create(); reading it earlier throws
    // UninitializedPropertyAccessException.
    lateinit var peerConnection: PeerConnection

    private val videoTrackId = "video_track"

    // Created when the object is constructed, with an empty projection callback; stop() reaches
    // its mediaProjection through a safe call.
    private val screenCapturerAndroid: ScreenCapturerAndroid =
        ScreenCapturerAndroid(mediaProjectionData, object : MediaProjection.Callback() {})

    // Set by getVideoTrack and released by stop().
    private var surfaceTextureHelper: SurfaceTextureHelper? = null
    private var videoSource: VideoSource? = null
    private var videoTrack: VideoTrack? = null

    // In WebRTC, STABLE means no offer/answer exchange is pending, for example after both the
    // remote offer and the local answer have been applied.
    val isStable: Boolean
        get() = peerConnection.signalingState() == PeerConnection.SignalingState.STABLE

    // The stream is added before the answer is derived so that the answer describes the video
    // track. Each call builds and starts a new capture pipeline and overwrites the fields that
    // stop() disposes.
    suspend fun getSdpAnswer(): SessionDescriptionEntity.Answer {
        peerConnection.addStream(getLocalStream())
        return peerConnection.getSessionDescription()
    }

    private fun getLocalStream(): MediaStream {
        return peerConnectionFactory.createLocalMediaStream("user").apply {
            addTrack(getVideoTrack())
        }
    }

    fun getVideoTrackId(): String {
        return videoTrackId
    }

    fun getScreenCapturerAndroid(): ScreenCapturerAndroid {
        return screenCapturerAndroid
    }

    // Steps run in dependency order: the helper's capture thread shares the EGL context from
    // EglBaseProvider, the capturer is wired to the source's observer, and the track wraps that
    // source. Each new object is also stored in its field for stop().
    private fun getVideoTrack(): VideoTrack {
        val surfaceTextureHelper =
            SurfaceTextureHelper.create(
                "ScreencaptureThread",
                EglBaseProvider.eglBase.eglBaseContext
            ).also { this.surfaceTextureHelper = it }

        val videoSource = peerConnectionFactory.createVideoSource(screenCapturerAndroid.isScreencast)
            .also { this.videoSource = it }

        // ScreenCapturerAndroid must be initialized before startCapture is called.
        screenCapturerAndroid.initialize(
            surfaceTextureHelper,
            context,
            videoSource.getCapturerObserver()
        )
        val videoTrack = peerConnectionFactory.createVideoTrack("screencapture", videoSource)
            .also { this.videoTrack = it }
        videoTrack.setEnabled(true)
        // Capture runs at a fixed 1024 by 720.
        screenCapturerAndroid.startCapture(
            1024,
            720,
            CAPTURER_IGNORE_FRAMES
        )
        return videoTrack
    }

    // The raw SDP string is wrapped as an OFFER. WebRTC applies it asynchronously, so this returns
    // before it takes effect, and the result goes only to the observer.
    fun setRemoteSdp(offer: String) {
        Timber.d("$SCREENCAST_TAG set sdp offer")
        peerConnection.setRemoteDescription(
            LoggingSdpObserver(),
            SessionDescription(SessionDescription.Type.OFFER, offer)
        )
    }

    fun setIceCandidate(iceCandidate: IceCandidateEntity) {
        Timber.d("$SCREENCAST_TAG set remote ice candidate $iceCandidate")
        peerConnection.addIceCandidate(iceCandidate.toWebRtcIceCandidate())
    }

    // Applies the answer from getSdpAnswer. Once both this and the remote offer are applied, the
    // signalling state returns to STABLE, which isStable reports.
    fun setLocalSdp(sdpAnswer: SessionDescriptionEntity.Answer) {
        peerConnection.setLocalDescription(
            LoggingSdpObserver(),
            sdpAnswer.toWebRtcSessionDescription()
        )
    }

    // The media projection is stopped first and the peer connection closed before capture stops;
    // then the track, its source and the capture thread are released.
    // Calling this before create() has returned throws, because peerConnection is not yet set.
    fun stop() {
        screenCapturerAndroid.mediaProjection?.stop()
        peerConnection.close()
        screenCapturerAndroid.stopCapture()
        // The track is disposed before the source it wraps, and the capture thread helper is
        // disposed last.
        videoTrack?.dispose()
        videoSource?.dispose()
        surfaceTextureHelper?.dispose()
        Timber.d("$SCREENCAST_TAG stopCapture")
    }

    companion object {
        /**
         * The instance is built first and peerConnection is set inside apply, so the returned
         * object never has it unset. If createPeerConnection returns null, an exception is thrown
         * instead of returning an object that has no connection.
         */
        suspend fun create(
            connectionId: String,
            job: Job,
            iceServers: List<IceServer>,
            peerConnectionFactory: PeerConnectionFactory,
            context: Context,
            mediaProjectionData: Intent,
            videoQuality: ScreencastVideoQuality
        ): PublishConnection {
            return PublishConnection(
                connectionId,
                job,
                iceServers,
                peerConnectionFactory,
                context,
                mediaProjectionData,
                videoQuality
            )
                .apply {
                    peerConnection =
                        peerConnectionFactory.createPeerConnection(
                            iceServers.map { it.toWebRtcIceServer() }.let(PeerConnection::RTCConfiguration),
                            object : LoggingPeerConnectionObserver(connectionId) {
                                override fun onIceCandidate(iceCandidate: IceCandidate) {
                                    super.onIceCandidate(iceCandidate)
                                    Timber.d("$SCREENCAST_TAG on ice candidate $iceCandidate")
                                    // Runs on WebRTC's callback thread; the unbounded replay
                                    // buffer means this emit does not need to suspend.
                                    _iceCandidates.tryEmit(iceCandidate.toDomain())
                                }
                            }
                        )
                            ?: throw java.lang.Exception("Failed to create a peer connection")
                }
        }
    }

    override fun setQuality(quality: ScreencastVideoQuality) {
        Timber.d("$SCREENCAST_TAG set screen capturer quality $quality")
    }

}
