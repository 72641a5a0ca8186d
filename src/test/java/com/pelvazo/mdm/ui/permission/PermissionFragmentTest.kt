/*
 * Walks the permission screen of MainActivity under Robolectric. It seeds a token, a device id, an
 * executor binder and a mix of granted and refused permissions, goes to the screen, and checks
 * what each item shows and the request each one raises when clicked.
 * ShadowOwnerDevicePolicyManager is registered through @Config so that clearing device ownership
 * can be checked at the end. The single test runs as one sequence, because each step takes started
 * activities from the shadow queue and relies on grants made by earlier steps.
 */
package com.pelvazo.mdm.ui.permission

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_PHONE_STATE
import android.app.AppOpsManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.os.Process
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import com.pelvazo.domain.data.repository.TokenRepository
import com.pelvazo.domain.entity.Token
import com.pelvazo.mdm.MainActivity
import com.pelvazo.mdm.R
import com.pelvazo.mdm.admin.MdmDeviceAdminReceiver
import com.pelvazo.mdm.databinding.FragmentPermissionBinding
import com.pelvazo.stub.ExecutorStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDevicePolicyManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PermissionFragmentTest.ShadowOwnerDevicePolicyManager::class])
class PermissionFragmentTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Robolectric 4.18 leaves clearDeviceOwnerApp to a system service it does not have. */
    @Implements(DevicePolicyManager::class)
    class ShadowOwnerDevicePolicyManager : ShadowDevicePolicyManager() {
        @Implementation
        protected fun clearDeviceOwnerApp(packageName: String) {
            if (isDeviceOwnerApp(packageName)) {
                ReflectionHelpers.setStaticField(ShadowDevicePolicyManager::class.java, "deviceOwner", null)
            }
        }
    }

    /**
     * Runs all due main-looper work, including posted UI updates and fragment transactions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun `permission screen shows the device and raises each request`() {
        TokenRepository(app).setToken(Token("token"))
        // The screen is expected to show this id through device_id_s, as checked further down.
        app.getSharedPreferences("mdm_preferences", Context.MODE_PRIVATE).edit()
            .putString("deviceId", "dev-42").commit()
        // Version name 1.4.2-beta is expected on screen as 1.4.2 through module_version_s, so the
        // -beta suffix is dropped.
        ExecutorStandIn("1.4.2-beta", 7, "com.pelvazo.agent").install(app)
        // Answered on the binding thread: the bind's real-time 3 s must not wait for the test's idle.
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true)
        ShadowEnvironment.addExternalDir("sdcard")
        shadowOf(app).grantPermissions(CAMERA)
        // Usage access is refused through its app op, which gives the fourth item false.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // Start-up may already be on the permission screen; the test navigates there only
        // otherwise.
        if (host.navController.currentDestination?.id != R.id.permissionFragment) {
            host.navController.navigate(R.id.permissionFragment)
        }
        idle()
        // Binds to the view of the fragment the nav host now shows, the permission screen.
        val screen = FragmentPermissionBinding.bind(host.childFragmentManager.primaryNavigationFragment!!.requireView())
        val version = app.getString(R.string.module_version_s, "1.4.2")
        val deadline = System.currentTimeMillis() + 5_000
        // The version arrives over the executor binder, so the text is polled for up to 5 s of
        // real time.
        while (screen.executorVersion.text.toString() != version && System.currentTimeMillis() < deadline) idle()
        with(screen) {
            // Only camera, granted above, and all-files access are expected granted; nothing else
            // has been granted yet.
            val items = listOf(locationPermission, phoneStatePermission, cameraPermission, usageAccessPermission,
                externalStorageAccessPermission, accessibilityService, deviceAdmin)
            // Robolectric allows all-files access (an app op) unless told otherwise.
            assertEquals(listOf(false, false, true, false, true, false, false), items.map { it.isGranted })
            assertEquals(app.getString(R.string.device_id_s, "dev-42"), deviceId.text.toString())
            assertEquals(version, executorVersion.text.toString())

            shadowOf(app).grantPermissions(READ_PHONE_STATE)
            // A full stop and restart is expected to make the screen re-read permission state on
            // resume, so the new READ_PHONE_STATE grant shows.
            controller.pause().stop().restart().resume()
            idle()
            assertTrue(phoneStatePermission.isGranted)

            locationPermission.performClick()
            idle()
            val requested = shadowOf(activity).lastRequestedPermission.requestedPermissions.toList()
            // The location item asks for fine and coarse location together, in that order.
            assertEquals(listOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), requested)
            usageAccessPermission.performClick()
            idle()
            // Usage access is not a runtime permission, so the item opens its settings screen
            // instead.
            assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
            accessibilityService.performClick()
            idle()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).nextStartedActivity.action)
            val admin = ComponentName(app, MdmDeviceAdminReceiver::class.java)
            deviceAdmin.performClick()
            idle()
            // nextStartedActivity removes each intent from the shadow queue, so this is the admin
            // request and not an earlier one.
            val adminRequest = shadowOf(activity).nextStartedActivity
            assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, adminRequest.action)
            val extra = DevicePolicyManager.EXTRA_DEVICE_ADMIN
            // The request names this app's MdmDeviceAdminReceiver as the admin to add.
            assertEquals(admin, adminRequest.getParcelableExtra(extra, ComponentName::class.java))

            val devicePolicyManager = app.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
            // Makes this app the device owner through the shadow, so the clear button has an owner
            // to remove.
            shadowOf(devicePolicyManager).setDeviceOwner(admin)
            clearDeviceOwner.performClick()
            idle()
            assertFalse(devicePolicyManager.isDeviceOwnerApp(app.packageName))
        }
    }
}
