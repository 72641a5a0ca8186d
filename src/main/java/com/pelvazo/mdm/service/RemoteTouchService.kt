/*
 * Subclasses AccessibilityService with both required callbacks left empty; the system binds it
 * once the user enables it.
 */
package com.pelvazo.mdm.service

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent

/**
 * The accessibility service for remote touch (configured in xml/remote_touch_service); the
 * permission screen checks whether the user has enabled it. It reacts to no event yet.
 */
class RemoteTouchService : AccessibilityService() {

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
    }

    override fun onInterrupt() {
    }
}
