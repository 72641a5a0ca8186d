/*
 * Room queries over the instance, action and action-data tables. Actions link to instances through
 * profileInstanceId, and action data links to actions through profileInstanceActionId. The deletes
 * by instance id follow these links, so their order matters.
 */
package com.pelvazo.domain.data.repository.profileinstance.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface ProfileInstanceDao {
    /**
     * An instance fetched again overwrites its saved status.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertInstances(instances: List<ProfileInstanceEntity>)

    /** An action already saved is kept as it is. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertActions(actions: List<ProfileInstanceActionEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertActionData(actionData: List<ProfileInstanceActionDataEntity>)

    /**
     * Emits again after every change to the table.
     */
    @Query("SELECT * FROM profile_instance")
    fun getInstances(): Flow<List<ProfileInstanceEntity>>

    /**
     * Null when no instance has that id.
     */
    @Query("SELECT * FROM profile_instance WHERE id = :id")
    suspend fun getInstance(id: String): ProfileInstanceEntity?

    @Query("SELECT * FROM profile_instance_action WHERE profileInstanceId = :profileInstanceId")
    suspend fun getActions(profileInstanceId: String): List<ProfileInstanceActionEntity>

    /**
     * Null when no action has that remoteId.
     */
    @Query("SELECT * FROM profile_instance_action WHERE remoteId = :remoteId")
    suspend fun getAction(remoteId: String): ProfileInstanceActionEntity?

    @Query("SELECT * FROM profile_instance_action WHERE status = :status")
    suspend fun getActionsWithStatus(status: ProfileInstanceStatus): List<ProfileInstanceActionEntity>

    /**
     * Null when the action has no saved data.
     */
    @Query("SELECT * FROM profile_instance_action_data WHERE profileInstanceActionId = :profileInstanceActionId")
    suspend fun getActionData(profileInstanceActionId: String): ProfileInstanceActionDataEntity?

    @Query("SELECT * FROM profile_instance_action_data WHERE packageName = :packageName LIMIT 1")
    suspend fun getActionDataByPackageName(packageName: String): ProfileInstanceActionDataEntity?

    @Update
    suspend fun updateAction(action: ProfileInstanceActionEntity)

    /**
     * Matches rows on the primary key id; the other fields of the passed entities play no part.
     */
    @Delete
    suspend fun deleteInstances(instances: List<ProfileInstanceEntity>)

    @Query("DELETE FROM profile_instance_action WHERE profileInstanceId IN (:profileInstanceIds)")
    suspend fun deleteActions(profileInstanceIds: List<String>)

    /**
     * The subquery reads profile_instance_action, so this delete finds data only while the actions
     * still exist; it must run before deleteActions.
     */
    @Query(
        "DELETE FROM profile_instance_action_data WHERE profileInstanceActionId IN " +
            "(SELECT remoteId FROM profile_instance_action WHERE profileInstanceId IN (:profileInstanceIds))"
    )
    suspend fun deleteActionData(profileInstanceIds: List<String>)
}
