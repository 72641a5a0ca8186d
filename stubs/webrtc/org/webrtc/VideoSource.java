// Stand-in for WebRTC's engine (its Android build cannot load its native code on this JVM): only the
// members the agent calls.
package org.webrtc;

public class VideoSource {
    /**
     * Drops every event here, while WebRTC's observer feeds the source.
     */
    public CapturerObserver getCapturerObserver() {
        return new CapturerObserver() {
            @Override
            public void onCapturerStarted(boolean success) {
            }

            @Override
            public void onCapturerStopped() {
            }
        };
    }

    /** Nothing native is held here to release. */
    public void dispose() {
    }
}
