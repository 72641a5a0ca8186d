/*
 * A remote command turning Wi-Fi on or off, per isEnabled.
 */
package com.pelvazo.domain.entity.remoteControl

data class WifiSettingEvent(val isEnabled: Boolean)
