/*
 * Routes the activity to enrollment when the token stream emits null, and starts a WebRTC
 * screencast requested through an incoming intent. onNewIntent stores the screencast data from the
 * intent extras and emits a media projection request. The result of that request comes back
 * through onMediaProjectionResult: success starts the screencast with the stored payload and the
 * projection Intent, and failure reports a rejection with the payload's conId. Both result paths
 * read the stored data, so onNewIntent must run first. Events go through buffered channels exposed
 * with receiveAsFlow, so each event reaches one collector.
 */
package com.pelvazo.mdm

import android.content.Intent
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvazo.domain.di.IoDispatcher
import com.pelvazo.domain.entity.InitWebRtcScreencastData
import com.pelvazo.domain.useCase.GetTokenUseCase
import com.pelvazo.domain.useCase.remoteControl.OnRemoteControlRejectedUseCase
import com.pelvazo.domain.useCase.remoteControl.StartWebRtcScreencastUseCase
import com.pelvazo.mdm.ui.RequestMediaProjectionContract
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltViewModel
class MainViewModel @Inject constructor(
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
    private val startScreencaptureUseCase: StartWebRtcScreencastUseCase,
    private val onRemoteControlRejectedUseCase: OnRemoteControlRejectedUseCase,
    private val getTokenUseCase: GetTokenUseCase,
) : ViewModel(), DefaultLifecycleObserver {

    /**
     * Written by onNewIntent and read by both media projection result paths; it stays null until
     * an intent carrying the extra arrives.
     */
    private var initWebRtcScreencast: InitWebRtcScreencastData? = null

    private val _navigateToEnrollment = Channel<Event.NavigateToEnrollment>(Channel.BUFFERED)
    val navigateToEnrollment = _navigateToEnrollment.receiveAsFlow()

    /**
     * Kotlin runs initializers in declaration order, so this block sees _navigateToEnrollment
     * created but not yet _requestMediaProjection; listenDeviceDeletion only touches the former.
     */
    init {
        listenDeviceDeletion()
    }

    private val _requestMediaProjection = Channel<Event.RequestMediaProjection>(Channel.BUFFERED)
    val requestMediaProjection = _requestMediaProjection.receiveAsFlow()

    private fun listenDeviceDeletion() {
        Timber.d("listen logout")
        viewModelScope.launch(ioDispatcher) {
            // Only a deleted token (null) sends an enrollment navigation event.
            getTokenUseCase(Unit)
                .collect { token ->
                    Timber.d("collect logout")
                    if (token == null) _navigateToEnrollment.send(Event.NavigateToEnrollment)
                }
        }
    }

    fun onNewIntent(intent: Intent?) {
        // The extra key is the class's simple name; a null intent, or one without that key,
        // changes nothing and sends no request.
        if (intent?.extras?.containsKey(InitWebRtcScreencastData::class.simpleName) == true) {
            this.initWebRtcScreencast =
                intent.getParcelableExtra(InitWebRtcScreencastData::class.simpleName)
            requestMediaProjection()
        }
    }

    private fun requestMediaProjection() = viewModelScope.launch(ioDispatcher) {
        _requestMediaProjection.send(Event.RequestMediaProjection)
    }

    fun onMediaProjectionResult(mediaProjectionResult: RequestMediaProjectionContract.Result) {
        when (mediaProjectionResult) {
            is RequestMediaProjectionContract.Result.Success -> {
                startScreencast(mediaProjectionResult.data)
            }

            is RequestMediaProjectionContract.Result.Fail -> {
                onMediaProjectionRejected()
            }
        }
    }

    private fun onMediaProjectionRejected() = viewModelScope.launch(ioDispatcher) {
        val screencastData = initWebRtcScreencast ?: return@launch
        val payload = screencastData.payload ?: return@launch
        onRemoteControlRejectedUseCase(payload.conId)
    }

    private fun startScreencast(data: Intent) = viewModelScope.launch(ioDispatcher) {
        // The return@launch inside the argument ends the coroutine before the use case is called
        // when no payload was stored.
        startScreencaptureUseCase(
            StartWebRtcScreencastUseCase.Param(
                data = initWebRtcScreencast?.payload ?: return@launch,
                mediaProjectionData = data
            )
        )
    }

    sealed class Event {
        object NavigateToEnrollment : Event()
        object RequestMediaProjection : Event()
    }
}
