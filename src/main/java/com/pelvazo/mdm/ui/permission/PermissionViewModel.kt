/*
 * Backs a permission screen by exposing each permission's state as flows from the permission
 * repository and turning a tap on an ungranted permission into a one-shot event for the UI. It
 * also reports the device id and the app and executor versions. As a lifecycle observer, it
 * connects the socket when the owner is created and refreshes permission state on every start.
 * Results coming back from system screens should call onPermissionsResult so the flows pick up the
 * new state.
 */
package com.pelvazo.mdm.ui.permission

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pelvazo.domain.data.device.PermissionRepository
import com.pelvazo.domain.data.network.screencast.IScreencastEventReceiver
import com.pelvazo.domain.data.repository.SocketRepository
import com.pelvazo.domain.data.repository.TokenRepository
import com.pelvazo.domain.di.IoDispatcher
import com.pelvazo.domain.entity.AccessibilityService
import com.pelvazo.domain.entity.DeviceAdmin
import com.pelvazo.domain.entity.Permission
import com.pelvazo.domain.entity.UsageAccess
import com.pelvazo.domain.useCase.ClearDeviceOwnerUseCase
import com.pelvazo.domain.useCase.GetDeviceIdUseCase
import com.pelvazo.domain.useCase.GetExecutorVersionNameUseCase
import com.pelvazo.domain.useCase.SendDeviceOthersDataUseCase
import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@HiltViewModel
class PermissionViewModel
@Inject
constructor(
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
    private val getDeviceIdUseCase: GetDeviceIdUseCase,
    private val permissionRepository: PermissionRepository,
    private val sendDeviceOthersDataUseCase: SendDeviceOthersDataUseCase,
    private val clearDeviceOwnerUseCase: ClearDeviceOwnerUseCase,
    getExecutorVersionNameUseCase: GetExecutorVersionNameUseCase,
    private val tokenRepository: TokenRepository,
    private val socketRepository: SocketRepository,
    private val screencastEventReceivers: Set<@JvmSuppressWildcards IScreencastEventReceiver>,
) : ViewModel(), DefaultLifecycleObserver {

    // A buffered channel holds sends made while no one collects, and receiveAsFlow hands each
    // event to only one collector, so an event is consumed once.
    private val _events = Channel<Event>(Channel.BUFFERED)
    val events = _events.receiveAsFlow()

    // Only these three flows drop nulls; the usage, storage, accessibility and device admin flows
    // pass the repository's values through as they are.
    val locationPermission = permissionRepository.getLocationPermission().filterNotNull()
    val phoneStatePermission = permissionRepository.getPhoneStatePermission().filterNotNull()
    val cameraPermission = permissionRepository.getCameraPermission().filterNotNull()
    val usageAccessPermission = permissionRepository.getUsageStatsPermission()
    val externalStorageAccessPermission = permissionRepository.getExternalStorageAccessPermission()
    val accessibilityPermission = permissionRepository.getAccessibilityService()
    val deviceAdminPermission = permissionRepository.getDeviceAdmin()

    // A separate channel from events, so its collector sees only the request to open accessibility
    // settings. The filter passes that object and the map narrows the type.
    private val _openAccessibilitySettings = Channel<Event.OpenAccessibilitySettings>(Channel.BUFFERED)
    val openAccessibilitySettings =
        _openAccessibilitySettings
            .receiveAsFlow()
            .filter { it == Event.OpenAccessibilitySettings }
            .map { it as Event.OpenAccessibilitySettings }

    // A cold flow, so each collector calls the use case again. A failed result emits null rather
    // than throwing.
    val deviceId = flow { emit(getDeviceIdUseCase(Unit).getOrNull()) }

    // Starts at a fixed string and is only read through appVersionName.
    private val _appVersionName: MutableStateFlow<String> = MutableStateFlow("1.2.0")
    val appVersionName = _appVersionName.asStateFlow()

    // Called once, while the ViewModel is constructed.
    val executorVersionName = getExecutorVersionNameUseCase(Unit)

    // Stays null until the first onPermissionRequest.
    private val _selectedPermission = MutableStateFlow<Permission?>(null)
    val selectedPermission = _selectedPermission.asStateFlow()

    // The selection is recorded even for a granted permission, but only an ungranted one emits an
    // event. For example, tapping an already granted camera permission just updates
    // selectedPermission. Subtypes not listed in the when only change the selection.
    fun onPermissionRequest(permission: Permission) {
        _selectedPermission.value = permission
        if (permission.isNotGranted()) {
            when (permission) {
                is Permission.BasicPermission -> requestPermission(permission)
                is UsageAccess -> requestUsageAccessPermission()
                is AccessibilityService -> requestAccessibilityService()
                is DeviceAdmin -> requestDeviceAdmin()
                else -> {}
            }
        }
    }

    // The use case's result is not read.
    fun onClearDeviceOwnerClicked() = viewModelScope.launch { clearDeviceOwnerUseCase(Unit) }

    private fun requestAccessibilityService() = viewModelScope.launch {
        _openAccessibilitySettings.send(Event.OpenAccessibilitySettings)
    }

    private fun requestUsageAccessPermission() = viewModelScope.launch {
        _events.send(Event.RequestUsageAccessPermission)
    }

    // Each launch suspends on send only if the buffer is full, so a tap never blocks the caller.
    private fun requestPermission(permission: Permission.BasicPermission) = viewModelScope.launch {
        _events.send(Event.RequestPermission(permission))
    }

    private fun requestDeviceAdmin() = viewModelScope.launch {
        _events.send(Event.RequestDeviceAdmin)
    }

    fun onPermissionsResult() = permissionRepository.updatePermissions()

    // Runs each time an observed owner is created, so the socket connection is started once per
    // creation.
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        connectToSocket()
    }

    // Every start re-reads grants, catching changes made in system settings while the screen was
    // hidden.
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        permissionRepository.updatePermissions()
    }

    private fun sendDeviceData() {
        viewModelScope.launch(ioDispatcher) { sendDeviceOthersDataUseCase(Unit) }
    }

    // Opens the server socket with the stored token, once enrolled, and starts each receiver on it.
    private fun connectToSocket() = viewModelScope.launch(ioDispatcher) {
        // Suspends until a non-null token appears and uses only the first one. If no socket
        // results, the receivers are not started.
        socketRepository.createSocket(tokenRepository.token.filterNotNull().first())
        val socket = socketRepository.socket ?: return@launch
        screencastEventReceivers.forEach { it.start(socket) }
    }

    // Written as an extension so the check in onPermissionRequest reads directly on the
    // permission.
    private fun Permission.isNotGranted() = !permissionRepository.isGranted(this)

    // RequestPermission carries the basic permission to ask for; the other kinds need no data.
    sealed class Event {
        class RequestPermission(val permission: Permission.BasicPermission) : Event()
        object RequestUsageAccessPermission : Event()
        object OpenAccessibilitySettings : Event()
        object RequestDeviceAdmin : Event()
    }
}
