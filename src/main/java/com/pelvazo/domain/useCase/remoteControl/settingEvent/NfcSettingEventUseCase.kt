/*
 * Switches NFC on or off through the executor instance from MdmExecutorProvider. Exceptions from
 * either step become a failed Result in UseCase.invoke.
 */
package com.pelvazo.domain.useCase.remoteControl.settingEvent

import com.pelvazo.domain.data.MdmExecutorProvider
import com.pelvazo.domain.entity.remoteControl.NfcSettingEvent
import com.pelvazo.domain.useCase.UseCase
import javax.inject.Inject

/**
 * Android has no NFC switch for a device owner, so the executor app turns it.
 */
class NfcSettingEventUseCase @Inject constructor(
    private val mdmExecutorProvider: MdmExecutorProvider,
) : UseCase<NfcSettingEvent, Unit>() {

    override suspend fun execute(param: NfcSettingEvent): Result<Unit> {
        mdmExecutorProvider.getInstance().setNfcEnabled(param.isEnabled)
        return Result.success(Unit)
    }
}
