/*
 * Registers a device by sending its id in an enrollment request, with makeRequest turning the
 * response's token into a Token inside a Result.
 */
package com.pelvazo.domain.data.repository

import com.pelvazo.domain.data.network.Api
import com.pelvazo.domain.data.network.dto.EnrollmentRequestDto
import com.pelvazo.domain.data.network.makeRequest
import com.pelvazo.domain.entity.Token
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RegisterRepository @Inject constructor(
    private val api: Api
) {
    suspend fun registerDevice(id: String): Result<Token> =
        api.registerDevice(EnrollmentRequestDto(id))
            .makeRequest { Token(it.token) }
}
