package com.pelvazo.domain.di

import javax.inject.Qualifier

/** The dispatcher for blocking I/O. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class IoDispatcher

/** A coroutine scope that lives as long as the application. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class AppScope

/** The SDK level of the running OS. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class OsVersion
