/*
 * Drives screen-sharing requests through the enrolled app and checks the socket.io events it sends
 * back to MdmServerStandIn. requestScreencast enrolls, waits for the device's socket, gives
 * MainActivity an InitWebRtcScreencastData extra through newIntent, and answers the projection
 * request the activity starts with the given result code. emitted() then reads the events the
 * server recorded for the device. Other tests check that an intent without a request starts
 * nothing, that deleting the token returns to registration, and that a PublishConnection driven
 * directly stops its capture and its thread.
 */
package com.pelvazo.mdm

import android.app.Activity
import android.content.Intent
import com.pelvazo.domain.data.repository.remoteControl.PublishConnection
import com.pelvazo.domain.di.ScreencastModule
import com.pelvazo.domain.entity.IceServer
import com.pelvazo.domain.entity.InitWebRtcScreencastData
import com.pelvazo.domain.entity.remoteControl.ScreencastVideoQuality
import com.pelvazo.mdm.AppUnderTest.Companion.DEVICE_ID
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.webrtc.PeerConnection

@RunWith(RobolectricTestRunner::class)
class ScreencastJobTest {
    private val app = AppUnderTest()

    @After
    fun tearDown() = app.close()

    /** Enrolls, then hands the activity a screencast request and answers its projection request. */
    private fun requestScreencast(resultCode: Int) {
        app.enroll()
        // Events are recorded only after the socket has authenticated with its token, so this
        // waits for that first.
        assertTrue(app.server.awaitConnection(DEVICE_ID, 5_000))
        // c7 is the connection id that every reply below must echo.
        val payload = InitWebRtcScreencastData.Payload("c7", OFFER, listOf(IceServer(listOf("stun:127.0.0.1:3478"))))
        app.controller.newIntent(Intent().putExtra("InitWebRtcScreencastData", InitWebRtcScreencastData(payload)))
        // Waits for the projection request the activity starts for a result; peek leaves it queued
        // for the next line to take.
        assertTrue(app.await { shadowOf(app.activity).peekNextStartedActivityForResult() != null })
        val request = shadowOf(app.activity).nextStartedActivityForResult
        // Answers that request with the result code under test and an empty data Intent.
        shadowOf(app.activity).receiveResult(request.intent, resultCode, Intent())
    }

    private fun emitted(event: String) = app.server.emitted(DEVICE_ID).filter { it.kind == event }.map { it.body.asJsonObject }

    @Test
    fun aGrantedProjectionSendsTheAnswerToTheOfferAndALocalCandidate() {
        requestScreencast(Activity.RESULT_OK)
        // The candidate is awaited first, and by then the answer is expected to be there as a
        // single event.
        assertTrue(app.await { emitted("v1:remoteControl:iceCandidate").isNotEmpty() })
        val answer = emitted("v1:remoteControl:answer").single()
        assertEquals("c7", answer["connectionId"].asString)
        // The answer mirrors the offer: a=setup:actpass becomes active and a=recvonly becomes
        // sendonly, with every other line unchanged.
        assertEquals(OFFER.replace("actpass", "active").replace("recvonly", "sendonly"), answer["answer"].asString)
        assertEquals("c7", emitted("v1:remoteControl:iceCandidate").first()["connectionId"].asString)
    }

    @Test
    fun aRefusedProjectionDeclinesTheConnection() {
        requestScreencast(Activity.RESULT_CANCELED)
        assertTrue(app.await { emitted("v1:remoteControl:declined").isNotEmpty() })
        assertEquals("c7", emitted("v1:remoteControl:declined").single()["connectionId"].asString)
    }

    @Test
    fun anIntentWithoutARequestDoesNothing() {
        app.enroll()
        app.controller.newIntent(Intent())
        // With a condition that never holds, this just runs the looper for half a second, so any
        // start the intent triggered would have happened.
        app.await(500) { false }
        assertNull(shadowOf(app.activity).nextStartedActivityForResult)
    }

    @Test
    fun deletingTheTokenBringsBackTheRegisterScreenWhileEnrollingDoesNot() {
        app.enroll()
        app.await(500) { false }
        // Still on the permission screen after enrolling, so storing the token does not send the
        // app back to registration.
        assertEquals(R.id.permissionFragment, app.destination)
        // Acts on the singleton that the periodic sender holds, not on a new TokenRepository.
        app.tokenRepository.deleteToken()
        assertTrue(app.await { app.destination == R.id.registerFragment })
    }

    @Test
    fun stopEndsCaptureClosesTheConnectionAndEndsItsCaptureThread() = runBlocking {
        // Counted by name, so the check holds whatever threads the JVM already runs.
        fun captureThreads() = Thread.getAllStackTraces().keys.count { it.name == "ScreencaptureThread" }
        val before = captureThreads()
        val factory = ScreencastModule.providePeerConnectionFactory(app.application)
        // Built directly from the factory, bypassing the activity, with connection id c8, a new
        // Job, no ICE servers and an empty Intent.
        val connection = PublishConnection.create("c8", Job(), emptyList(), factory, app.application, Intent(), ScreencastVideoQuality.HIGH)
        connection.setRemoteSdp(OFFER)
        // Setting the generated answer as local description after the remote offer completes the
        // exchange that isStable checks.
        connection.setLocalSdp(connection.getSdpAnswer())
        assertTrue(connection.isStable)
        assertTrue(connection.getScreenCapturerAndroid().isCapturing)
        connection.stop()
        assertFalse(connection.getScreenCapturerAndroid().isCapturing)
        assertEquals(PeerConnection.SignalingState.CLOSED, connection.peerConnection.signalingState())
        // The capture thread may end after stop() returns, so the count is awaited back to its
        // starting value.
        assertTrue(app.await { captureThreads() == before })
    }

    private companion object {
        /**
         * A minimal SDP offer with one VP8 video section; each line ends in \r\n as SDP requires.
         */
        const val OFFER = "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\nm=video 9 UDP/TLS/RTP/SAVPF 96\r\n" +
            "a=mid:0\r\na=setup:actpass\r\na=recvonly\r\na=rtpmap:96 VP8/90000\r\n"
    }
}
