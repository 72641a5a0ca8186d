package com.pelvazo.domain.data.repository.profileinstance.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One action of a profile instance, keyed by the server's id of it. [action] is "Install",
 * "Update" or "Delete"; [status] and [percentage] are its progress on this device.
 */
@Entity(tableName = "profile_instance_action")
data class ProfileInstanceActionEntity(
    @PrimaryKey val remoteId: String,
    val profileInstanceId: String,
    val action: String,
    var status: ProfileInstanceStatus,
    var percentage: Double?,
)
