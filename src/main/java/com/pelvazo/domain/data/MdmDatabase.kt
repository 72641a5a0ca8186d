/*
 * Room database holding application installation states and profile instances with their actions
 * and action data. Room generates the implementation from these annotations and the abstract DAO
 * getters. The status converter applies to every entity and DAO here. With version 1 and no
 * exported schema, changing any entity's columns needs a new version number, or Room rejects an
 * existing database.
 */
package com.pelvazo.domain.data

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.pelvazo.domain.data.repository.applicationinstallation.local.AppInstallationStateDao
import com.pelvazo.domain.data.repository.applicationinstallation.local.AppInstallationStateEntity
import com.pelvazo.domain.data.repository.profileinstance.local.ProfileInstanceActionDataEntity
import com.pelvazo.domain.data.repository.profileinstance.local.ProfileInstanceActionEntity
import com.pelvazo.domain.data.repository.profileinstance.local.ProfileInstanceDao
import com.pelvazo.domain.data.repository.profileinstance.local.ProfileInstanceEntity
import com.pelvazo.domain.data.repository.profileinstance.local.ProfileInstanceStatusConverter

@Database(
    entities = [
        AppInstallationStateEntity::class,
        ProfileInstanceEntity::class,
        ProfileInstanceActionEntity::class,
        ProfileInstanceActionDataEntity::class,
    ],
    version = 1,
    exportSchema = false,
)
@TypeConverters(ProfileInstanceStatusConverter::class)
abstract class MdmDatabase : RoomDatabase() {
    abstract fun appInstallationStateDao(): AppInstallationStateDao

    abstract fun profileInstanceDao(): ProfileInstanceDao
}
