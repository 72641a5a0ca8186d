/*
 * Creates the EGL context lazily, on first use, and shares it.
 */
package com.pelvazo.domain.data.repository.remoteControl

import org.webrtc.EglBase

/** The one EGL context that screen capture renders with. */
object EglBaseProvider {
    val eglBase: EglBase by lazy { EglBase.create() }
}
