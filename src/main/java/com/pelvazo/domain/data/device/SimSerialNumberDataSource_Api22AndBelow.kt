package com.pelvazo.domain.data.device

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build.VERSION_CODES.LOLLIPOP_MR1

import com.pelvazo.domain.di.OsVersion

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

class SimSerialNumberDataSource_Api22AndBelow @Inject constructor(
    @ApplicationContext context: Context,
    @OsVersion osVersion: Int
) : SimSerialNumberDataSource(context) {

    /**
     * Construction fails with IllegalStateException unless the reported OS version is LOLLIPOP_MR1
     * or below, so injection must pick this class only on those versions.
     */
    init {
        check(osVersion <= LOLLIPOP_MR1)
    }


    @Suppress("DEPRECATION")
    @SuppressLint("MissingPermission")
    override suspend fun simSerialNumber(): String? {
        // Any exception, including a missing permission, becomes null; blank serials also become
        // null so callers never see an empty string.
        return try {
            telephonyManager.simSerialNumber
                ?.takeIf { it.isNotBlank() }
        } catch (e: Exception) {
            null
        }
    }
}
