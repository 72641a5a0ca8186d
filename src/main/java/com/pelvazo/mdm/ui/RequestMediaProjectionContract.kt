/*
 * Launches MediaProjectionManager's screen-capture consent intent and reduces the reply to
 * Success, carrying the returned intent, or to Fail.
 */
package com.pelvazo.mdm.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import androidx.activity.result.contract.ActivityResultContract

/**
 * Asks the user, through the system screen-capture dialog, to let the app capture the screen.
 */
class RequestMediaProjectionContract : ActivityResultContract<Unit, RequestMediaProjectionContract.Result>() {

    override fun createIntent(context: Context, input: Unit): Intent =
        (context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager)
            .createScreenCaptureIntent()

    /**
     * The returned intent is the consent needed to start a MediaProjection. A missing intent
     * therefore counts as Fail, just as a cancel does.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Result =
        if (resultCode == Activity.RESULT_OK && intent != null) Result.Success(intent) else Result.Fail

    sealed class Result {
        class Success(val data: Intent) : Result()
        object Fail : Result()
    }
}
