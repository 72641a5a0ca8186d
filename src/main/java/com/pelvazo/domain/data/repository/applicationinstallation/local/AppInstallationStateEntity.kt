/*
 * Stores installation states in Room by flattening the sealed domain State into a string and a
 * progress number, and rebuilds the domain object when it reads them back.
 * fromAppInstallationState and toAppInstallationState round-trip every state: Success and Fail by
 * name, and Ongoing with its progress, for example Ongoing(0.4) is stored as ("ongoing", 0.4) and
 * read back as Ongoing(0.4). Unlike the network DTO, the download URL is kept.
 */
package com.pelvazo.domain.data.repository.applicationinstallation.local

import androidx.room.Entity
import com.pelvazo.domain.entity.AppInstallationState
import com.pelvazo.domain.entity.AppInstallationState.State
import com.pelvazo.domain.entity.Application
import com.pelvazo.domain.entity.ApplicationVersion

/**
 * One row per application version: the key is the package name and version code, so a newer
 * state of the same version replaces the saved one, and an entity rebuilt from a state deletes it.
 * [progress] is 0.0 unless the state is ongoing.
 */
@Entity(tableName = "app_installation_state", primaryKeys = ["packageName", "versionCode"])
data class AppInstallationStateEntity(
    val packageName: String,
    val versionName: String?,
    val versionCode: Long,
    val downloadUrl: String?,
    val state: String,
    val progress: Double,
) {
    /**
     * Rebuilds the Application from the package name alone, since the row keeps nothing else about
     * it.
     */
    fun toAppInstallationState() = AppInstallationState(
        version = ApplicationVersion(
            application = Application(packageName = packageName),
            versionName = versionName,
            versionCode = versionCode,
            downloadUrl = downloadUrl,
        ),
        state = when (state) {
            // Any string other than these two, ONGOING included, reads back as Ongoing with the
            // stored progress.
            SUCCESS -> State.Success
            FAIL -> State.Fail
            else -> State.Ongoing(progress)
        },
    )

    companion object {
        // These strings are what the state column holds, so renaming SUCCESS or FAIL would make
        // existing rows read back as Ongoing.
        private const val SUCCESS = "success"
        private const val FAIL = "fail"
        private const val ONGOING = "ongoing"

        fun fromAppInstallationState(installationState: AppInstallationState): AppInstallationStateEntity {
            val version = installationState.version
            val state = installationState.state
            return AppInstallationStateEntity(
                packageName = version.application.packageName,
                versionName = version.versionName,
                versionCode = version.versionCode,
                downloadUrl = version.downloadUrl,
                state = when (state) {
                    // The when has no else branch, so it must cover every State and a new state
                    // kind stops compilation here.
                    State.Success -> SUCCESS
                    State.Fail -> FAIL
                    is State.Ongoing -> ONGOING
                },
                progress = (state as? State.Ongoing)?.progress ?: 0.0,
            )
        }
    }
}
