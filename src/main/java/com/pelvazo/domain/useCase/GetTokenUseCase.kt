package com.pelvazo.domain.useCase

import com.pelvazo.domain.data.repository.TokenRepository
import com.pelvazo.domain.entity.Token
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter

/**
 * Emits each time the stored token is deleted: neither the token held at start-up nor a new one
 * from enrollment is emitted.
 */
class GetTokenUseCase @Inject constructor(
    private val tokenRepository: TokenRepository,
) {
    operator fun invoke(param: Unit): Flow<Token?> = tokenRepository.token.drop(1).filter { it == null }
}
