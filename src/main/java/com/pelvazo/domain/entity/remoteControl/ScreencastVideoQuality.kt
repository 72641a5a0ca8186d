/*
 * The three video quality levels a screencast can use.
 */
package com.pelvazo.domain.entity.remoteControl

enum class ScreencastVideoQuality {
    LOW,
    MEDIUM,
    HIGH,
}
