// Stand-in for WebRTC's engine (its Android build cannot load its native code on this JVM): only the
// members the agent calls.
package org.webrtc;

import android.os.HandlerThread;

/** Owns the capture thread of the given name, from create until dispose. */
public class SurfaceTextureHelper {
    private final HandlerThread thread;

    private SurfaceTextureHelper(HandlerThread thread) {
        this.thread = thread;
    }

    /**
     * Only starts the thread, and the EGL context is ignored, unlike WebRTC.
     */
    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        return new SurfaceTextureHelper(thread);
    }

    public void dispose() {
        thread.quit();
    }
}
