package com.pelvazo.domain.data.repository.profileinstance.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/** [status] is the one the server last gave for the instance. */
@Entity(tableName = "profile_instance")
data class ProfileInstanceEntity(
    @PrimaryKey val id: String,
    val status: ProfileInstanceStatus,
)
