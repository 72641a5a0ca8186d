/*
 * Shows each permission's granted state and the device id, app version and executor version, and
 * turns taps into requests. Taps go to PermissionViewModel, which answers with Events. The
 * fragment then launches the runtime-permission request, a settings screen, a dialog or the
 * device-admin prompt. The view model observes this fragment's lifecycle and the permission
 * results and rereads every state. Its flows redraw the items whenever the view is started.
 */
package com.pelvazo.mdm.ui.permission

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.pelvazo.domain.entity.Permission
import com.pelvazo.mdm.R
import com.pelvazo.mdm.admin.MdmDeviceAdminReceiver
import com.pelvazo.mdm.collectEvent
import com.pelvazo.mdm.databinding.FragmentPermissionBinding
import com.pelvazo.mdm.ui.permission.PermissionViewModel.Event
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

@AndroidEntryPoint(Fragment::class)
class PermissionFragment : Hilt_PermissionFragment() {

    /**
     * Scoped to this fragment, so it survives view recreation but not the fragment itself.
     */
    private val viewModel: PermissionViewModel by viewModels()
    /**
     * Assigned in onCreateView; reading it earlier throws.
     */
    private lateinit var binding: FragmentPermissionBinding

    /**
     * Registered while the fragment is constructed, as the Activity Result API requires. The
     * result itself is not read: the view model reads every state again.
     */
    private val requestPermissions =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            viewModel.onPermissionsResult()
        }

    /**
     * The observer is added to the fragment's lifecycle, not the view's, so it is added once per
     * fragment instance and stays through view recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model reads the permissions again on every start of this fragment.
        lifecycle.addObserver(viewModel)
    }

    /**
     * A new binding is made for each view. The collectors below touch it only while that view is
     * started.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPermissionBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The button has no state of its own; the view model decides what a click does.
        binding.clearDeviceOwner.setOnClickListener { viewModel.onClearDeviceOwnerClicked() }

        setObservers()
    }

    private fun setObservers() {
        // repeatOnLifecycle starts the collectors on every STARTED and cancels them on STOPPED. So
        // after a trip to a settings screen the items redraw from fresh state, and nothing writes
        // to the binding while the view is stopped.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each show call launches its own child collector, so a slow flow does not hold up
                // the others.
                show(viewModel.locationPermission, binding.locationPermission)
                show(viewModel.phoneStatePermission, binding.phoneStatePermission)
                show(viewModel.cameraPermission, binding.cameraPermission)
                show(viewModel.usageAccessPermission, binding.usageAccessPermission)
                show(viewModel.externalStorageAccessPermission, binding.externalStorageAccessPermission)
                show(viewModel.accessibilityPermission, binding.accessibilityService)
                show(viewModel.deviceAdminPermission, binding.deviceAdmin)
                launch {
                    // A null id shows the unknown-id text.
                    viewModel.deviceId.collect { deviceId ->
                        binding.deviceId.text = if (deviceId != null) {
                            getString(R.string.device_id_s, deviceId)
                        } else {
                            getString(R.string.unknown_device_id)
                        }
                    }
                }
                launch {
                    viewModel.appVersionName.collect { binding.appVersion.text = getString(R.string.app_version_s, it) }
                }
                launch {
                    viewModel.executorVersionName.collect {
                        // A null version fills the format with an empty string.
                        binding.executorVersion.text = getString(R.string.module_version_s, it.orEmpty())
                    }
                }
            }
        }
        // Set up once per view, outside the repeatOnLifecycle block, with the view lifecycle as
        // owner.
        viewModel.events.collectEvent(viewLifecycleOwner) { onEvent(it) }
        // A second route to the same dialog that Event.OpenAccessibilitySettings opens.
        viewModel.openAccessibilitySettings.collectEvent(viewLifecycleOwner) { showAccessibilityDialog() }
    }

    /**
     * A tap sends the permission as last shown, so the view model decides on that state.
     */
    private fun CoroutineScope.show(permissions: Flow<Permission>, item: PermissionItem) = launch {
        // Each emission replaces the click listener. A tap therefore carries the latest value, for
        // example isGranted false before a grant and true after it.
        permissions.collect { permission ->
            item.isGranted = permission.isGranted
            item.setOnClickListener { viewModel.onPermissionRequest(permission) }
        }
    }

    private fun onEvent(event: Event) {
        when (event) {
            is Event.RequestPermission -> requestPermissions.launch(event.permission.names.toTypedArray())
            // Usage access has no runtime dialog; the user grants it in the system list. The state
            // is reread when the fragment starts again on return.
            Event.RequestUsageAccessPermission -> startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
            Event.OpenAccessibilitySettings -> showAccessibilityDialog()
            Event.RequestDeviceAdmin -> requestDeviceAdmin()
        }
    }

    /**
     * The dialog has only a positive button. Dismissing it with back or an outside tap opens
     * nothing.
     */
    private fun showAccessibilityDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.enable_accessibility_service_dialog_title)
            .setPositiveButton(R.string.open_accessibility_settings) { _, _ ->
                startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
            }
            .show()
    }

    /**
     * Asks the system to activate MdmDeviceAdminReceiver as a device admin, with the explanation
     * text shown on the system prompt. The outcome is not read here; the item refreshes when the
     * fragment starts again.
     */
    private fun requestDeviceAdmin() {
        val intent = Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
            .putExtra(
                DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                ComponentName(requireContext(), MdmDeviceAdminReceiver::class.java)
            )
            .putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.device_admin_description))
        startActivity(intent)
    }
}
