/*
 * Gives up this app's device-owner status through DevicePolicyManager. clearDeviceOwnerApp throws
 * SecurityException when the app is not the device owner, and UseCase.invoke returns that as a
 * failure.
 */
package com.pelvazo.domain.useCase

import android.app.admin.DevicePolicyManager
import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * The app gives up device ownership.
 */
class ClearDeviceOwnerUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
) : UseCase<Unit, Unit>() {

    // Deprecated since API 26, yet still the call by which a device owner releases itself.
    @Suppress("DEPRECATION")
    override suspend fun execute(param: Unit): Result<Unit> {
        val devicePolicyManager = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        devicePolicyManager.clearDeviceOwnerApp(context.packageName)
        // Reached only when the system accepted the release.
        return Result.success(Unit)
    }
}
