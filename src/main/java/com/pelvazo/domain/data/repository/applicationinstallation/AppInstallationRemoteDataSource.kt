/*
 * Uploads installation states: each domain state becomes a DTO, the list is wrapped in
 * AppStatusListDto, and the outcome of the Api call is returned as a Result.
 */
package com.pelvazo.domain.data.repository.applicationinstallation

import com.pelvazo.domain.data.network.Api
import com.pelvazo.domain.data.network.dto.AppInstallationStateDto
import com.pelvazo.domain.data.network.dto.AppStatusListDto
import com.pelvazo.domain.data.network.makeRequest
import com.pelvazo.domain.entity.AppInstallationState
import javax.inject.Inject

class AppInstallationRemoteDataSource @Inject constructor(
    private val api: Api,
) {
    suspend fun sendAppInstallationStates(
        installationStateList: List<AppInstallationState>
    ): Result<Unit> {
        val dto = installationStateList.map { AppInstallationStateDto.fromAppInstallationState(it) }
        val call = api.sendAppInstallationStates(AppStatusListDto(dto))
        // The empty block passed to makeRequest yields Unit, so a success carries no data.
        return call.makeRequest { }
    }
}
