package com.pelvazo.domain.data.network.remoteControl

import com.google.gson.Gson
import com.pelvazo.domain.data.network.screencast.IScreencastEventReceiver
import com.pelvazo.domain.data.network.socket.ReceiveGpsSettingEvent
import com.pelvazo.domain.data.network.socket.ReceiveNfcSettingEvent
import com.pelvazo.domain.data.network.socket.ReceiveRestrictAirplaneModeEvent
import com.pelvazo.domain.data.network.socket.ReceiveWifiSettingEvent
import com.pelvazo.domain.data.network.webRtc.event.SCREENCAST_TAG
import com.pelvazo.domain.di.IoDispatcher
import com.pelvazo.domain.useCase.remoteControl.settingEvent.GpsSettingEventUseCase
import com.pelvazo.domain.useCase.remoteControl.settingEvent.NfcSettingEventUseCase
import com.pelvazo.domain.useCase.remoteControl.settingEvent.RestrictAirplaneModeEventUseCase
import com.pelvazo.domain.useCase.remoteControl.settingEvent.WifiSettingEventUseCase
import com.pelvazo.domain.util.Deserializer
import io.socket.client.Socket
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.SerializationException
import kotlinx.serialization.StringFormat
import kotlinx.serialization.serializer
import timber.log.Timber
import javax.inject.Inject
import kotlin.coroutines.coroutineContext
import kotlin.reflect.typeOf

class SettingsEventReceiver @Inject constructor(
    private val wifiSettingEventUseCase: WifiSettingEventUseCase,
    private val nfcSettingEventUseCase: NfcSettingEventUseCase,
    private val gpsSettingEventUseCase: GpsSettingEventUseCase,
    private val restrictAirplaneModeEventUseCase: RestrictAirplaneModeEventUseCase,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
) : IScreencastEventReceiver {
    /**
     * Guards init so that concurrent start calls launch their listener coroutines one at a time.
     */
    private val mutex = Mutex()

    private suspend fun init(socket: Socket) {
        mutex.withLock {
            // Job(coroutineContext.job) ties this coroutine to the caller, so cancelling the
            // caller cancels it and, through it, every handler job created in onEvent.
            CoroutineScope(Job(coroutineContext.job) + ioDispatcher).launch {
                Timber.d("$SCREENCAST_TAG listen settings events")
                // onEvent is inlined into this coroutine, so the coroutineContext.job it reads is
                // this launch's job, not the job of start's caller.
                socket.onEvent<ReceiveWifiSettingEvent.Payload>(ReceiveWifiSettingEvent.name) { payload ->
                    Timber.d("change wifi settings isWifiEnabled = $payload")
                    wifiSettingEventUseCase.execute(payload.toDomain())
                }
                socket.onEvent<ReceiveNfcSettingEvent.Payload>(ReceiveNfcSettingEvent.name) { payload ->
                    Timber.d("change nfc settings isNfcEnabled = $payload")
                    nfcSettingEventUseCase.invoke(payload.toDomain())
                }
                socket.onEvent<ReceiveGpsSettingEvent.Payload>(ReceiveGpsSettingEvent.name) { payload ->
                    Timber.d("change gps settings isGpsEnabled = $payload")
                    gpsSettingEventUseCase.invoke(payload.toDomain())
                }
                socket.onEvent<ReceiveRestrictAirplaneModeEvent.Payload>(ReceiveRestrictAirplaneModeEvent.name) { payload ->
                    Timber.d("restrict airplane mode = $payload")
                    restrictAirplaneModeEventUseCase.invoke(payload.toDomain())
                }
            }
        }
    }

    // Subscribes to a socket event; the payload is decoded with kotlinx.serialization, falling back to Gson,
    // and handled in a child job of the calling coroutine.
    private suspend inline fun <reified T : Any> Socket.onEvent(
        name: String,
        crossinline block: suspend CoroutineScope.(T) -> Unit,
    ) {
        Timber.d("subscribe on event $name")
        // Each subscription gets its own supervisor job parented to the caller's job, so cancelling
        // the caller also cancels every in-flight handler for this event, while a handler that fails
        // cancels neither the later ones nor the caller.
        val job = SupervisorJob(coroutineContext.job)
        // The listener callback is not a coroutine: decoding runs synchronously inside it, and
        // only the handler moves into a coroutine. args.first() needs at least one argument.
        on(name) { args ->
            val raw = args.first().toString()
            val data: Any? = try {
                val json: StringFormat = Deserializer.json
                // Looking up the serializer by typeOf<T>() keeps nullability and type arguments. A
                // missing serializer and malformed JSON both raise SerializationException and so
                // reach the Gson fallback.
                json.decodeFromString(json.serializersModule.serializer(typeOf<T>()), raw)
            } catch (e: SerializationException) {
                println("Deserialization failed for ${T::class.simpleName}: ${e.localizedMessage}")
                Gson().fromJson(raw, T::class.java)
            }
            // CoroutineScope(job) has no dispatcher, so the handler runs on Dispatchers.Default,
            // not on the IO dispatcher.
            CoroutineScope(job).launch {
                // Because T is reified, this cast is checked at runtime against T.
                block(data as T)
            }
        }
    }

    /**
     * Each call registers another set of listeners on the given socket.
     */
    override suspend fun start(socket: Socket) {
        init(socket)
    }
}
