// Stand-in for WebRTC's engine (its Android build cannot load its native code on this JVM): only the
// members the agent calls.
package org.webrtc;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

/** Tells its observer when capture starts and stops; it captures no frames. */
public class ScreenCapturerAndroid {
    private CapturerObserver capturerObserver;
    private boolean capturing;

    /**
     * Both arguments are ignored here.
     */
    public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData, MediaProjection.Callback mediaProjectionCallback) {
    }

    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
        this.capturerObserver = capturerObserver;
    }

    /**
     * Width and height are ignored too, while WebRTC sizes its virtual display from them.
     */
    public void startCapture(int width, int height, int ignoredFramerate) {
        capturing = true;
        capturerObserver.onCapturerStarted(true);
    }

    public void stopCapture() {
        capturing = false;
        capturerObserver.onCapturerStopped();
    }

    public boolean isCapturing() {
        return capturing;
    }

    public boolean isScreencast() {
        return true;
    }

    /** No projection is opened here, as no frames are captured. */
    public MediaProjection getMediaProjection() {
        return null;
    }
}
