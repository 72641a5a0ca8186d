/*
 * Holds the application version that one action acts on, one row per action, and turns it into the
 * domain ApplicationVersion.
 */
package com.pelvazo.domain.data.repository.profileinstance.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.pelvazo.domain.entity.Application
import com.pelvazo.domain.entity.ApplicationVersion

/**
 * The application version an action works on; [profileInstanceActionId] is the action's remoteId.
 */
@Entity(tableName = "profile_instance_action_data")
data class ProfileInstanceActionDataEntity(
    @PrimaryKey val profileInstanceActionId: String,
    val packageName: String,
    val versionName: String?,
    val versionCode: Long,
    val downloadUrl: String?,
) {
    /**
     * Builds the Application from the package name alone, since the row keeps nothing more about
     * it.
     */
    fun toDomain() = ApplicationVersion(
        application = Application(packageName = packageName),
        versionName = versionName,
        versionCode = versionCode,
        downloadUrl = downloadUrl,
    )
}
