/*
 * Uses the Long StatFs getters, which exist from JELLY_BEAN_MR2 on, so the annotation limits
 * callers to API 18 and up.
 */
package com.pelvazo.domain.data.device

import android.os.Build

import androidx.annotation.RequiresApi

import javax.inject.Inject

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class StorageUsageDataSource_Api18AndAbove @Inject constructor() : StorageUsageDataSource() {

    override val blockSize: Long
        get() = stat.blockSizeLong

    override val totalBlockCount: Long
        get() = stat.blockCountLong

    override val availableBlockCount: Long
        get() = stat.availableBlocksLong

}
