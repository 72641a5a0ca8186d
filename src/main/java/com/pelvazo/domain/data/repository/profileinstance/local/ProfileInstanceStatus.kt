/*
 * Lists the statuses of instances and actions and converts them to and from the server's strings,
 * which Room also stores through the converter.
 */
package com.pelvazo.domain.data.repository.profileinstance.local

import androidx.room.TypeConverter

/**
 * [description] is the status as the server names it, in requests and responses alike.
 */
enum class ProfileInstanceStatus(val description: String) {
    IN_PROGRESS("in-progress"),
    FAIL("failed"),
    COMPLETED("completed"),
    PENDING("pending");

    companion object {
        /**
         * first throws NoSuchElementException for a description no entry has, such as "done", and
         * the Room converter below fails the same way.
         */
        fun fromDescription(description: String): ProfileInstanceStatus =
            entries.first { it.description == description }
    }
}

/** Stores a [ProfileInstanceStatus] as its description. */
class ProfileInstanceStatusConverter {
    @TypeConverter
    fun toDescription(status: ProfileInstanceStatus): String = status.description

    @TypeConverter
    fun fromDescription(description: String): ProfileInstanceStatus =
        ProfileInstanceStatus.fromDescription(description)
}
