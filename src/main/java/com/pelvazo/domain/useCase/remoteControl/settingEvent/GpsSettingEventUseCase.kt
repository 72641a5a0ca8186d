/*
 * Turns location on or off by calling the executor instance that MdmExecutorProvider returns.
 * Anything thrown by getInstance or by the executor comes back from invoke as a failed Result.
 */
package com.pelvazo.domain.useCase.remoteControl.settingEvent

import com.pelvazo.domain.data.MdmExecutorProvider
import com.pelvazo.domain.entity.remoteControl.GpsSettingEvent
import com.pelvazo.domain.useCase.UseCase
import javax.inject.Inject

/**
 * The location switch takes a privilege that only the executor app holds on every Android version.
 */
class GpsSettingEventUseCase @Inject constructor(
    private val mdmExecutorProvider: MdmExecutorProvider,
) : UseCase<GpsSettingEvent, Unit>() {

    override suspend fun execute(param: GpsSettingEvent): Result<Unit> {
        mdmExecutorProvider.getInstance().setLocationEnabled(param.isEnabled)
        return Result.success(Unit)
    }
}
