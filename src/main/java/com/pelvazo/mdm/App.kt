/*
 * The Hilt application class. Once super.onCreate has done injection, it starts the periodic
 * device report in the app-wide AppScope coroutine scope.
 */
package com.pelvazo.mdm

import android.app.Application
import com.pelvazo.domain.di.AppScope
import com.pelvazo.domain.useCase.SendDeviceDataPeriodicallyUseCase
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@HiltAndroidApp(Application::class)
class App : Hilt_App() {

    @Inject
    lateinit var sendDeviceDataPeriodicallyUseCase: SendDeviceDataPeriodicallyUseCase

    @Inject
    @AppScope
    lateinit var appScope: CoroutineScope

    override fun onCreate() {
        // super.onCreate performs Hilt injection, so the lateinit fields are usable only after it.
        super.onCreate()
        // Runs for the app's lifetime: it waits for enrollment, then reports every 180-300 s.
        appScope.launch { sendDeviceDataPeriodicallyUseCase(Unit) }
    }
}
