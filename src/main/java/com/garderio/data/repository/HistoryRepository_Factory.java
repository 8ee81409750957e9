/*
 * Dagger factory for HistoryRepository. It keeps one provider per constructor argument. On each
 * get it pulls a value from each provider and passes them to the constructor in declared order:
 * API, dispatcher, database, mapper. create and the constructor only store the providers, so
 * nothing is built until get is called.
 */
package com.garderio.data.repository;

import com.garderio.data.mapper.HistoryRecordMapper;
import com.garderio.data.retrofit.HistoryApi;
import com.garderio.data.room.AppDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class HistoryRepository_Factory implements Factory<HistoryRepository> {
  private final Provider<HistoryApi> historyApiProvider;

  // The repository marks this parameter DEP_NETWORK_DISPATCHER, the name under which DataModule
  // binds Dispatchers.IO.
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  // The repository takes its HistoryDao from this database once, when it is constructed.
  private final Provider<AppDatabase> appDatabaseProvider;

  private final Provider<HistoryRecordMapper> historyRecordMapperProvider;

  public HistoryRepository_Factory(Provider<HistoryApi> historyApiProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<AppDatabase> appDatabaseProvider,
      Provider<HistoryRecordMapper> historyRecordMapperProvider) {
    this.historyApiProvider = historyApiProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.appDatabaseProvider = appDatabaseProvider;
    this.historyRecordMapperProvider = historyRecordMapperProvider;
  }

  @Override
  public HistoryRepository get() {
    // No caching here: each call builds a new repository, so the class's @Singleton has to be
    // applied by the component that wraps this factory.
    return newInstance(historyApiProvider.get(), ioDispatcherProvider.get(), appDatabaseProvider.get(), historyRecordMapperProvider.get());
  }

  public static HistoryRepository_Factory create(Provider<HistoryApi> historyApiProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<AppDatabase> appDatabaseProvider,
      Provider<HistoryRecordMapper> historyRecordMapperProvider) {
    return new HistoryRepository_Factory(historyApiProvider, ioDispatcherProvider, appDatabaseProvider, historyRecordMapperProvider);
  }

  public static HistoryRepository newInstance(HistoryApi historyApi, CoroutineDispatcher ioDispatcher, AppDatabase appDatabase, HistoryRecordMapper historyRecordMapper) {
    return new HistoryRepository(historyApi, ioDispatcher, appDatabase, historyRecordMapper);
  }
}
