/*
 * Lets a running screen stream switch to another video quality.
 */
package com.pelvazo.domain.entity

import com.pelvazo.domain.entity.remoteControl.ScreencastVideoQuality

interface ScreencastVideoQualityChangeable {
    fun setQuality(quality: ScreencastVideoQuality)
}
