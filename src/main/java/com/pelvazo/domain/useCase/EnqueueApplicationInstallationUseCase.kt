/*
 * Hands an application version to the installation repository's queue, then reports success. An
 * exception from the repository reaches UseCase.invoke, which returns it as a failed Result.
 */
package com.pelvazo.domain.useCase

import com.pelvazo.domain.data.repository.applicationinstallation.AppInstallationRepository
import com.pelvazo.domain.entity.ApplicationVersion
import javax.inject.Inject
import timber.log.Timber

/**
 * Puts the version in the installation queue, unless it is already queued or installing.
 */
class EnqueueApplicationInstallationUseCase @Inject constructor(
    private val appInstallationRepository: AppInstallationRepository
) : UseCase<ApplicationVersion, Unit>() {

    override suspend fun execute(param: ApplicationVersion): Result<Unit> {
        Timber.d("Enqueue application installation: $param")
        appInstallationRepository.enqueueInstallation(param)
        return Result.success(Unit)
    }
}
