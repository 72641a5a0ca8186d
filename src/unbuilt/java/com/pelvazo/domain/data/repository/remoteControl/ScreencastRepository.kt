/*
 * Holds screencast state as a singleton: the current support session, the display size derived
 * from screenshots, and the quality and scale factor read from the local data source. Sending a
 * Screenshot measures its resolution, lets the local source adjust quality, recomputes the display
 * size from the current scale factor and then uploads it. Quality changes from outside go through
 * one shared adapter to the local source.
 */
package com.pelvazo.domain.data.repository.remoteControl

import com.pelvazo.domain.entity.DisplaySize
import com.pelvazo.domain.entity.Resolution
import com.pelvazo.domain.entity.ScreencastVideoQualityChangeable
import com.pelvazo.domain.entity.Screenshot
import com.pelvazo.domain.entity.SupportScreencastSession
import com.pelvazo.domain.entity.remoteControl.ScreencastVideoQuality
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class ScreencastRepository
@Inject
constructor(
    private val screenshotRemoteDataSource: ScreenshotRemoteDataSource,
    private val screenshotLocalDataSource: ScreenshotLocalDataSource
) : IScreencastRepository {

    // Only the most recently created session is kept here.
    private var _supportScreencastSession: SupportScreencastSession? = null

    // The same adapter instance is returned on every call to getVideoQualityChangeable.
    private val videoQualityChangeable =
        object : ScreencastVideoQualityChangeable {
            override fun setQuality(quality: ScreencastVideoQuality) {
                screenshotLocalDataSource.setQuality(quality)
            }
        }

    // Stays 0 by 0 until the first Screenshot is sent.
    private val _displaySize = MutableStateFlow(DisplaySize(0, 0))
    val displaySize = _displaySize.asStateFlow()

    val quality: StateFlow<ScreencastVideoQuality>
        get() = screenshotLocalDataSource.qualityAdjusted

    val scaleFactor: StateFlow<Float>
        get() = screenshotLocalDataSource.scaleFactor

    val screencastSession: SupportScreencastSession?
        get() = _supportScreencastSession

    // A new Job replaces the stored session; the previous session's Job is not touched here.
    fun createScreencastSession(): SupportScreencastSession {
        return SupportScreencastSession(Job()).also { _supportScreencastSession = it }
    }

    suspend fun sendScreenshot(url: String): Result<Unit> {
        return screenshotRemoteDataSource.sendScreenshot(url)
    }

    // The scale factor is read after the quality adjustment, so any scale that the adjustment sets
    // is the one used. The display size is updated before the upload, even if the upload then
    // fails.
    suspend fun sendScreenshot(screenshot: Screenshot): Result<Unit> {
        val screenshotResolution =
            screenshotLocalDataSource.getScreenshotResolution(screenshot = screenshot)
        screenshotLocalDataSource.adjustQualityBasedOnScreenshotResolution(screenshotResolution)
        _displaySize.value =
            calculateDisplaySizeFromScaledScreenshotResolution(
                screenshotResolution = screenshotResolution,
                scaleFactor = scaleFactor.value
            )
        return screenshotRemoteDataSource.sendScreenshot(screenshot)
    }

    suspend fun deleteScreenshot(url: String) {
        screenshotLocalDataSource.deleteScreenshot(url)
    }

    override fun getVideoQualityChangeable(): ScreencastVideoQualityChangeable {
        return videoQualityChangeable
    }

    // The scaled screenshot size is divided by the scale factor and rounded to get the display
    // size. For example, 540 by 960 at scale 0.5 gives 1080 by 1920. A scale of 0 turns a non-zero
    // side into Int.MAX_VALUE and makes a zero side NaN, on which roundToInt throws.
    private fun calculateDisplaySizeFromScaledScreenshotResolution(
        screenshotResolution: Resolution,
        scaleFactor: Float
    ): DisplaySize {
        return DisplaySize(
            width = (screenshotResolution.width / scaleFactor).roundToInt(),
            height = (screenshotResolution.height / scaleFactor).roundToInt()
        )
    }
}
