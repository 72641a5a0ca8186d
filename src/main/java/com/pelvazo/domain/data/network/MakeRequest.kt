/*
 * Bridges blocking Retrofit calls into coroutines and turns every outcome into a Result, so
 * callers branch on it instead of catching.
 */
package com.pelvazo.domain.data.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.HttpException

/**
 * Runs the call off the main thread. A 2xx response's body goes through [onSuccess]; an HTTP error
 * or an exception comes back as a failure.
 */
suspend fun <T, R> Call<T>.makeRequest(onSuccess: (T) -> R): Result<R> = withContext(Dispatchers.IO) {
    try {
        val response = execute()
        // Since T is erased, the cast passes a null body through unchanged.
        @Suppress("UNCHECKED_CAST")
        if (response.isSuccessful) Result.success(onSuccess(response.body() as T))
        else Result.failure(HttpException(response))
    } catch (e: Exception) {
        // Catches failures from execute and from onSuccess alike.
        Result.failure(e)
    }
}
