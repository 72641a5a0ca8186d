/*
 * Keeps device profile instances in step between a remote service and local storage, using the
 * device IMEI as the remote key. Remote fetches read the IMEI first and stop early when it is
 * missing; most reads just pass through to the local data source. A package's install progress is
 * matched to its saved action and reported to the server. Only then is it saved locally, after
 * which the parent instance status is worked out from all of that instance's actions, reported if
 * it changed, and the local instance is removed once it is completed.
 */
package com.pelvazo.domain.data.repository.profileinstance

import com.pelvazo.domain.data.device.ImeiDataSource
import com.pelvazo.domain.data.network.dto.ProfileInstanceActionRequest
import com.pelvazo.domain.data.network.dto.ProfileInstanceRequest
import com.pelvazo.domain.data.network.dto.ProfileInstanceResponse
import com.pelvazo.domain.data.repository.profileinstance.local.ProfileInstanceActionEntity
import com.pelvazo.domain.data.repository.profileinstance.local.ProfileInstanceEntity
import com.pelvazo.domain.data.repository.profileinstance.local.ProfileInstanceStatus
import timber.log.Timber
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One shared instance per injection graph, so every caller goes through the same data sources.
 */
@Singleton
class ProfileInstanceRepository @Inject constructor(
    private val remoteDataSource: ProfileInstanceRemoteDataSource,
    private val imeiDataSource: ImeiDataSource,
    private val profileInstanceLocalDataSource: ProfileInstanceLocalDataSource
) {


    /**
     * Gives null when there is no IMEI or no remote response, and saves nothing locally.
     */
    suspend fun getRemoteProfileInstances(): List<ProfileInstanceResponse>? {
        val imei = imeiDataSource.getImei() ?: return null
        val remoteInstances = remoteDataSource.getProfileInstances(imei)
        Timber.i("Profile Instance Response: ${remoteInstances?.deviceProfileInstances}")
        return remoteInstances?.deviceProfileInstances
    }


    /**
     * Same fetch as above, but the result is persisted; a null response leaves the stored
     * instances as they are.
     */
    suspend fun getAndSaveProfileInstances() {
        val imei = imeiDataSource.getImei() ?: return
        val remoteInstances = remoteDataSource.getProfileInstances(imei)
        Timber.i("Profile Instance Response: ${remoteInstances?.deviceProfileInstances}")
        remoteInstances?.let {
            profileInstanceLocalDataSource.saveProfileInstance(it.deviceProfileInstances)
        }
    }

    suspend fun getSavedProfileInstances() =
        profileInstanceLocalDataSource.getSavedProfileInstances()

    suspend fun getProfileInstanceActions(profileInstanceId: String) =
        profileInstanceLocalDataSource.getSavedProfileInstanceActions(profileInstanceId)


    suspend fun getProfileInstanceAction(profileInstanceActionId: String) =
        profileInstanceLocalDataSource.getSavedProfileInstanceActionById(profileInstanceActionId)

    suspend fun getSavedFailedProfileInstanceActions() =
        profileInstanceLocalDataSource.getSavedFailedProfileInstanceActions()

    suspend fun getProfileInstanceActionData(
        profileInstanceActionId: String
    ) = profileInstanceLocalDataSource.getSavedProfileInstanceActionData(profileInstanceActionId)

    /**
     * Wraps one response in a list so it can use the same batch save.
     */
    suspend fun saveProfileInstance(
        profileInstanceResponse: ProfileInstanceResponse
    ) {
        profileInstanceLocalDataSource.saveProfileInstance(listOf(profileInstanceResponse))
    }

    /**
     * Maps an install progress report for a package onto its saved action, reports it remotely,
     * persists it once reported, then recomputes and reports the parent instance status.
     */
    suspend fun updateProfileAction(
        packageName: String,
        status: ProfileInstanceStatus,
        percentage: Double
    ) {
        // Progress for a package with no saved action data, or whose action is gone, is ignored.
        val actionData = profileInstanceLocalDataSource.getSavedProfileInstanceActionDataByPackageName(
            packageName
        )
        val action = actionData?.let {
            profileInstanceLocalDataSource.getSavedProfileInstanceActionById(actionData.profileInstanceActionId)
        } ?: return
        if (action.status != status || action.percentage != percentage) { // save only if the state changed
            // Read before the action is changed; if it is null, the status check below always
            // differs, so the parent status is always sent.
            val profileInstance =
                profileInstanceLocalDataSource.getSavedProfileInstance(action.profileInstanceId)
            // The entity is changed in memory first; if the remote call returns null, the method
            // returns and nothing is persisted.
            action.status = status
            action.percentage = percentage

            // Saved only once the server has it, so a status it did not get is sent again on the
            // next report.
            remoteDataSource.updateProfileInstanceAction(
                imeiDataSource.getImei()!!,
                ProfileInstanceActionRequest(
                    action.profileInstanceId,
                    action.remoteId,
                    action.status.description,
                    action.percentage!!
                )
            ) ?: return
            profileInstanceLocalDataSource.updateProfileInstanceAction(action)

            // Read after the action is saved, so the list includes the new status.
            val actions =
                profileInstanceLocalDataSource.getSavedProfileInstanceActions(action.profileInstanceId)
            val statuses = actions.map { it.status.description }
            // In-progress wins over failed, and COMPLETED needs every action completed, e.g.
            // [completed, failed, in-progress] gives IN_PROGRESS and [completed, pending] gives
            // PENDING. An empty list counts as all completed. The first two checks match on
            // description text.
            val newStatus = if (statuses.contains("in-progress")) {
                ProfileInstanceStatus.IN_PROGRESS
            } else if (statuses.contains("failed")) {
                ProfileInstanceStatus.FAIL
            } else if (actions.count { it.status == ProfileInstanceStatus.COMPLETED } == actions.size) {
                ProfileInstanceStatus.COMPLETED
            } else {
                ProfileInstanceStatus.PENDING
            }
            if (profileInstance?.status != newStatus) { // send only if the state changed
                // The result is not checked, and the stored instance status is not updated here.
                remoteDataSource.updateProfileInstance(
                    imeiDataSource.getImei()!!,
                    ProfileInstanceRequest(action.profileInstanceId, newStatus.description)
                )
            }
            if (newStatus == ProfileInstanceStatus.COMPLETED) { // drop the local copy once completed
                // The instance must exist locally at this point, or the non-null assertion throws.
                profileInstanceLocalDataSource.removeSavedProfileInstances(listOf(profileInstance!!))
            }
        }
    }

    /**
     * Deletes exactly the given entities, with no remote call.
     */
    suspend fun removeSavedProfileInstance(instances: List<ProfileInstanceEntity>) {
        profileInstanceLocalDataSource.removeSavedProfileInstances(instances)
    }
}
