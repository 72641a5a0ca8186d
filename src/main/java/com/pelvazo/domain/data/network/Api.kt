/*
 * Declares the Retrofit endpoints the device uses with the management server: enrolling, uploading
 * device data and installation states, and reading and updating profile instances. Each method
 * returns a Call that does nothing until it is executed; makeRequest runs it and maps the outcome.
 */
package com.pelvazo.domain.data.network

import com.pelvazo.domain.data.network.dto.AppStatusListDto
import com.pelvazo.domain.data.network.dto.EnrollmentRequestDto
import com.pelvazo.domain.data.network.dto.EnrollmentResponseDto
import com.pelvazo.domain.data.network.dto.ProfileInstanceActionRequest
import com.pelvazo.domain.data.network.dto.ProfileInstanceRequest
import com.pelvazo.domain.data.network.dto.ProfileInstancesResponse
import com.pelvazo.domain.entity.DeviceData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/** The server address; the system property mdm.server.url points a run at another server. */
val serverUrl: String
    get() = System.getProperty("mdm.server.url") ?: "https://mdm.example/"

/**
 * The MDM server's REST endpoints. Every call but enrollment carries the device token.
 */
interface Api {
    @POST("api/devices/enroll")
    fun registerDevice(@Body request: EnrollmentRequestDto): Call<EnrollmentResponseDto>

    /**
     * The same DeviceData body goes to three paths, so the path alone tells the server which group
     * of data it receives.
     */
    @POST("api/devices/data/one-time")
    fun sendDeviceOneTimeUpdateData(@Body data: DeviceData): Call<Unit>

    @POST("api/devices/data/battery")
    fun sendDeviceBatteryStatusData(@Body data: DeviceData): Call<Unit>

    @POST("api/devices/data/others")
    fun sendDeviceOthersData(@Body data: DeviceData): Call<Unit>

    @POST("api/devices/app-installation-states")
    fun sendAppInstallationStates(@Body states: AppStatusListDto): Call<Unit>

    /**
     * Retrofit fills {imei} from the argument and URL-encodes it.
     */
    @GET("api/devices/{imei}/profile-instances")
    fun getProfileInstances(@Path("imei") imei: String): Call<ProfileInstancesResponse>

    /**
     * Reports the status and percentage of one action, where updateProfileInstance reports the
     * whole instance.
     */
    @PUT("api/devices/{imei}/profile-instances/actions")
    fun updateProfileAction(@Path("imei") imei: String, @Body action: ProfileInstanceActionRequest): Call<Unit>

    @PUT("api/devices/{imei}/profile-instances")
    fun updateProfileInstance(@Path("imei") imei: String, @Body profile: ProfileInstanceRequest): Call<Unit>
}
