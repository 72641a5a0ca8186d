// Stand-in for WebRTC's engine (its Android build cannot load its native code on this JVM): only the
// members the agent calls.
package org.webrtc;

public class SurfaceTextureHelper {
    private SurfaceTextureHelper() {
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper();
    }
}
