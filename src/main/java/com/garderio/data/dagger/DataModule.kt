/*
 * Dagger module that supplies the data layer's shared objects. Gson and the Room database are
 * singletons, so every injector shares one instance of each. The dispatcher, the error handler and
 * the coroutine scope are built anew on each request. The dispatcher is bound under the name
 * DEP_NETWORK_DISPATCHER, and each scope receives a handler that logs uncaught failures.
 */
package com.garderio.data.dagger

import android.content.Context
import androidx.room.Room
import com.garderio.data.room.AppDatabase
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import timber.log.Timber

@Module
class DataModule {

    @Provides
    @Singleton
    fun genflixGson(): Gson = GsonBuilder().create()

    @Provides
    @Named("DEP_NETWORK_DISPATCHER")
    fun ioDispatcher(): CoroutineDispatcher = Dispatchers.IO

    @Provides
    @Singleton
    fun provideAppDatabase(appContext: Context): AppDatabase =
        Room.databaseBuilder(appContext, AppDatabase::class.java, "genflix.db").build()

    @Provides
    fun provideExceptionHandler(): CoroutineExceptionHandler =
        CoroutineExceptionHandler { _, throwable -> Timber.e(throwable) }

    @Provides
    fun provideScope(exceptionHandler: CoroutineExceptionHandler): CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main + exceptionHandler)
}
