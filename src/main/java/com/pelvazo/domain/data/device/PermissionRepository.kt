/*
 * Reads the app's runtime permissions and special accesses from Android and exposes each one as a
 * `StateFlow`, typed as `Flow`. A flow emits only when `updatePermissions` stores a value not
 * equal to its current one, since `StateFlow` drops equal values. `isGranted` answers for a single
 * permission from a fresh read without touching the flows. Each kind of access has its own reader:
 * app ops, the all-files check or the write permission, the secure accessibility setting, and
 * `DevicePolicyManager`.
 */
package com.pelvazo.domain.data.device

import android.Manifest
import android.app.AppOpsManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.Process
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.pelvazo.domain.entity.AccessibilityService
import com.pelvazo.domain.entity.DeviceAdmin
import com.pelvazo.domain.entity.ExternalStorageAccess
import com.pelvazo.domain.entity.Permission
import com.pelvazo.domain.entity.Permission.BasicPermission
import com.pelvazo.domain.entity.UsageAccess
import com.pelvazo.mdm.admin.MdmDeviceAdminReceiver
import com.pelvazo.mdm.service.RemoteTouchService
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Holds the state of every permission the screen shows. The flows start from a read at creation
 * and change only when [updatePermissions] reads Android again.
 */
@Singleton
class PermissionRepository @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * These must stay above the flows below: property initializers run in order, and the flows'
     * first reads use these managers and component names.
     */
    private val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
    private val devicePolicyManager =
        context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
    private val deviceAdminReceiver = ComponentName(context, MdmDeviceAdminReceiver::class.java)
    private val remoteTouchService = ComponentName(context, RemoteTouchService::class.java)

    /**
     * Location counts as granted only when both the fine and the coarse permission are granted.
     */
    private val locationPermission = MutableStateFlow<BasicPermission?>(readBasicPermission(LOCATION))
    private val phoneStatePermission = MutableStateFlow<BasicPermission?>(readBasicPermission(PHONE_STATE))
    private val cameraPermission = MutableStateFlow<BasicPermission?>(readBasicPermission(CAMERA))
    private val usageAccess = MutableStateFlow(UsageAccess(isUsageAccessGranted()))
    private val externalStorageAccess = MutableStateFlow(ExternalStorageAccess(isExternalStorageAccessGranted()))
    private val accessibilityService = MutableStateFlow(AccessibilityService(isAccessibilityServiceEnabled()))
    private val deviceAdmin = MutableStateFlow(DeviceAdmin(isDeviceAdminActive()))

    fun getLocationPermission(): Flow<BasicPermission?> = locationPermission

    fun getPhoneStatePermission(): Flow<BasicPermission?> = phoneStatePermission

    fun getCameraPermission(): Flow<BasicPermission?> = cameraPermission

    fun getUsageStatsPermission(): Flow<UsageAccess> = usageAccess

    fun getExternalStorageAccessPermission(): Flow<ExternalStorageAccess> = externalStorageAccess

    fun getAccessibilityService(): Flow<AccessibilityService> = accessibilityService

    fun getDeviceAdmin(): Flow<DeviceAdmin> = deviceAdmin

    /**
     * Re-reads all seven on the calling thread; collectors see only the values that changed.
     */
    fun updatePermissions() {
        locationPermission.value = readBasicPermission(LOCATION)
        phoneStatePermission.value = readBasicPermission(PHONE_STATE)
        cameraPermission.value = readBasicPermission(CAMERA)
        usageAccess.value = UsageAccess(isUsageAccessGranted())
        externalStorageAccess.value = ExternalStorageAccess(isExternalStorageAccessGranted())
        accessibilityService.value = AccessibilityService(isAccessibilityServiceEnabled())
        deviceAdmin.value = DeviceAdmin(isDeviceAdminActive())
    }

    /**
     * Reads Android now rather than the permission's own [Permission.isGranted], which may be
     * older than a change made in system settings.
     */
    fun isGranted(permission: Permission): Boolean = when (permission) {
        is BasicPermission -> permission.names.all { isPermissionGranted(it) }
        is UsageAccess -> isUsageAccessGranted()
        is ExternalStorageAccess -> isExternalStorageAccessGranted()
        is AccessibilityService -> isAccessibilityServiceEnabled()
        is DeviceAdmin -> isDeviceAdminActive()
    }

    private fun readBasicPermission(names: List<String>) =
        BasicPermission(names, names.all { isPermissionGranted(it) })

    private fun isPermissionGranted(name: String) =
        ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED

    /**
     * Only `MODE_ALLOWED` counts as granted; every other mode, the default one included, reads as
     * not granted.
     */
    @Suppress("DEPRECATION")
    private fun isUsageAccessGranted() =
        appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName) ==
            AppOpsManager.MODE_ALLOWED

    private fun isExternalStorageAccessGranted() =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

    /**
     * The setting lists the enabled services as flattened component names separated by ':'.
     */
    private fun isAccessibilityServiceEnabled(): Boolean {
        val enabledServices = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        ) ?: return false
        // Example: "com.example/.A:com.example/.B" splits into two entries. `unflattenFromString`
        // expands a leading '.' in the class name, so both short and full spellings match. An
        // unparsable entry gives null and never matches.
        return enabledServices.split(':').any { ComponentName.unflattenFromString(it) == remoteTouchService }
    }

    private fun isDeviceAdminActive() = devicePolicyManager.isAdminActive(deviceAdminReceiver)

    private companion object {
        // Each list is granted only when every name in it is granted.
        val LOCATION = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val PHONE_STATE = listOf(Manifest.permission.READ_PHONE_STATE)
        val CAMERA = listOf(Manifest.permission.CAMERA)
    }
}
