/*
 * After a non-null token appears, sends the other device data in an endless loop, waiting a random
 * 180 to 300 seconds between attempts; it never returns a Result and ends only by an exception
 * such as cancellation.
 */
package com.pelvazo.domain.useCase

import com.pelvazo.domain.data.repository.TokenRepository
import dagger.Lazy
import javax.inject.Inject
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

class SendDeviceDataPeriodicallyUseCase @Inject constructor(
    private val tokenRepository: TokenRepository,
    private val sendDeviceOthersDataUseCase: Lazy<SendDeviceOthersDataUseCase>
) : UseCase<Unit, Unit>() {

    override suspend fun execute(param: Unit): Result<Unit> {
        waitForAuthentication()

        while (true) {
            // A failed send is skipped; the next attempt follows after the delay
            try {
                sendDeviceOthersDataUseCase.get().execute(Unit)
            } catch (e: Exception) {
            }
            // Both bounds are inclusive, so each pause is 3 to 5 minutes.
            val duration = (180..300).random().seconds
            delay(duration)
        }
    }

    private suspend fun waitForAuthentication() {
        tokenRepository.token.first { it != null }
    }
}
