/*
 * Reads the current device data and passes it to the repository's others-data send, returning its
 * Result; the periodic use case calls this repeatedly.
 */
package com.pelvazo.domain.useCase

import com.pelvazo.domain.data.device.DeviceDataRepository
import javax.inject.Inject

class SendDeviceOthersDataUseCase @Inject constructor(
    private val deviceDataRepository: DeviceDataRepository
) : UseCase<Unit, Unit>() {

    override suspend fun execute(param: Unit): Result<Unit> {
        val data = deviceDataRepository.getDeviceData()
        return deviceDataRepository.sendDeviceOthersData(data)
    }
}
