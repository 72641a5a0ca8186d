package com.pelvazo.domain.entity

/** All-files access from API 30 on, the external-storage write permission before. */
data class ExternalStorageAccess(override val isGranted: Boolean) : Permission()
