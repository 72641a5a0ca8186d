/*
 * Body of the enrollment POST, carrying a single id string.
 */
package com.pelvazo.domain.data.network.dto

data class EnrollmentRequestDto(val id: String)
