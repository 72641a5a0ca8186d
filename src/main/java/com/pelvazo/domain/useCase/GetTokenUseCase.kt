/*
 * drop(1) applies to each collection separately: if A is held when collection starts and B is
 * stored later, the collector receives only B.
 */
package com.pelvazo.domain.useCase

import com.pelvazo.domain.data.repository.TokenRepository
import com.pelvazo.domain.entity.Token
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.drop

/**
 * Emits each change of the stored token, null when it is deleted; the token held at start-up is not
 * emitted.
 */
class GetTokenUseCase @Inject constructor(
    private val tokenRepository: TokenRepository,
) {
    operator fun invoke(param: Unit): Flow<Token?> = tokenRepository.token.drop(1)
}
