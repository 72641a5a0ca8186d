package com.pelvazo.domain.entity

/** Whether the app's device-admin receiver is an active admin. */
data class DeviceAdmin(override val isGranted: Boolean) : Permission()
