package com.pelvazo.domain.entity

/** The usage-stats app op, granted from the system's usage-access settings. */
data class UsageAccess(override val isGranted: Boolean) : Permission()
