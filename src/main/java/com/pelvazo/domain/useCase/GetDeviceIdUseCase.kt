/*
 * Reads the enrolled device id from SharedPreferences under DEVICE_ID_KEY.
 */
package com.pelvazo.domain.useCase

import android.content.SharedPreferences
import javax.inject.Inject

/**
 * The id the device was enrolled with; a failure while none is stored.
 */
class GetDeviceIdUseCase @Inject constructor(
    private val sharedPreferences: SharedPreferences,
) : UseCase<Unit, String>() {

    override suspend fun execute(param: Unit): Result<String> {
        // The null default tells an absent key apart. An absent key becomes a failed Result rather
        // than a thrown exception.
        val deviceId = sharedPreferences.getString(DEVICE_ID_KEY, null)
            ?: return Result.failure(NoSuchElementException("No device id stored"))
        return Result.success(deviceId)
    }

    companion object {
        /** The key under which enrollment keeps the id. */
        const val DEVICE_ID_KEY = "deviceId"
    }
}
