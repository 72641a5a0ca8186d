/*
 * Reports free and total space on the data directory in megabytes, with subclasses supplying block
 * size and counts from the shared StatFs.
 */
package com.pelvazo.domain.data.device

import android.os.Environment
import android.os.StatFs

import com.pelvazo.domain.entity.StorageUsageData

import java.io.File

abstract class StorageUsageDataSource {

    /**
     * Divides by 1024 twice, so 4096 × 262144 bytes, which is 1073741824, becomes 1024.0.
     */
    private fun Long.toMb(): Float =
        this.toFloat() / 1024 / 1024

    private val availableInternalMemorySize: Float
        get() = (blockSize * availableBlockCount).toMb()

    private val totalInternalMemorySize: Float
        get() = (blockSize * totalBlockCount).toMb()

    abstract val blockSize: Long

    abstract val totalBlockCount: Long

    abstract val availableBlockCount: Long

    private val path: File = Environment.getDataDirectory()

    /**
     * The subclass getters read this from inside the base class's derived values.
     */
    protected val stat: StatFs = StatFs(path.path)

    val storageUsageData: StorageUsageData
        get() = StorageUsageData(
            availableInternalMemorySize,
            totalInternalMemorySize
        )

}
