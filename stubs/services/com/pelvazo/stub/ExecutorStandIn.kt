package com.pelvazo.stub

import android.app.Application
import com.pelvazo.agent.IMdmExecutor
import com.pelvazo.domain.data.MdmExecutorProvider
import org.robolectric.Shadows.shadowOf

/**
 * Stand-in for the executor app (another program): its service's binder, with the version name,
 * code, package name and SIM serial given at start. It records the settings the agent asks it to change.
 */
class ExecutorStandIn(
    private val versionName: String?,
    private val versionCode: Long,
    private val packageName: String,
    private val simSerialNumber: String? = null,
) : IMdmExecutor.Stub() {
    var nfcEnabled: Boolean? = null
        private set
    var locationEnabled: Boolean? = null
        private set

    override fun getExecutorVersionName(): String? = versionName

    override fun getExecutorVersionCode(): Long = versionCode

    override fun getExecutorPackageName(): String = packageName

    override fun getSimSerialNumber(): String? = simSerialNumber

    override fun setNfcEnabled(enabled: Boolean) {
        nfcEnabled = enabled
    }

    override fun setLocationEnabled(enabled: Boolean) {
        locationEnabled = enabled
    }

    /** Robolectric then hands this binder to the agent's bindService for the executor's service. */
    fun install(application: Application): ExecutorStandIn = apply {
        shadowOf(application).setComponentNameAndServiceForBindService(MdmExecutorProvider.EXECUTOR_SERVICE, this)
    }
}
