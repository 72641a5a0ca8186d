/*
 * Room access to saved installation states. The insert overwrites any row with the same key, and
 * the delete matches rows by key.
 */
package com.pelvazo.domain.data.repository.applicationinstallation.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface AppInstallationStateDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: AppInstallationStateEntity)

    /** Deletes the rows with the entities' keys. */
    @Delete
    suspend fun delete(entities: List<AppInstallationStateEntity>)

    /**
     * Not suspend, because it returns a Flow; Room re-queries and emits the whole list each time
     * the table changes.
     */
    @Query("SELECT * FROM app_installation_state")
    fun getAll(): Flow<List<AppInstallationStateEntity>>
}
