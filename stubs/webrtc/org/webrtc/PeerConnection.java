// Stand-in for WebRTC's engine (its Android build cannot load its native code on this JVM): only the
// members the agent calls.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the signalling state of the offer/answer exchange, answers an offer with an SDP built from
 * it, and reports one local host candidate once the answer is applied.
 */
public class PeerConnection {
    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceCandidate(IceCandidate candidate);
    }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(List<String> urls) {
            return new Builder(urls);
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            private Builder(List<String> urls) {
                this.urls = urls;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    private final Observer observer;
    private final List<MediaStream> localStreams = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private SignalingState signalingState = SignalingState.STABLE;
    private SessionDescription remoteDescription;

    /**
     * The configuration, and with it the ICE servers, is ignored here, while WebRTC uses them to
     * gather candidates.
     */
    PeerConnection(RTCConfiguration rtcConfig, Observer observer) {
        this.observer = observer;
    }

    public SignalingState signalingState() {
        return signalingState;
    }

    public boolean addStream(MediaStream stream) {
        return localStreams.add(stream);
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        return remoteDescription != null && remoteCandidates.add(candidate);
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
        // Only an offer in the stable state is accepted here, while WebRTC also takes a remote
        // answer to a local offer.
        if (description.type != SessionDescription.Type.OFFER || signalingState != SignalingState.STABLE) {
            sdpObserver.onSetFailure("Cannot set a remote " + description.type + " in state " + signalingState);
            return;
        }
        remoteDescription = description;
        setSignalingState(SignalingState.HAVE_REMOTE_OFFER);
        sdpObserver.onSetSuccess();
    }

    /**
     * The answer keeps the offer's media sections, taking the active DTLS role and sending video
     * once a local stream was added.
     */
    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (signalingState != SignalingState.HAVE_REMOTE_OFFER) {
            sdpObserver.onCreateFailure("No remote offer to answer in state " + signalingState);
            return;
        }
        String direction = localStreams.isEmpty() ? "a=inactive" : "a=sendonly";
        // Built by rewriting the offer's text rather than negotiated by WebRTC's engine, and the
        // constraints are ignored.
        String answer = remoteDescription.description
                .replace("a=setup:actpass", "a=setup:active")
                .replaceAll("a=(sendrecv|recvonly|sendonly)", direction);
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, answer));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
        if (description.type != SessionDescription.Type.ANSWER || signalingState != SignalingState.HAVE_REMOTE_OFFER) {
            sdpObserver.onSetFailure("Cannot set a local " + description.type + " in state " + signalingState);
            return;
        }
        setSignalingState(SignalingState.STABLE);
        sdpObserver.onSetSuccess();
        // One fixed loopback host candidate is reported at once, where WebRTC gathers candidates
        // asynchronously after the local description is set.
        observer.onIceCandidate(new IceCandidate(firstMid(description.description), 0,
                "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host"));
    }

    public void close() {
        setSignalingState(SignalingState.CLOSED);
    }

    private void setSignalingState(SignalingState state) {
        signalingState = state;
        observer.onSignalingChange(state);
    }

    private static String firstMid(String sdp) {
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("a=mid:")) {
                return line.substring("a=mid:".length());
            }
        }
        return "0";
    }
}
