/*
 * Wraps the states so the server receives a JSON object with one list field.
 */
package com.pelvazo.domain.data.network.dto

data class AppStatusListDto(val list: List<AppInstallationStateDto>)
