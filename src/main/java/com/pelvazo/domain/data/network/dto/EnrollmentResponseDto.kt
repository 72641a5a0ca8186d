/*
 * Reply to the enrollment call, holding the token the server issues.
 */
package com.pelvazo.domain.data.network.dto

data class EnrollmentResponseDto(val token: String)
