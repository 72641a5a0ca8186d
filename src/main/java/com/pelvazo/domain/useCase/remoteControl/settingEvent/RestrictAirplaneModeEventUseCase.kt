/*
 * Toggles the DISALLOW_AIRPLANE_MODE user restriction through DevicePolicyManager, naming
 * MdmDeviceAdminReceiver as the admin. The restriction stays in force until a later event with
 * isRestricted false clears it.
 */
package com.pelvazo.domain.useCase.remoteControl.settingEvent

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.os.UserManager
import com.pelvazo.domain.entity.remoteControl.RestrictAirplaneModeEvent
import com.pelvazo.domain.useCase.UseCase
import com.pelvazo.mdm.admin.MdmDeviceAdminReceiver
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Sets or clears the user restriction on airplane mode, as the device owner.
 */
class RestrictAirplaneModeEventUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
) : UseCase<RestrictAirplaneModeEvent, Unit>() {

    override suspend fun execute(param: RestrictAirplaneModeEvent): Result<Unit> {
        val devicePolicyManager = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        // This must name the component that holds device ownership. Otherwise the
        // DevicePolicyManager calls throw SecurityException, which invoke returns as a failure.
        val admin = ComponentName(context, MdmDeviceAdminReceiver::class.java)
        if (param.isRestricted) {
            // Adding a restriction that is already set changes nothing, so a repeated event leaves
            // the state as it is.
            devicePolicyManager.addUserRestriction(admin, UserManager.DISALLOW_AIRPLANE_MODE)
        } else {
            devicePolicyManager.clearUserRestriction(admin, UserManager.DISALLOW_AIRPLANE_MODE)
        }
        return Result.success(Unit)
    }
}
