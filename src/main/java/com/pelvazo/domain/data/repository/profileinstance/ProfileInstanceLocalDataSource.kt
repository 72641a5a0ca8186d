/*
 * Keeps the server's profile instances in three Room tables (instances, their actions and the
 * application version of each action) and answers the queries that drive and report action
 * progress. saveProfileInstance writes all three tables from one fetch, the getters read rows
 * back, updateProfileInstanceAction records progress, and removal deletes the rows in the order
 * the table links need.
 */
package com.pelvazo.domain.data.repository.profileinstance

import com.pelvazo.domain.data.network.dto.ProfileInstanceResponse
import com.pelvazo.domain.data.repository.profileinstance.local.ProfileInstanceActionDataEntity
import com.pelvazo.domain.data.repository.profileinstance.local.ProfileInstanceActionEntity
import com.pelvazo.domain.data.repository.profileinstance.local.ProfileInstanceDao
import com.pelvazo.domain.data.repository.profileinstance.local.ProfileInstanceEntity
import com.pelvazo.domain.data.repository.profileinstance.local.ProfileInstanceStatus
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class ProfileInstanceLocalDataSource @Inject constructor(
    private val profileInstanceDao: ProfileInstanceDao,
) {
    /**
     * Instances and action data take the server's copy. A new action starts pending at 0.0; one
     * already saved keeps its status and percentage, so a failure not yet reported survives a fetch.
     */
    suspend fun saveProfileInstance(list: List<ProfileInstanceResponse>) {
        // fromDescription throws on a status the enum does not know; map runs before the insert,
        // so in that case nothing is written.
        profileInstanceDao.insertInstances(list.map {
            ProfileInstanceEntity(it.id, ProfileInstanceStatus.fromDescription(it.status))
        })
        // Pairs each action with its instance id, since an Action holds no link back; instance "A"
        // with actions x and y gives [(A, x), (A, y)].
        val actions = list.flatMap { instance -> instance.actions.map { instance.id to it } }
        profileInstanceDao.insertActions(actions.map { (profileInstanceId, action) ->
            ProfileInstanceActionEntity(action.id, profileInstanceId, action.action, ProfileInstanceStatus.PENDING, 0.0)
        })
        // Action data is replaced, so a changed version or URL from the server overwrites the
        // saved one even when the action row itself is kept.
        profileInstanceDao.insertActionData(actions.map { (_, action) ->
            ProfileInstanceActionDataEntity(
                action.id, action.packageName, action.versionName, action.versionCode, action.downloadUrl
            )
        })
    }

    fun getSavedProfileInstances(): Flow<List<ProfileInstanceEntity>> = profileInstanceDao.getInstances()

    suspend fun getSavedProfileInstance(profileInstanceId: String): ProfileInstanceEntity? =
        profileInstanceDao.getInstance(profileInstanceId)

    suspend fun getSavedProfileInstanceActions(profileInstanceId: String): List<ProfileInstanceActionEntity> =
        profileInstanceDao.getActions(profileInstanceId)

    suspend fun getSavedProfileInstanceActionById(id: String): ProfileInstanceActionEntity? =
        profileInstanceDao.getAction(id)

    /**
     * Covers the actions of every instance, not just one.
     */
    suspend fun getSavedFailedProfileInstanceActions(): List<ProfileInstanceActionEntity> =
        profileInstanceDao.getActionsWithStatus(ProfileInstanceStatus.FAIL)

    suspend fun getSavedProfileInstanceActionData(profileInstanceActionId: String): ProfileInstanceActionDataEntity? =
        profileInstanceDao.getActionData(profileInstanceActionId)

    /** With several actions on one package, any one of them. */
    suspend fun getSavedProfileInstanceActionDataByPackageName(packageName: String): ProfileInstanceActionDataEntity? =
        profileInstanceDao.getActionDataByPackageName(packageName)

    /**
     * Matches the row by remoteId; when no row has that id, nothing is changed or inserted.
     */
    suspend fun updateProfileInstanceAction(action: ProfileInstanceActionEntity) {
        profileInstanceDao.updateAction(action)
    }

    /** Removes the instances with their actions and the actions' data. */
    suspend fun removeSavedProfileInstances(instances: List<ProfileInstanceEntity>) {
        val ids = instances.map { it.id }
        // deleteActionData finds its rows through the action table, so it must run before
        // deleteActions removes those actions.
        profileInstanceDao.deleteActionData(ids)
        profileInstanceDao.deleteActions(ids)
        // Instances go last; the delete matches them on id only.
        profileInstanceDao.deleteInstances(instances)
    }
}
