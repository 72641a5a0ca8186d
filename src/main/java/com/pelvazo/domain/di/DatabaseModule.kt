/*
 * Builds the single Room database and exposes its two DAOs. The database is a singleton while the
 * DAO providers are unscoped, so each injection asks that one database for its DAO.
 */
package com.pelvazo.domain.di

import android.content.Context
import androidx.room.Room
import com.pelvazo.domain.data.MdmDatabase
import com.pelvazo.domain.data.repository.applicationinstallation.local.AppInstallationStateDao
import com.pelvazo.domain.data.repository.profileinstance.local.ProfileInstanceDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    /**
     * Dagger builds the database on the first injection that needs it and reuses that instance
     * afterwards.
     */
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): MdmDatabase =
        Room.databaseBuilder(context, MdmDatabase::class.java, "mdm.db").build()

    @Provides
    fun provideAppInstallationStateDao(database: MdmDatabase): AppInstallationStateDao =
        database.appInstallationStateDao()

    @Provides
    fun provideProfileInstanceDao(database: MdmDatabase): ProfileInstanceDao = database.profileInstanceDao()
}
