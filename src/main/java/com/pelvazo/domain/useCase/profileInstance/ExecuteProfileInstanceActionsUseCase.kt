/*
 * Stores a received profile instance, then replays its actions one at a time, in list order,
 * through RetryProfileInstanceActionUseCase. With an empty action list, it only saves the
 * instance.
 */
package com.pelvazo.domain.useCase.profileInstance

import com.pelvazo.domain.data.network.dto.ProfileInstanceResponse
import com.pelvazo.domain.data.repository.profileinstance.ProfileInstanceRepository
import com.pelvazo.domain.entity.ProfileActionRetry
import com.pelvazo.domain.useCase.UseCase
import javax.inject.Inject
import timber.log.Timber

/**
 * Saves the instance, then runs each of its saved actions as a retry of it would: Install and
 * Update enqueue the application, Delete uninstalls it. An action that fails does not stop the
 * others.
 */
class ExecuteProfileInstanceActionsUseCase @Inject constructor(
    private val profileInstanceRepository: ProfileInstanceRepository,
    private val retryProfileInstanceActionUseCase: RetryProfileInstanceActionUseCase,
) : UseCase<ProfileInstanceResponse, Unit>() {

    override suspend fun execute(param: ProfileInstanceResponse): Result<Unit> {
        Timber.d("Execute Profile Instance Actions: ${param.id}")
        // The instance is saved first because each retry gets only an action id. If the save
        // fails, execute ends before any action runs.
        profileInstanceRepository.saveProfileInstance(param)
        param.actions.forEach {
            // Each retry's Result is dropped. invoke catches a retry's exceptions, so the loop
            // goes on; a cancellation is rethrown and stops the remaining actions.
            retryProfileInstanceActionUseCase(ProfileActionRetry(it.id))
        }
        return Result.success(Unit)
    }
}
