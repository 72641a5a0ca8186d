/*
 * Starts removing a package through PackageInstaller and returns at once. The outcome comes later
 * as a broadcast, so success here means only that the request was submitted.
 */
package com.pelvazo.domain.useCase

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.pelvazo.domain.entity.Application
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import timber.log.Timber

/**
 * Asks the package installer to remove the package; as device owner the app needs no user
 * confirmation. The installer reports its outcome to the status receiver, which nothing listens to.
 */
class UninstallApplicationUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
) : UseCase<Application, Unit>() {

    override suspend fun execute(param: Application): Result<Unit> {
        Timber.d("Uninstall application: ${param.packageName}")
        // setPackage limits the result broadcast to this app.
        val intent = Intent("com.pelvazo.mdm.UNINSTALL_RESULT").setPackage(context.packageName)
        // Request code 0 with an equal intent yields the same PendingIntent on every call. From
        // API 31 a PendingIntent must state its mutability.
        val statusReceiver = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        context.packageManager.packageInstaller.uninstall(param.packageName, statusReceiver.intentSender)
        return Result.success(Unit)
    }
}
