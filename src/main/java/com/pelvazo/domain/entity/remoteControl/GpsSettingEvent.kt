/*
 * A remote command turning location on or off, per isEnabled.
 */
package com.pelvazo.domain.entity.remoteControl

data class GpsSettingEvent(val isEnabled: Boolean)
