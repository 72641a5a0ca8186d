/*
 * Provides the app-wide objects: dispatchers, an application coroutine scope, the OS level,
 * preferences, the telephony service and the Retrofit Api. The Api's OkHttp interceptor reads the
 * token repository on every request, so a token stored after the client is built is still sent.
 */
package com.pelvazo.domain.di

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.telephony.TelephonyManager
import com.pelvazo.domain.data.network.Api
import com.pelvazo.domain.data.network.serverUrl
import com.pelvazo.domain.data.repository.TokenRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    @Provides
    @IoDispatcher
    fun provideIoDispatcher(): CoroutineDispatcher = Dispatchers.IO

    /**
     * SupervisorJob keeps one failed child from cancelling the scope's other coroutines.
     */
    @Provides
    @Singleton
    @AppScope
    fun provideAppScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * DataSourceModule compares this value with version codes to pick the data source variants.
     */
    @Provides
    @OsVersion
    fun provideOsVersion(): Int = Build.VERSION.SDK_INT

    @Provides
    @Singleton
    fun provideSharedPreferences(@ApplicationContext context: Context): SharedPreferences =
        context.getSharedPreferences("mdm_preferences", Context.MODE_PRIVATE)

    @Provides
    fun provideTelephonyManager(@ApplicationContext context: Context): TelephonyManager =
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    /** Each request carries the stored device token, once there is one. */
    @Provides
    @Singleton
    fun provideApi(tokenRepository: TokenRepository): Api {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val token = tokenRepository.token.value
            // newBuilder copies the original request, so the header is added without losing the
            // request's other headers.
            val request = chain.request().newBuilder()
            // header() replaces any Authorization header already present; with no token the
            // request goes out unchanged.
            if (token != null) request.header("Authorization", "Bearer ${token.value}")
            chain.proceed(request.build())
        }.build()
        // serverUrl is read once, when this singleton is built, so a later change to the system
        // property has no effect; Retrofit also rejects a base URL that does not end in "/".
        return Retrofit.Builder()
            .baseUrl(serverUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(Api::class.java)
    }
}
