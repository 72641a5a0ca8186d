/*
 * The base of the use cases: subclasses implement execute, and callers call invoke.
 */
package com.pelvazo.domain.useCase

import kotlin.coroutines.cancellation.CancellationException

/**
 * [execute] does the work and may throw; [invoke] runs it and returns any failure as a Result.
 */
abstract class UseCase<in P, R> {

    abstract suspend fun execute(param: P): Result<R>

    suspend operator fun invoke(param: P): Result<R> = try {
        execute(param)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }
}
