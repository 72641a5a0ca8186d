/*
 * Handles the enter action of the register screen and turns each outcome into a one-shot event. A
 * blank id yields a toast event, and any other id goes to the register repository. On success the
 * token goes to the token repository and the id goes into shared preferences, and then a
 * navigation event is sent. On failure a toast event carries the error text. The screen collects
 * navigateToPermissions and toast, and each event is received once.
 */
package com.pelvazo.mdm.ui.register

import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvazo.domain.data.repository.RegisterRepository
import com.pelvazo.domain.data.repository.TokenRepository
import com.pelvazo.domain.useCase.GetDeviceIdUseCase.Companion.DEVICE_ID_KEY
import com.pelvazo.mdm.R
import com.pelvazo.mdm.util.ToastMessage
import com.pelvazo.mdm.viewModelEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

@HiltViewModel
class RegisterViewModel @Inject constructor(
    private val registerRepository: RegisterRepository,
    private val tokenRepository: TokenRepository,
    private val sharedPreferences: SharedPreferences,
) : ViewModel() {

    private val _navigateToPermissions = viewModelEvent<Event.NavigateToPermissions>()
    /**
     * receiveAsFlow hands each event to a single collector, so a navigation or a toast is not
     * replayed to later observers.
     */
    val navigateToPermissions = _navigateToPermissions.receiveAsFlow()

    private val _toast = viewModelEvent<Event.Toast>()
    val toast = _toast.receiveAsFlow()

    /**
     * A blank id sends no request. On success the token and the enrolled id are kept and the
     * permission screen follows.
     */
    fun onEnterClick(deviceId: String) = viewModelScope.launch {
        if (deviceId.isBlank()) {
            _toast.send(Event.Toast(ToastMessage.Resource(R.string.please_enter_valid_id)))
            return@launch
        }
        registerDevice(deviceId)
    }

    private suspend fun registerDevice(deviceId: String) {
        registerRepository.registerDevice(deviceId)
            .onSuccess { token ->
                tokenRepository.setToken(token)
                // Written before the navigation event is sent, so the id is already stored when
                // the permission screen follows.
                sharedPreferences.edit { putString(DEVICE_ID_KEY, deviceId) }
                _navigateToPermissions.send(Event.NavigateToPermissions)
            }
            .onFailure { error ->
                val text = if ((error as? HttpException)?.code() == HTTP_NOT_FOUND) {
                    ToastMessage.Resource(R.string.not_found)
                } else {
                    ToastMessage.Text(error.message.orEmpty())
                }
                _toast.send(Event.Toast(text))
            }
    }

    sealed class Event {
        object NavigateToPermissions : Event()
        class Toast(val text: ToastMessage) : Event()
    }

    private companion object {
        const val HTTP_NOT_FOUND = 404
    }
}
