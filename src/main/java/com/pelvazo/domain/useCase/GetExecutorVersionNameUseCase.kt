/*
 * Passes the repository's version flow through unchanged. The Unit parameter only matches the call
 * shape of the other use cases.
 */
package com.pelvazo.domain.useCase

import com.pelvazo.domain.data.repository.ExecutorVersionRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

/**
 * The executor's version name, null while no executor answers. Not a [UseCase]: callers take the
 * flow outside a coroutine.
 */
class GetExecutorVersionNameUseCase @Inject constructor(
    private val executorVersionRepository: ExecutorVersionRepository,
) {
    operator fun invoke(param: Unit): Flow<String?> = executorVersionRepository.executorVersionName
}
