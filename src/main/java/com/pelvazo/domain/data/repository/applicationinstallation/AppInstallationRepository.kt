/*
 * Holds an in-memory installation queue without duplicates and passes the saving and uploading of
 * installation states to the local and remote sources. An ApplicationVersion stays marked as
 * queued from enqueueInstallation until onInstallationFinished, so it cannot be queued twice in
 * between. Uploaded states are deleted locally only after the remote call succeeds.
 */
package com.pelvazo.domain.data.repository.applicationinstallation

import com.pelvazo.domain.entity.AppInstallationState
import com.pelvazo.domain.entity.ApplicationVersion
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update

@Singleton
class AppInstallationRepository @Inject constructor(
    private val localDataSource: AppInstallationLocalDataSource,
    private val remoteDataSource: AppInstallationRemoteDataSource,
) {
    /**
     * Unlimited capacity means trySend never fails for lack of room, and receiveAsFlow hands each
     * element to only one collector.
     */
    private val _installationQueue = Channel<ApplicationVersion>(Channel.UNLIMITED)
    val installationQueue: Flow<ApplicationVersion> = _installationQueue.receiveAsFlow()
    private val applicationsInQueue = MutableStateFlow(setOf<ApplicationVersion>())

    fun enqueueInstallation(application: ApplicationVersion) {
        // The lock makes the check and the add one step, so two threads enqueueing A at once send
        // it once. After onInstallationFinished(A), A can be sent again.
        synchronized(this) {
            if (applicationsInQueue.value.contains(application).not()) {
                _installationQueue.trySend(application)
                applicationsInQueue.update { it + application }
            }
        }
    }

    fun onInstallationFinished(application: ApplicationVersion) {
        applicationsInQueue.update { it - application }
    }

    suspend fun saveInstallationState(installationState: AppInstallationState) {
        localDataSource.saveInstallationState(installationState)
    }

    suspend fun sendInstallationStates(installationStateList: List<AppInstallationState>): Result<Unit> {
        val result = remoteDataSource.sendAppInstallationStates(installationStateList)
        // On failure the local rows remain, so getSavedInstallationStates still returns them for
        // another attempt.
        if (result.isSuccess) {
            localDataSource.removeSavedInstallationStates(installationStateList)
        }
        return result
    }

    fun getSavedInstallationStates(): Flow<List<AppInstallationState>> =
        localDataSource.getSavedInstallationStates()
}
