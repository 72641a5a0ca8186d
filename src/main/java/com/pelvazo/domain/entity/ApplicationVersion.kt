package com.pelvazo.domain.entity

/**
 * One version of an application; [downloadUrl] is where its package is fetched to install it.
 */
data class ApplicationVersion(
    val application: Application,
    val versionName: String?,
    val versionCode: Long,
    val downloadUrl: String?,
)
