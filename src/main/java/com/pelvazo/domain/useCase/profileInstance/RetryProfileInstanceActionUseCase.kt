/*
 * Re-runs a saved profile instance action by its id. It looks up the action and its stored data in
 * the repository, then dispatches on the action's text. "Delete" uninstalls the application by
 * package name, while "Install" and "Update" both enqueue installation of the stored data's domain
 * form. An unknown id or an unrecognised action returns success without doing anything.
 */
package com.pelvazo.domain.useCase.profileInstance

import android.content.Context
import com.pelvazo.domain.data.repository.profileinstance.ProfileInstanceRepository
import com.pelvazo.domain.entity.Application
import com.pelvazo.domain.entity.ProfileActionRetry
import com.pelvazo.domain.useCase.EnqueueApplicationInstallationUseCase
import com.pelvazo.domain.useCase.UninstallApplicationUseCase
import com.pelvazo.domain.useCase.UseCase
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import timber.log.Timber

class RetryProfileInstanceActionUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val profileInstanceRepository: ProfileInstanceRepository,
    private val enqueueApplicationInstallationUseCase: EnqueueApplicationInstallationUseCase,
    private val uninstallApplicationUseCase: UninstallApplicationUseCase
) : UseCase<ProfileActionRetry, Unit>() {
    override suspend fun execute(param: ProfileActionRetry): Result<Unit> {
        Timber.d("Retry Profile Instance Action")

        val action = profileInstanceRepository.getProfileInstanceAction(param.actionId)

        if (action != null) {

            val entity = profileInstanceRepository.getProfileInstanceActionData(param.actionId)

            // Matching is exact and case-sensitive, so "delete" or "install" falls through to the
            // else branch.
            when (action.action) {
                "Delete" -> {
                    // The stored data is required only for recognised actions, and a null value
                    // here throws NullPointerException before any uninstall starts.
                    entity!!

                    // checkNotNull throws IllegalStateException when the stored package name is
                    // null.
                    val application = Application(packageName = checkNotNull(entity.toDomain().application.packageName))


                    uninstallApplicationUseCase(application)

                }

                "Install" -> {
                    entity!!

                    enqueueApplicationInstallationUseCase(entity.toDomain())

                }

                "Update" -> {
                    entity!!

                    enqueueApplicationInstallationUseCase(entity.toDomain())

                }

                else -> return Result.success(Unit)
            }


        }


        return Result.success(Unit)
    }
}
