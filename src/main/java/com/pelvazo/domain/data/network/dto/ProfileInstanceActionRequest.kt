/*
 * Body that reports the status and completion percentage of one action to the server.
 */
package com.pelvazo.domain.data.network.dto

data class ProfileInstanceActionRequest(
    val profileInstanceId: String,
    val remoteId: String,
    val status: String,
    val percentage: Double,
)
