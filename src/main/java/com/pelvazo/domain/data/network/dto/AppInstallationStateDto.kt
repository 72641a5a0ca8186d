/*
 * Maps a domain installation state to the flat form the server accepts. It spells the sealed state
 * as a lowercase string and pulls the progress out of Ongoing.
 */
package com.pelvazo.domain.data.network.dto

import com.pelvazo.domain.entity.AppInstallationState
import com.pelvazo.domain.entity.AppInstallationState.State

/**
 * [state] is "success", "fail" or "ongoing"; [progress] is 0.0 unless the state is ongoing.
 */
data class AppInstallationStateDto(
    val packageName: String,
    val versionName: String?,
    val versionCode: Long,
    val state: String,
    val progress: Double,
) {
    companion object {
        fun fromAppInstallationState(installationState: AppInstallationState): AppInstallationStateDto {
            val version = installationState.version
            val state = installationState.state
            return AppInstallationStateDto(
                packageName = version.application.packageName,
                versionName = version.versionName,
                versionCode = version.versionCode,
                state = when (state) {
                    // Used as an expression with no else branch, this when must cover every State,
                    // so a new state kind fails to compile here until it gets a name.
                    State.Success -> "success"
                    State.Fail -> "fail"
                    is State.Ongoing -> "ongoing"
                },
                progress = (state as? State.Ongoing)?.progress ?: 0.0,
            )
        }
    }
}
