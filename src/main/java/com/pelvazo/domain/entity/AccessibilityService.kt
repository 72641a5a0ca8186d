package com.pelvazo.domain.entity

/** Whether the user has enabled the app's accessibility service. */
data class AccessibilityService(override val isGranted: Boolean) : Permission()
