/*
 * Checks under Robolectric that PermissionRepository's seven permission flows keep the state read
 * at their last refresh, while isGranted asks Android at call time. Everything starts denied and
 * all flows are read. Then runtime permissions, app ops, the accessibility service and device
 * admin are granted, and the flows only change after updatePermissions runs.
 */
package com.pelvazo.domain.data.device

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_PHONE_STATE
import android.app.AppOpsManager
import android.app.AppOpsManager.MODE_ALLOWED
import android.app.AppOpsManager.MODE_IGNORED
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.os.Process
import android.provider.Settings
import android.provider.Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
import com.pelvazo.mdm.admin.MdmDeviceAdminReceiver
import com.pelvazo.mdm.service.RemoteTouchService
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class PermissionRepositoryTest {
    private val app = RuntimeEnvironment.getApplication()

    // Usage access and all-files access are app ops, which Robolectric allows until told otherwise.
    private fun setModes(mode: Int) {
        val appOps = shadowOf(app.getSystemService(AppOpsManager::class.java))
        listOf(AppOpsManager.OPSTR_GET_USAGE_STATS, "android:manage_external_storage")
            .forEach { appOps.setMode(it, Process.myUid(), app.packageName, mode) }
    }

    /**
     * The first three flows may emit null and are asserted non-null here. The list order is
     * location, phone state, camera, usage stats, storage, accessibility, device admin, and every
     * seven-element assertion compares in that order.
     */
    private fun PermissionRepository.read() = runBlocking {
        listOf(getLocationPermission().first()!!, getPhoneStatePermission().first()!!, getCameraPermission().first()!!,
            getUsageStatsPermission().first(), getExternalStorageAccessPermission().first(),
            getAccessibilityService().first(), getDeviceAdmin().first())
    }

    @Test
    fun `isGranted reads Android now, updatePermissions refreshes every flow`() {
        // Environment.isExternalStorageManager() needs a primary external storage.
        ShadowEnvironment.addExternalDir("sdcard")
        // Set to ignored so that both app-op checks start out denied.
        setModes(MODE_IGNORED)
        val repository = PermissionRepository(app)
        val first = repository.read()
        assertEquals(List(7) { false }, first.map { it.isGranted })

        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, READ_PHONE_STATE, CAMERA)
        setModes(MODE_ALLOWED)
        val touchService = ComponentName(app, RemoteTouchService::class.java).flattenToShortString()
        // The touch service follows another entry, so it is only found by matching within the
        // colon-separated list.
        Settings.Secure.putString(app.contentResolver, ENABLED_ACCESSIBILITY_SERVICES, "a.b/.C:$touchService")
        shadowOf(app.getSystemService(DevicePolicyManager::class.java))
            .setActiveAdmin(ComponentName(app, MdmDeviceAdminReceiver::class.java))
        // The flows still hold the earlier denied values, although Android now grants everything.
        assertEquals(List(7) { false }, repository.read().map { it.isGranted })
        // The stale items from the first read now answer true, because isGranted checks Android
        // again for each one.
        assertEquals(List(7) { true }, first.map { repository.isGranted(it) })

        repository.updatePermissions()
        assertEquals(List(7) { true }, repository.read().map { it.isGranted })
    }
}
