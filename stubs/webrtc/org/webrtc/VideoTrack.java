// Stand-in for WebRTC's engine (its Android build cannot load its native code on this JVM): only the
// members the agent calls.
package org.webrtc;

public class VideoTrack {
    private boolean enabled;

    public boolean setEnabled(boolean enabled) {
        this.enabled = enabled;
        return true;
    }

    /** Nothing native is held here to release. */
    public void dispose() {
    }
}
