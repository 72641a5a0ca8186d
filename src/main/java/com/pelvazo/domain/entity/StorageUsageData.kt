package com.pelvazo.domain.entity

/** Sizes of the internal storage in MB. */
data class StorageUsageData(
    val availableInternalMemorySize: Float,
    val totalInternalMemorySize: Float,
)
