/*
 * Keeps the MDM executor's version name and version code as observable state flows. Construction
 * registers a package broadcast receiver and launches a first refresh on the app scope. The
 * receiver launches a further refresh when the added or removed package is the executor's own, or
 * when no executor can be obtained. Each refresh looks up the executor through getExecutor, which
 * turns a provider timeout into null, so both flows fall back to null.
 */
package com.pelvazo.domain.data.repository

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_PACKAGE_ADDED
import android.content.Intent.ACTION_PACKAGE_REMOVED
import android.content.IntentFilter
import com.pelvazo.agent.IMdmExecutor
import com.pelvazo.domain.data.MdmExecutorProvider
import com.pelvazo.domain.di.AppScope
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@Singleton
class ExecutorVersionRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    @AppScope private val coroutineScope: CoroutineScope,
    private val mdmExecutorProvider: MdmExecutorProvider
) {

    /**
     * Null until the first refresh finishes, and again whenever a refresh cannot obtain an
     * executor.
     */
    private val _executorVersionName: MutableStateFlow<String?> = MutableStateFlow(null)
    val executorVersionName: StateFlow<String?> = _executorVersionName.asStateFlow()
    private val _executorVersionCode: MutableStateFlow<Long?> = MutableStateFlow(null)
    val executorVersionCode: StateFlow<Long?> = _executorVersionCode.asStateFlow()

    init {
        registerPackageEventReceiver()
        coroutineScope.launch {
            updateExecutorVersionName()
            updateExecutorVersionCode()
        }
    }

    /**
     * Stops at the first character that is neither a digit nor a dot, so "2.4.1-beta" becomes
     * "2.4.1".
     */
    internal suspend fun updateExecutorVersionName() {
        val executor = getExecutor()
        // Keep only the leading numeric part of the version name
        _executorVersionName.update { executor?.executorVersionName?.takeWhile { it.isDigit() || it == '.' } }
    }

    /**
     * Does its own executor lookup, so the code can come from a different lookup than the name.
     */
    internal suspend fun updateExecutorVersionCode() {
        val executor = getExecutor()
        _executorVersionCode.update { executor?.executorVersionCode }
    }

    private fun registerPackageEventReceiver() {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                // A null intent also fails both checks and is ignored.
                if (intent?.action != ACTION_PACKAGE_ADDED && intent?.action != ACTION_PACKAGE_REMOVED) {
                    return
                }
                // For "package" scheme data the scheme-specific part is the bare package name, so
                // "package:com.example" yields "com.example".
                val packageName = intent?.data?.schemeSpecificPart
                coroutineScope.launch {
                    // With no executor available, as after the executor is removed, the cached
                    // version is refreshed to null.
                    val executor = getExecutor()
                    // Otherwise only refresh when the changed package is the executor itself
                    if (executor != null && executor.executorPackageName != packageName) {
                        return@launch
                    }
                    updateExecutorVersionName()
                    updateExecutorVersionCode()
                }
            }
        }
        val filter = IntentFilter().apply {
            addAction(ACTION_PACKAGE_ADDED)
            addAction(ACTION_PACKAGE_REMOVED)
            addDataScheme("package")
        }
        context.registerReceiver(receiver, filter)
    }

    /**
     * A provider timeout is reported as a missing executor, not as an error.
     */
    internal suspend fun getExecutor(): IMdmExecutor? {
        return try {
            mdmExecutorProvider.getInstance()
        } catch (ignored: TimeoutCancellationException) {
            null
        }
    }
}
