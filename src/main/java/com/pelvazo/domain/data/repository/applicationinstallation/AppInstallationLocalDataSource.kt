/*
 * Bridges domain AppInstallationState values and the DAO's entity type. Writes and deletes convert
 * states to entities first, and reads map each emitted entity list back to domain objects.
 */
package com.pelvazo.domain.data.repository.applicationinstallation

import com.pelvazo.domain.data.repository.applicationinstallation.local.AppInstallationStateDao
import com.pelvazo.domain.data.repository.applicationinstallation.local.AppInstallationStateEntity
import com.pelvazo.domain.entity.AppInstallationState
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class AppInstallationLocalDataSource @Inject constructor(
    private val appInstallationStateDao: AppInstallationStateDao,
) {
    suspend fun saveInstallationState(installationState: AppInstallationState) {
        val entity = AppInstallationStateEntity.fromAppInstallationState(installationState)
        appInstallationStateDao.insert(entity)
    }

    /**
     * Entities are rebuilt from the given states, so a row is removed only if the DAO's delete
     * matches it against these rebuilt entities.
     */
    suspend fun removeSavedInstallationStates(installationStateList: List<AppInstallationState>) {
        val entities = installationStateList.map {
            AppInstallationStateEntity.fromAppInstallationState(it)
        }
        appInstallationStateDao.delete(entities)
    }

    fun getSavedInstallationStates(): Flow<List<AppInstallationState>> {
        val entitiesFlow: Flow<List<AppInstallationStateEntity>> = appInstallationStateDao.getAll()
        // The conversion runs again on every list the DAO flow emits.
        return entitiesFlow.map { entities -> entities.map { it.toAppInstallationState() } }
    }
}
