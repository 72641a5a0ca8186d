/*
 * Fetches the remote profile instances and runs each one through
 * ExecuteProfileInstanceActionsUseCase. When the remote list is null or empty, it instead removes
 * every locally saved profile instance, taken from the first emission of the saved-instances flow.
 * It then reads the saved failed actions and reports each one back to the remote data source,
 * keyed by the device IMEI.
 */
package com.pelvazo.domain.useCase.profileInstance

import android.content.Context
import com.pelvazo.domain.data.device.ImeiDataSource
import com.pelvazo.domain.data.network.dto.ProfileInstanceActionRequest
import com.pelvazo.domain.data.repository.profileinstance.ProfileInstanceRemoteDataSource
import com.pelvazo.domain.data.repository.profileinstance.ProfileInstanceRepository
import com.pelvazo.domain.useCase.UseCase
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import timber.log.Timber

class GetProfileInstancesUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val profileInstanceRepository: ProfileInstanceRepository,
    private val executeProfileInstanceActionsUseCase: ExecuteProfileInstanceActionsUseCase,
    private val remoteDataSource: ProfileInstanceRemoteDataSource,
    private val imeiDataSource: ImeiDataSource
) : UseCase<Unit, Unit>() {
    override suspend fun execute(param: Unit): Result<Unit> {
        Timber.d("Get and Execute Profile Instances")

        val profileInstanceDTOS = profileInstanceRepository.getRemoteProfileInstances()
        // A null or empty remote result counts as having no assigned instances, so the local
        // copies are cleared rather than kept.
        if (profileInstanceDTOS.isNullOrEmpty()) {
            val entityList = profileInstanceRepository.getSavedProfileInstances().first()
            profileInstanceRepository.removeSavedProfileInstance(entityList)
        } else
            profileInstanceDTOS.forEach {
                executeProfileInstanceActionsUseCase(it)
            }

        // A null list ends the run with success, and an empty list skips the loop and reaches the
        // same result.
        val list = profileInstanceRepository.getSavedFailedProfileInstanceActions() ?: return Result.success(Unit)

        list.forEach {
            // A null IMEI or a null percentage throws NullPointerException here, which stops the
            // reports for the remaining actions.
            val imei = imeiDataSource.getImei()!!

            val request = ProfileInstanceActionRequest(
                it.profileInstanceId,it.remoteId,
                it.status.description,it.percentage!!)

            remoteDataSource.updateProfileInstanceAction(imei,request)

        }


        return Result.success(Unit)

    }
}
