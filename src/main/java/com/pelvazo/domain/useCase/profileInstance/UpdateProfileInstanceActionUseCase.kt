/*
 * Converts an app installation state into a profile action status and progress, then saves both
 * against the package name through the repository.
 */
package com.pelvazo.domain.useCase.profileInstance

import com.pelvazo.domain.data.repository.profileinstance.ProfileInstanceRepository
import com.pelvazo.domain.data.repository.profileinstance.local.ProfileInstanceStatus
import com.pelvazo.domain.entity.AppInstallationState
import com.pelvazo.domain.useCase.UseCase
import javax.inject.Inject

/**
 * Updates the profile action of the package from an [AppInstallationState].
 */
class UpdateProfileInstanceActionUseCase @Inject constructor(
    private val profileInstanceRepository: ProfileInstanceRepository
) : UseCase<AppInstallationState, Unit>() {
    override suspend fun execute(param: AppInstallationState): Result<Unit> {

        val status: ProfileInstanceStatus
        var progress = 0.0

        val packageName = param.version.application.packageName

        // Success maps to COMPLETED and Fail maps to FAIL, and both keep progress at 0.0. Ongoing
        // with progress of exactly 0.0 means PENDING. Any other Ongoing value gives IN_PROGRESS,
        // so for example 0.4 is saved as IN_PROGRESS with progress 0.4.
        when (val state = param.state) {
            is AppInstallationState.State.Success -> status = ProfileInstanceStatus.COMPLETED
            is AppInstallationState.State.Fail -> status = ProfileInstanceStatus.FAIL
            is AppInstallationState.State.Ongoing -> {
                if (state.progress == 0.0) {
                    status = ProfileInstanceStatus.PENDING
                } else {
                    status = ProfileInstanceStatus.IN_PROGRESS
                    progress = state.progress
                }
            }
        }

        profileInstanceRepository.updateProfileAction(packageName, status, progress)

        return Result.success(Unit)
    }
}
