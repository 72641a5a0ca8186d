/*
 * Logs the incoming list of installation states at debug level, then hands it to the repository
 * and returns that call's Result unchanged.
 */
package com.pelvazo.domain.useCase

import com.pelvazo.domain.data.repository.applicationinstallation.AppInstallationRepository
import com.pelvazo.domain.entity.AppInstallationState
import javax.inject.Inject
import timber.log.Timber

class SendAppInstallationStatesUseCase @Inject constructor(
    private val appInstallationRepository: AppInstallationRepository
) : UseCase<List<AppInstallationState>, Unit>() {

    override suspend fun execute(param: List<AppInstallationState>): Result<Unit> {
        // The whole list is interpolated, so a long list gives a long log line.
        Timber.d("Send app installation states: $param")
        return appInstallationRepository.sendInstallationStates(param)
    }
}
