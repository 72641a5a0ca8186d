/*
 * Body that reports the status of a whole profile instance to the server.
 */
package com.pelvazo.domain.data.network.dto

data class ProfileInstanceRequest(
    val profileInstanceId: String,
    val status: String,
)
