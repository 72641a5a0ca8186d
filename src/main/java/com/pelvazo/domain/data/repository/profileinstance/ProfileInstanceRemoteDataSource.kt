/*
 * Wraps the Api's profile instance calls for one device keyed by imei. Each call passes through
 * makeRequest and getOrNull, so callers receive either a value or null. A fetch also writes a flag
 * to SharedPreferences.
 */
package com.pelvazo.domain.data.repository.profileinstance

import android.content.SharedPreferences
import androidx.core.content.edit
import com.pelvazo.domain.data.network.Api
import com.pelvazo.domain.data.network.dto.ProfileInstanceActionRequest
import com.pelvazo.domain.data.network.dto.ProfileInstanceRequest
import com.pelvazo.domain.data.network.dto.ProfileInstancesResponse
import com.pelvazo.domain.data.network.makeRequest
import javax.inject.Inject

class ProfileInstanceRemoteDataSource @Inject constructor(
    private val api: Api,
    private val sharedPreferences: SharedPreferences
) {
    suspend fun getProfileInstances(imei: String): ProfileInstancesResponse? {
        return api.getProfileInstances(imei = imei).makeRequest { profileInstancesResponse ->
            // Remember that the profile instances have been fetched at least once
            sharedPreferences.edit {
                putBoolean("profileInstancesRetrieved", true)
            }
            // The lambda hands back the response unchanged, so the caller sees the Api's response
            // or null.
            profileInstancesResponse
        }.getOrNull()
    }

    /**
     * The empty lambda maps the response to Unit, so callers learn only success (Unit) or null,
     * never a response body.
     */
    suspend fun updateProfileInstanceAction(
        imei: String,
        request: ProfileInstanceActionRequest
    ) = api.updateProfileAction(imei = imei, action = request).makeRequest { }.getOrNull()

    /**
     * This follows the action update pattern: the request payload goes out, and only Unit or null
     * comes back.
     */
    suspend fun updateProfileInstance(
        imei: String,
        request: ProfileInstanceRequest
    ) = api.updateProfileInstance(imei = imei, profile = request).makeRequest { }.getOrNull()
}
