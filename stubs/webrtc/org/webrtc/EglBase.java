// Stand-in for WebRTC's engine (its Android build cannot load its native code on this JVM): only the
// members the agent calls.
package org.webrtc;

public interface EglBase {
    interface Context {
    }

    Context getEglBaseContext();

    /**
     * WebRTC's create() makes a real EGL context; this returns an empty Context object.
     */
    static EglBase create() {
        Context context = new Context() {};
        return () -> context;
    }
}
