/*
 * A remote command turning NFC on or off, per isEnabled.
 */
package com.pelvazo.domain.entity.remoteControl

data class NfcSettingEvent(val isEnabled: Boolean)
