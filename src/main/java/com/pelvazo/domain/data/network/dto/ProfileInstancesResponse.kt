/*
 * Reply of the profile-instance fetch; Gson matches the field name to the JSON key.
 */
package com.pelvazo.domain.data.network.dto

data class ProfileInstancesResponse(val deviceProfileInstances: List<ProfileInstanceResponse>)
