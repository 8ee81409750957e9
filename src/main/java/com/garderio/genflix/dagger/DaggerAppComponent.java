/*
 * Builds and holds the app's dependency graph with Dagger. The Builder takes the MainApp, creates
 * the four modules and hands them to the private constructor. The constructor's initialize step
 * wires one javax.inject Provider per binding, and wraps in DoubleCheck those that should live as
 * long as the component. View models are reached through a class-keyed map of those providers,
 * wrapped in a ViewModelFactory, while the inject overloads fill fields of the app, activities,
 * fragments, a view and a service through each class's members injector. Collaborators built by
 * the direct helper methods, such as UserManager and the use cases, are rebuilt on every call, so
 * objects shared between injected targets come from the DoubleCheck providers: the Retrofit
 * clients, API services, most repositories, AppDatabase, AppConfigManager and the analytics
 * manager.
 */
package com.garderio.genflix.dagger;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;

import com.google.android.gms.cast.framework.CastContext;
import com.google.gson.Gson;
import com.garderio.data.dagger.DataModule;
import com.garderio.data.dagger.DataModule_GenflixGsonFactory;
import com.garderio.data.dagger.DataModule_IoDispatcherFactory;
import com.garderio.data.dagger.DataModule_ProvideAppDatabaseFactory;
import com.garderio.data.dagger.DataModule_ProvideExceptionHandlerFactory;
import com.garderio.data.dagger.DataModule_ProvideScopeFactory;
import com.garderio.data.mapper.HistoryRecordMapper;
import com.garderio.data.mapper.HistoryRecordMapper_Factory;
import com.garderio.data.mapper.MediaRecordMapper_Factory;
import com.garderio.data.repository.HistoryRepository;
import com.garderio.data.repository.HistoryRepository_Factory;
import com.garderio.data.repository.LoyaltyRepository;
import com.garderio.data.repository.LoyaltyRepository_Factory;
import com.garderio.data.repository.MediaCloudRepository;
import com.garderio.data.repository.MediaCloudRepository_Factory;
import com.garderio.data.repository.MinipackDetailsRepository;
import com.garderio.data.repository.MinipackDetailsRepository_Factory;
import com.garderio.data.repository.UserRepository;
import com.garderio.data.repository.UserRepository_Factory;
import com.garderio.data.request.DeviceInfo;
import com.garderio.data.retrofit.AppSettingsApi;
import com.garderio.data.retrofit.CatalogApi;
import com.garderio.data.retrofit.HistoryApi;
import com.garderio.data.retrofit.LoyaltyApi;
import com.garderio.data.retrofit.RefreshTokenApi;
import com.garderio.data.retrofit.SubscriptionApi;
import com.garderio.data.retrofit.UserApi;
import com.garderio.data.room.AppDatabase;
import com.garderio.genflix.MainApp;
import com.garderio.genflix.MainApp_MembersInjector;
import com.garderio.genflix.activity.BaseActivity;
import com.garderio.genflix.activity.BaseActivity_MembersInjector;
import com.garderio.genflix.analytics.AnalyticsManager;
import com.garderio.genflix.analytics.ClevertapTracker;
import com.garderio.genflix.analytics.ClevertapTracker_Factory;
import com.garderio.genflix.analytics.FirebaseAnalyticsTracker;
import com.garderio.genflix.analytics.FirebaseAnalyticsTracker_Factory;
import com.garderio.genflix.analytics.adjust.AdjustAnalyticsTracker;
import com.garderio.genflix.analytics.adjust.AdjustAnalyticsTracker_Factory;
import com.garderio.genflix.analytics.facebook.FacebookAnalyticsTracker;
import com.garderio.genflix.analytics.facebook.FacebookAnalyticsTracker_Factory;
import com.garderio.genflix.fragment.AppUpdateDialogFragment;
import com.garderio.genflix.fragment.AppUpdateDialogFragment_MembersInjector;
import com.garderio.genflix.fragment.BaseBlurDialogFragment;
import com.garderio.genflix.fragment.BaseBlurDialogFragment_MembersInjector;
import com.garderio.genflix.fragment.BaseBottomSheetDialogFragment;
import com.garderio.genflix.fragment.BaseBottomSheetDialogFragment_MembersInjector;
import com.garderio.genflix.fragment.BaseDialogFragment;
import com.garderio.genflix.fragment.BaseDialogFragment_MembersInjector;
import com.garderio.genflix.fragment.BaseFragment;
import com.garderio.genflix.fragment.BaseFragment_MembersInjector;
import com.garderio.genflix.fragment.EmailLoginFragment;
import com.garderio.genflix.fragment.LoginOptionsFragment;
import com.garderio.genflix.fragment.MediaPageFragment;
import com.garderio.genflix.fragment.MediaPageFragment_MembersInjector;
import com.garderio.genflix.fragment.PhoneOtpFragment;
import com.garderio.genflix.fragment.RegisterFragment;
import com.garderio.genflix.fragment.SubscriptionFragment;
import com.garderio.genflix.fragment.SubscriptionFragment_MembersInjector;
import com.garderio.genflix.fragment.SubscriptionFromErrorDialogFragment;
import com.garderio.genflix.fragment.SubscriptionFromErrorDialogFragment_MembersInjector;
import com.garderio.genflix.fragment.SubscriptionPromptDialogFragment;
import com.garderio.genflix.fragment.SubscriptionPromptDialogFragment_MembersInjector;
import com.garderio.genflix.fragment.WalletDiamondFragment;
import com.garderio.genflix.fragment.WalletDiamondFragment_MembersInjector;
import com.garderio.genflix.fragment.WalletGencashCashoutFragment;
import com.garderio.genflix.fragment.WalletGencashCashoutFragment_MembersInjector;
import com.garderio.genflix.fragment.WalletGencashFragment;
import com.garderio.genflix.fragment.WalletGencashFragment_MembersInjector;
import com.garderio.genflix.iap.BillingRepository;
import com.garderio.genflix.iap.BillingRepository_Factory;
import com.garderio.genflix.player.PlayerManager;
import com.garderio.genflix.player.PlayerManager_Factory;
import com.garderio.genflix.player.PlayerViewModel;
import com.garderio.genflix.player.PlayerViewModel_Factory;
import com.garderio.genflix.player.view.GenflixPlayerView;
import com.garderio.genflix.player.view.GenflixPlayerView_MembersInjector;
import com.garderio.genflix.service.RetrySendReceiptService;
import com.garderio.genflix.service.RetrySendReceiptService_MembersInjector;
import com.garderio.genflix.ui.AppVersionHelper;
import com.garderio.genflix.viewmodel.AuthenticationViewModel;
import com.garderio.genflix.viewmodel.AuthenticationViewModel_Factory;
import com.garderio.genflix.viewmodel.BillingViewModel;
import com.garderio.genflix.viewmodel.BillingViewModel_Factory;
import com.garderio.genflix.viewmodel.CommentViewModel;
import com.garderio.genflix.viewmodel.CommentViewModel_Factory;
import com.garderio.genflix.viewmodel.HistoryViewModel;
import com.garderio.genflix.viewmodel.HistoryViewModel_Factory;
import com.garderio.genflix.viewmodel.HomeViewModel;
import com.garderio.genflix.viewmodel.HomeViewModel_Factory;
import com.garderio.genflix.viewmodel.LiveShowViewModel;
import com.garderio.genflix.viewmodel.LiveShowViewModel_Factory;
import com.garderio.genflix.viewmodel.LiveTvPageViewModel;
import com.garderio.genflix.viewmodel.LiveTvPageViewModel_Factory;
import com.garderio.genflix.viewmodel.MainViewModel;
import com.garderio.genflix.viewmodel.MainViewModel_Factory;
import com.garderio.genflix.viewmodel.MediaPageViewModel;
import com.garderio.genflix.viewmodel.MediaPageViewModel_Factory;
import com.garderio.genflix.viewmodel.MinipackDetailsViewModel;
import com.garderio.genflix.viewmodel.MinipackDetailsViewModel_Factory;
import com.garderio.genflix.viewmodel.MovieDetailsViewModel;
import com.garderio.genflix.viewmodel.MovieDetailsViewModel_Factory;
import com.garderio.genflix.viewmodel.PlaylistViewModel;
import com.garderio.genflix.viewmodel.PlaylistViewModel_Factory;
import com.garderio.genflix.viewmodel.ProfileViewModel;
import com.garderio.genflix.viewmodel.ProfileViewModel_Factory;
import com.garderio.genflix.viewmodel.PublicProfileViewModel;
import com.garderio.genflix.viewmodel.PublicProfileViewModel_Factory;
import com.garderio.genflix.viewmodel.SearchViewModel;
import com.garderio.genflix.viewmodel.SearchViewModel_Factory;
import com.garderio.genflix.viewmodel.SeriesDetailsViewModel;
import com.garderio.genflix.viewmodel.SeriesDetailsViewModel_Factory;
import com.garderio.genflix.viewmodel.ShareViewModel;
import com.garderio.genflix.viewmodel.ShareViewModel_Factory;
import com.garderio.genflix.viewmodel.ShowViewModel;
import com.garderio.genflix.viewmodel.ShowViewModel_Factory;
import com.garderio.genflix.viewmodel.SingleSearchViewModel;
import com.garderio.genflix.viewmodel.SingleSearchViewModel_Factory;
import com.garderio.genflix.viewmodel.TransactionViewModel;
import com.garderio.genflix.viewmodel.TransactionViewModel_Factory;
import com.garderio.genflix.viewmodel.VoucherRedeemViewModel;
import com.garderio.genflix.viewmodel.VoucherRedeemViewModel_Factory;
import com.garderio.genflix.viewmodel.WalletGencashViewModel;
import com.garderio.genflix.viewmodel.WalletGencashViewModel_Factory;
import com.garderio.shared.dagger.SharedPreferencesModule;
import com.garderio.shared.dagger.SharedPreferencesModule_AppConfigPrefFactory;
import com.garderio.shared.dagger.SharedPreferencesModule_RecentMediasStorageFactory;
import com.garderio.shared.dagger.SharedPreferencesModule_UserManagerPrefsFactory;
import com.garderio.shared.dagger.ViewModelFactory;
import com.garderio.shared.helper.ConnectivityLiveData;
import com.garderio.shared.manager.AppConfigManager;
import com.garderio.shared.manager.AppConfigManager_Factory;
import com.garderio.shared.manager.RecentMediasStorage;
import com.garderio.shared.manager.RecentMediasStorage_Factory;
import com.garderio.shared.manager.UserManager;
import com.garderio.shared.manager.UserManager_Factory;
import com.garderio.shared.retrofit.authenticator.RefreshTokenAuthenticator;
import com.garderio.shared.retrofit.authenticator.RefreshTokenAuthenticator_Factory;
import com.garderio.shared.usecase.AppVersionStatusUsecase;
import com.garderio.shared.usecase.AuthenticationUsecase;
import com.garderio.shared.usecase.AuthenticationUsecase_Factory;
import com.garderio.shared.usecase.ClearUserDataUsecase;
import com.garderio.shared.usecase.ClearUserDataUsecase_Factory;
import com.garderio.shared.usecase.GetWatchNowMediaInfoUsecase;
import com.garderio.shared.usecase.GetWatchNowMediaInfoUsecase_Factory;
import com.garderio.shared.usecase.UpdateUserAccountUsecase;
import com.garderio.shared.usecase.UpdateUserAccountUsecase_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Implements AppComponent. The suppressed unchecked and rawtypes warnings cover the raw Provider
 * casts used when typed view model providers go into the map and when mediaCloudRepositoryProvider
 * is passed to factories. Instances come only from builder(), and each build() produces an
 * independent graph whose scoped objects are not shared with any other component instance.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerAppComponent implements AppComponent {
  // Kept so the direct helper methods can call AppModule factory methods without a provider. No
  // NetworkModule field exists, because network bindings are reached only through the providers
  // wired in initialize.
  private final AppModule appModule;

  // Used directly by the helpers and member injectors for Gson, the IO dispatcher, the coroutine
  // scope and its exception handler, apart from the provider graph.
  private final DataModule dataModule;

  private final SharedPreferencesModule sharedPreferencesModule;

  // The application handed to the Builder; together with appModule it yields the Context for every
  // direct helper.
  private final MainApp mainApp;

  // Unscoped: each get() asks AppModule again for the context of the one MainApp held by
  // mainAppProvider.
  private Provider<Context> applicationContextProvider;

  // Returns, on every get(), the same MainApp given to the Builder.
  private Provider<MainApp> mainAppProvider;

  // Common interceptor; each get() builds it from a fresh UserManager. All three Retrofit
  // factories take it.
  private Provider<Interceptor> providesCommonInterceptorProvider;

  // Authorization interceptor, passed to the main and catalog Retrofit factories but not to the
  // one behind providesMockRetrofitProvider.
  private Provider<Interceptor> providesAuthorizationInterceptorProvider;

  private Provider<SharedPreferences> userManagerPrefsProvider;

  // Shared by nearly every repository, use case and view model factory as their background
  // dispatcher.
  private Provider<CoroutineDispatcher> ioDispatcherProvider;

  // Unscoped, so two consumers asking through this provider receive separate UserManager objects
  // built over the same named preferences binding.
  private Provider<UserManager> userManagerProvider;

  private Provider<SharedPreferences> appConfigPrefProvider;

  // Unscoped device info from AppModule; read by the refresh authenticator, the account use cases
  // and several view models.
  private Provider<DeviceInfo> providesDeviceInfoProvider;

  // Scoped refresh token API built on the Retrofit from providesMockRetrofitProvider. Refresh
  // requests therefore carry the common interceptor only and do not pass through the authorization
  // interceptor or the refresh authenticator.
  private Provider<RefreshTokenApi> refreshTokenApiProvider;

  // Scoped, so ClearUserDataUsecase instances and HistoryRepository all work on one AppDatabase
  // object per component.
  private Provider<AppDatabase> provideAppDatabaseProvider;

  private Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider;

  // Unscoped authenticator that takes the refresh API, device info, user manager, Gson and
  // ClearUserDataUsecase; only the main Retrofit factory receives it.
  private Provider<RefreshTokenAuthenticator> refreshTokenAuthenticatorProvider;

  // Unscoped Gson provider; the helper methods call the same module method directly instead of
  // using it.
  private Provider<Gson> genflixGsonProvider;

  // Scoped settings API on the Retrofit from providesMockRetrofitProvider; every
  // AppVersionStatusUsecase reads this one instance.
  private Provider<AppSettingsApi> settingsApiProvider;

  // Scoped Retrofit given only the OkHttp builder, the base Retrofit builder and the common
  // interceptor; the settings and refresh token APIs come from it.
  private Provider<Retrofit> providesMockRetrofitProvider;

  // Scoped main Retrofit with common and authorization interceptors plus
  // RefreshTokenAuthenticator; the user, history, subscription and loyalty APIs are created from
  // it.
  private Provider<Retrofit> providesRetrofitProvider;

  // Scoped catalog Retrofit with language, common and authorization interceptors and no
  // authenticator; only CatalogApi is created from it.
  private Provider<Retrofit> providesCatalogRetrofitProvider;

  // Unscoped, so each of the three Retrofit factories gets its builder from its own call to the
  // module.
  private Provider<OkHttpClient.Builder> okhttpBuilderProvider;

  private Provider<Retrofit.Builder> providesBaseRetrofitBuilderProvider;

  private Provider<Interceptor> providesLanguageInterceptorProvider;

  // Scoped UserApi from the main Retrofit; the account use cases and many view models share this
  // instance.
  private Provider<UserApi> providesUserHttpServiceProvider;

  // Scoped configuration manager over the app-config preferences, shared by MainViewModel and
  // every AppVersionStatusUsecase.
  private Provider<AppConfigManager> appConfigManagerProvider;

  // Scoped catalog repository, passed through raw Provider casts to most content view model
  // factories.
  private Provider<MediaCloudRepository> mediaCloudRepositoryProvider;

  private Provider<HistoryApi> historyApiProvider;

  // Unscoped mapper provider; only the scoped HistoryRepository consumes it, so it is asked for a
  // mapper when that repository is first built.
  private Provider<HistoryRecordMapper> historyRecordMapperProvider;

  private Provider<HistoryRepository> historyRepositoryProvider;

  // Provides the SharedPreferences behind recent media storage; recentMediasStorageProvider2 wraps
  // it in the storage class itself.
  private Provider<SharedPreferences> recentMediasStorageProvider;

  // Unscoped RecentMediasStorage provider, so HomeViewModel and SearchViewModel each get their own
  // storage object over the same preferences binding.
  private Provider<RecentMediasStorage> recentMediasStorageProvider2;

  private Provider<CatalogApi> catalogApiProvider;

  // This and the other view model providers are unscoped: each get() runs the factory and returns
  // a new view model.
  private Provider<HomeViewModel> homeViewModelProvider;

  private Provider<UpdateUserAccountUsecase> updateUserAccountUsecaseProvider;

  private Provider<AuthenticationUsecase> authenticationUsecaseProvider;

  private Provider<MainViewModel> mainViewModelProvider;

  private Provider<ProfileViewModel> profileViewModelProvider;

  private Provider<FirebaseAnalyticsTracker> firebaseAnalyticsTrackerProvider;

  private Provider<AdjustAnalyticsTracker> adjustAnalyticsTrackerProvider;

  private Provider<FacebookAnalyticsTracker> facebookAnalyticsTrackerProvider;

  private Provider<ClevertapTracker> clevertapTrackerProvider;

  // Scoped analytics manager combining four trackers; every activity, fragment and dialog that
  // asks for analytics gets this one object.
  private Provider<AnalyticsManager> providesAnalyticsManagerProvider;

  private Provider<AuthenticationViewModel> authenticationViewModelProvider;

  // Unscoped use case, given to the media page, movie, series and live TV view model factories;
  // each view model built gets a fresh instance.
  private Provider<GetWatchNowMediaInfoUsecase> getWatchNowMediaInfoUsecaseProvider;

  private Provider<MediaPageViewModel> mediaPageViewModelProvider;

  private Provider<CastContext> providesCastContextProvider;

  // Unscoped, so each PlayerViewModel gets its own PlayerManager built from the context and the
  // cast context.
  private Provider<PlayerManager> playerManagerProvider;

  private Provider<PlayerViewModel> playerViewModelProvider;

  private Provider<MovieDetailsViewModel> movieDetailsViewModelProvider;

  private Provider<PlaylistViewModel> playlistViewModelProvider;

  private Provider<SingleSearchViewModel> singleSearchViewModelProvider;

  private Provider<SearchViewModel> searchViewModelProvider;

  private Provider<SeriesDetailsViewModel> seriesDetailsViewModelProvider;

  // Application view of mainApp, consumed only by BillingRepository's factory.
  private Provider<Application> applicationProvider;

  private Provider<SubscriptionApi> subscriptionApiProvider;

  private Provider<LoyaltyApi> loyaltyApiProvider;

  // Unscoped; each BillingViewModel gets its own BillingRepository over the scoped subscription
  // and loyalty APIs.
  private Provider<BillingRepository> billingRepositoryProvider;

  private Provider<BillingViewModel> billingViewModelProvider;

  private Provider<LiveTvPageViewModel> liveTvPageViewModelProvider;

  private Provider<VoucherRedeemViewModel> voucherRedeemViewModelProvider;

  private Provider<HistoryViewModel> historyViewModelProvider;

  private Provider<MinipackDetailsRepository> minipackDetailsRepositoryProvider;

  private Provider<MinipackDetailsViewModel> minipackDetailsViewModelProvider;

  private Provider<LiveShowViewModel> liveShowViewModelProvider;

  // Scoped loyalty repository shared by the comment, transaction and wallet view models.
  private Provider<LoyaltyRepository> loyaltyRepositoryProvider;

  private Provider<CommentViewModel> commentViewModelProvider;

  private Provider<ShowViewModel> showViewModelProvider;

  private Provider<ShareViewModel> shareViewModelProvider;

  private Provider<TransactionViewModel> transactionViewModelProvider;

  private Provider<WalletGencashViewModel> walletGencashViewModelProvider;

  // Scoped user repository, consumed only by PublicProfileViewModel.
  private Provider<UserRepository> userRepositoryProvider;

  private Provider<PublicProfileViewModel> publicProfileViewModelProvider;

  // Stores the modules the direct helpers need, then wires every provider. When the constructor
  // returns, all provider fields are non-null, and every inject and helper method relies on that.
  private DaggerAppComponent(AppModule appModuleParam, NetworkModule networkModuleParam,
      DataModule dataModuleParam, SharedPreferencesModule sharedPreferencesModuleParam,
      MainApp mainAppParam) {
    this.appModule = appModuleParam;
    this.dataModule = dataModuleParam;
    this.sharedPreferencesModule = sharedPreferencesModuleParam;
    this.mainApp = mainAppParam;
    // Runs last so that any module reference a helper might read is already assigned; the network
    // module is passed on here and not kept.
    initialize(appModuleParam, networkModuleParam, dataModuleParam, sharedPreferencesModuleParam, mainAppParam);

  }

  // Entry point: callers set mainApp on the returned Builder and then call build().
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  // Derives the Context straight from AppModule and mainApp, bypassing applicationContextProvider;
  // both paths call the same module method with the same application.
  private Context getContext() {
    return AppModule_ApplicationContextFactory.applicationContext(appModule, mainApp);
  }

  // Creates a new AppVersionStatusUsecase on each call, pairing the scoped settings API and
  // AppConfigManager with a fresh context and IO dispatcher. Used for MainApp, activity and
  // update-dialog injection.
  private AppVersionStatusUsecase getAppVersionStatusUsecase() {
    return new AppVersionStatusUsecase(settingsApiProvider.get(), appConfigManagerProvider.get(), getContext(), DataModule_IoDispatcherFactory.ioDispatcher(dataModule));
  }

  // Builds a new CoroutineScope from DataModule with a newly provided exception handler, so each
  // AppVersionHelper built here owns a separate scope.
  private CoroutineScope getCoroutineScope() {
    return DataModule_ProvideScopeFactory.provideScope(dataModule, DataModule_ProvideExceptionHandlerFactory.provideExceptionHandler(dataModule));
  }

  // MainApp and each BaseActivity receive distinct AppVersionHelper objects, each with its own use
  // case and scope.
  private AppVersionHelper getAppVersionHelper() {
    return new AppVersionHelper(getAppVersionStatusUsecase(), getCoroutineScope());
  }

  // The same binding userManagerPrefsProvider yields, obtained by a direct module call with the
  // current context.
  private SharedPreferences getNamedSharedPreferences() {
    return SharedPreferencesModule_UserManagerPrefsFactory.userManagerPrefs(sharedPreferencesModule, getContext());
  }

  // Constructs UserManager by hand with the same three inputs UserManager_Factory uses; a new
  // object is returned per call.
  private UserManager getUserManager() {
    return new UserManager(getNamedSharedPreferences(), DataModule_GenflixGsonFactory.genflixGson(dataModule), DataModule_IoDispatcherFactory.ioDispatcher(dataModule));
  }

  private DeviceInfo getDeviceInfo() {
    return AppModule_ProvidesDeviceInfoFactory.providesDeviceInfo(appModule, getContext());
  }

  // New AuthenticationUsecase per call, built on the scoped UserApi from the main Retrofit and a
  // fresh UserManager and DeviceInfo; MainApp receives one.
  private AuthenticationUsecase getAuthenticationUsecase() {
    return new AuthenticationUsecase(providesUserHttpServiceProvider.get(), getUserManager(), getDeviceInfo(), DataModule_IoDispatcherFactory.ioDispatcher(dataModule));
  }

  // New instance per call; every one shares the scoped AppDatabase but gets its own UserManager.
  private ClearUserDataUsecase getClearUserDataUsecase() {
    return new ClearUserDataUsecase(getUserManager(), provideAppDatabaseProvider.get(), DataModule_IoDispatcherFactory.ioDispatcher(dataModule));
  }

  // Each BaseActivity gets its own ConnectivityLiveData over the application context.
  private ConnectivityLiveData getConnectivityLiveData() {
    return new ConnectivityLiveData(getContext());
  }

  // Preferences behind RecentMediasStorage, the same module binding recentMediasStorageProvider
  // uses.
  private SharedPreferences getNamedSharedPreferences2() {
    return SharedPreferencesModule_RecentMediasStorageFactory.recentMediasStorage(sharedPreferencesModule, getContext());
  }

  // New RecentMediasStorage per call; the two subscription dialogs and SubscriptionFragment each
  // receive their own.
  private RecentMediasStorage getRecentMediasStorage() {
    return new RecentMediasStorage(getNamedSharedPreferences2(), DataModule_IoDispatcherFactory.ioDispatcher(dataModule), DataModule_GenflixGsonFactory.genflixGson(dataModule));
  }

  // New use case per call from the scoped UserApi and refresh token API. RetrySendReceiptService
  // receives one this way, while view models get theirs from updateUserAccountUsecaseProvider.
  private UpdateUserAccountUsecase getUpdateUserAccountUsecase() {
    return new UpdateUserAccountUsecase(providesUserHttpServiceProvider.get(), getUserManager(), DataModule_GenflixGsonFactory.genflixGson(dataModule), refreshTokenApiProvider.get(), getDeviceInfo(), DataModule_IoDispatcherFactory.ioDispatcher(dataModule));
  }

  // Builds a fresh map keyed by view model class holding the 23 entries put below; keep the number
  // passed to newMapBuilder equal to the count of puts. Adding a view model needs a provider
  // field, wiring in initialize and a put here. Example: looking up HomeViewModel.class gives
  // homeViewModelProvider, and two get() calls yield two HomeViewModels that share the one scoped
  // MediaCloudRepository and CatalogApi.
  private Map<Class<? extends ViewModel>, Provider<ViewModel>> getMapOfClassOfAndProviderOfViewModel(
      ) {
    return MapBuilder.<Class<? extends ViewModel>, Provider<ViewModel>>newMapBuilder(23).put(HomeViewModel.class, (Provider) homeViewModelProvider).put(MainViewModel.class, (Provider) mainViewModelProvider).put(ProfileViewModel.class, (Provider) profileViewModelProvider).put(AuthenticationViewModel.class, (Provider) authenticationViewModelProvider).put(MediaPageViewModel.class, (Provider) mediaPageViewModelProvider).put(PlayerViewModel.class, (Provider) playerViewModelProvider).put(MovieDetailsViewModel.class, (Provider) movieDetailsViewModelProvider).put(PlaylistViewModel.class, (Provider) playlistViewModelProvider).put(SingleSearchViewModel.class, (Provider) singleSearchViewModelProvider).put(SearchViewModel.class, (Provider) searchViewModelProvider).put(SeriesDetailsViewModel.class, (Provider) seriesDetailsViewModelProvider).put(BillingViewModel.class, (Provider) billingViewModelProvider).put(LiveTvPageViewModel.class, (Provider) liveTvPageViewModelProvider).put(VoucherRedeemViewModel.class, (Provider) voucherRedeemViewModelProvider).put(HistoryViewModel.class, (Provider) historyViewModelProvider).put(MinipackDetailsViewModel.class, (Provider) minipackDetailsViewModelProvider).put(LiveShowViewModel.class, (Provider) liveShowViewModelProvider).put(CommentViewModel.class, (Provider) commentViewModelProvider).put(ShowViewModel.class, (Provider) showViewModelProvider).put(ShareViewModel.class, (Provider) shareViewModelProvider).put(TransactionViewModel.class, (Provider) transactionViewModelProvider).put(WalletGencashViewModel.class, (Provider) walletGencashViewModelProvider).put(PublicProfileViewModel.class, (Provider) publicProfileViewModelProvider).build();
  }

  // Each call wraps a new map in a new ViewModelFactory, so every injected activity or fragment
  // holds its own factory, while the providers inside are this component's shared fields.
  private ViewModelFactory getViewModelFactory() {
    return new ViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
  }

  // Assigns the provider fields in dependency order. Each create call stores the provider objects
  // it is handed at that moment, so a field must be assigned before any line that passes it on;
  // otherwise the factory would keep a null and fail on its first get(). DoubleCheck.provider
  // makes a factory create its value once, on the first get(), using double-checked locking, and
  // return that value afterward. Bare factories create a new value on every get().
  private void initialize(final AppModule appModuleParam, final NetworkModule networkModuleParam,
      final DataModule dataModuleParam, final SharedPreferencesModule sharedPreferencesModuleParam,
      final MainApp mainAppParam) {
    // Wraps the given MainApp so other providers can depend on it like any binding.
    this.mainAppProvider = InstanceFactory.create(mainAppParam);
    this.applicationContextProvider = AppModule_ApplicationContextFactory.create(appModuleParam, mainAppProvider);
    // OkHttp builder factory fed with the application context; only the three scoped Retrofit
    // factories below consume it.
    this.okhttpBuilderProvider = NetworkModule_OkhttpBuilderFactory.create(networkModuleParam, applicationContextProvider);
    this.genflixGsonProvider = DataModule_GenflixGsonFactory.create(dataModuleParam);
    this.providesBaseRetrofitBuilderProvider = NetworkModule_ProvidesBaseRetrofitBuilderFactory.create(networkModuleParam, genflixGsonProvider);
    this.userManagerPrefsProvider = SharedPreferencesModule_UserManagerPrefsFactory.create(sharedPreferencesModuleParam, applicationContextProvider);
    this.ioDispatcherProvider = DataModule_IoDispatcherFactory.create(dataModuleParam);
    // UserManager factory; input to both interceptors, the refresh authenticator and most view
    // model factories, so it is wired early.
    this.userManagerProvider = UserManager_Factory.create(userManagerPrefsProvider, genflixGsonProvider, ioDispatcherProvider);
    this.providesCommonInterceptorProvider = NetworkModule_ProvidesCommonInterceptorFactory.create(networkModuleParam, userManagerProvider);
    // First Retrofit, needed before the settings and refresh token APIs that are built on it; it
    // gets neither the authorization interceptor nor the authenticator.
    this.providesMockRetrofitProvider = DoubleCheck.provider(NetworkModule_ProvidesMockRetrofitFactory.create(networkModuleParam, okhttpBuilderProvider, providesBaseRetrofitBuilderProvider, providesCommonInterceptorProvider));
    this.settingsApiProvider = DoubleCheck.provider(NetworkModule_SettingsApiFactory.create(networkModuleParam, providesMockRetrofitProvider));
    this.appConfigPrefProvider = SharedPreferencesModule_AppConfigPrefFactory.create(sharedPreferencesModuleParam, applicationContextProvider);
    this.appConfigManagerProvider = DoubleCheck.provider(AppConfigManager_Factory.create(appConfigPrefProvider));
    this.providesAuthorizationInterceptorProvider = NetworkModule_ProvidesAuthorizationInterceptorFactory.create(networkModuleParam, userManagerProvider);
    this.providesDeviceInfoProvider = AppModule_ProvidesDeviceInfoFactory.create(appModuleParam, applicationContextProvider);
    // Must exist before refreshTokenAuthenticatorProvider, which takes it as an input.
    this.refreshTokenApiProvider = DoubleCheck.provider(NetworkModule_RefreshTokenApiFactory.create(networkModuleParam, providesMockRetrofitProvider));
    this.provideAppDatabaseProvider = DoubleCheck.provider(DataModule_ProvideAppDatabaseFactory.create(dataModuleParam, applicationContextProvider));
    // Wired before the authenticator because the authenticator takes its provider.
    this.clearUserDataUsecaseProvider = ClearUserDataUsecase_Factory.create(userManagerProvider, provideAppDatabaseProvider, ioDispatcherProvider);
    // Passed only to the main Retrofit factory below; the catalog and first Retrofit never receive
    // an authenticator.
    this.refreshTokenAuthenticatorProvider = RefreshTokenAuthenticator_Factory.create(userManagerProvider, providesDeviceInfoProvider, genflixGsonProvider, refreshTokenApiProvider, clearUserDataUsecaseProvider);
    // Main Retrofit, wired after the authenticator and both interceptors it takes.
    this.providesRetrofitProvider = DoubleCheck.provider(NetworkModule_ProvidesRetrofitFactory.create(networkModuleParam, okhttpBuilderProvider, providesBaseRetrofitBuilderProvider, providesCommonInterceptorProvider, providesAuthorizationInterceptorProvider, refreshTokenAuthenticatorProvider));
    this.providesUserHttpServiceProvider = DoubleCheck.provider(NetworkModule_ProvidesUserHttpServiceFactory.create(networkModuleParam, providesRetrofitProvider));
    this.providesLanguageInterceptorProvider = NetworkModule_ProvidesLanguageInterceptorFactory.create(networkModuleParam);
    // The catalog Retrofit additionally gets the language interceptor, which has no inputs, and no
    // refresh authenticator.
    this.providesCatalogRetrofitProvider = DoubleCheck.provider(NetworkModule_ProvidesCatalogRetrofitFactory.create(networkModuleParam, okhttpBuilderProvider, providesBaseRetrofitBuilderProvider, providesLanguageInterceptorProvider, providesCommonInterceptorProvider, providesAuthorizationInterceptorProvider));
    this.catalogApiProvider = DoubleCheck.provider(NetworkModule_CatalogApiFactory.create(networkModuleParam, providesCatalogRetrofitProvider));
    this.mediaCloudRepositoryProvider = DoubleCheck.provider(MediaCloudRepository_Factory.create(catalogApiProvider, ioDispatcherProvider));
    this.historyApiProvider = DoubleCheck.provider(NetworkModule_HistoryApiFactory.create(networkModuleParam, providesRetrofitProvider));
    // Unscoped mapper built over a new MediaRecordMapper factory.
    this.historyRecordMapperProvider = HistoryRecordMapper_Factory.create(MediaRecordMapper_Factory.create());
    // Scoped history repository combining the history API, the shared AppDatabase and the mapper;
    // home, player, detail, show and history view models share it.
    this.historyRepositoryProvider = DoubleCheck.provider(HistoryRepository_Factory.create(historyApiProvider, ioDispatcherProvider, provideAppDatabaseProvider, historyRecordMapperProvider));
    this.recentMediasStorageProvider = SharedPreferencesModule_RecentMediasStorageFactory.create(sharedPreferencesModuleParam, applicationContextProvider);
    this.recentMediasStorageProvider2 = RecentMediasStorage_Factory.create(recentMediasStorageProvider, ioDispatcherProvider, genflixGsonProvider);
    // From here on the view model providers are unscoped. The raw cast lets the scoped
    // MediaCloudRepository provider be passed whatever generic type the factory declares.
    this.homeViewModelProvider = HomeViewModel_Factory.create((Provider) mediaCloudRepositoryProvider, userManagerProvider, historyRepositoryProvider, recentMediasStorageProvider2, catalogApiProvider, providesUserHttpServiceProvider, ioDispatcherProvider, genflixGsonProvider);
    this.updateUserAccountUsecaseProvider = UpdateUserAccountUsecase_Factory.create(providesUserHttpServiceProvider, userManagerProvider, genflixGsonProvider, refreshTokenApiProvider, providesDeviceInfoProvider, ioDispatcherProvider);
    this.authenticationUsecaseProvider = AuthenticationUsecase_Factory.create(providesUserHttpServiceProvider, userManagerProvider, providesDeviceInfoProvider, ioDispatcherProvider);
    // Combines the scoped AppConfigManager with the user manager and both account use cases, each
    // from an unscoped provider.
    this.mainViewModelProvider = MainViewModel_Factory.create(appConfigManagerProvider, userManagerProvider, updateUserAccountUsecaseProvider, authenticationUsecaseProvider);
    this.profileViewModelProvider = ProfileViewModel_Factory.create(clearUserDataUsecaseProvider, updateUserAccountUsecaseProvider, userManagerProvider, ioDispatcherProvider, providesUserHttpServiceProvider, genflixGsonProvider);
    this.firebaseAnalyticsTrackerProvider = FirebaseAnalyticsTracker_Factory.create(applicationContextProvider);
    this.adjustAnalyticsTrackerProvider = AdjustAnalyticsTracker_Factory.create(applicationContextProvider);
    this.facebookAnalyticsTrackerProvider = FacebookAnalyticsTracker_Factory.create(applicationContextProvider);
    this.clevertapTrackerProvider = ClevertapTracker_Factory.create(applicationContextProvider);
    // Scoped manager built from the four tracker factories just above, which must be assigned
    // first.
    this.providesAnalyticsManagerProvider = DoubleCheck.provider(AppModule_ProvidesAnalyticsManagerFactory.create(appModuleParam, firebaseAnalyticsTrackerProvider, adjustAnalyticsTrackerProvider, facebookAnalyticsTrackerProvider, clevertapTrackerProvider));
    this.authenticationViewModelProvider = AuthenticationViewModel_Factory.create(providesUserHttpServiceProvider, userManagerProvider, providesDeviceInfoProvider, ioDispatcherProvider, providesAnalyticsManagerProvider, genflixGsonProvider);
    this.getWatchNowMediaInfoUsecaseProvider = GetWatchNowMediaInfoUsecase_Factory.create(providesUserHttpServiceProvider, catalogApiProvider, userManagerProvider, genflixGsonProvider, historyRepositoryProvider, ioDispatcherProvider);
    this.mediaPageViewModelProvider = MediaPageViewModel_Factory.create(getWatchNowMediaInfoUsecaseProvider, mediaCloudRepositoryProvider);
    this.providesCastContextProvider = AppModule_ProvidesCastContextFactory.create(appModuleParam, applicationContextProvider);
    // Unscoped player manager taking the context and the unscoped cast context provider.
    this.playerManagerProvider = PlayerManager_Factory.create(applicationContextProvider, providesCastContextProvider);
    this.playerViewModelProvider = PlayerViewModel_Factory.create(playerManagerProvider, providesUserHttpServiceProvider, historyRepositoryProvider, catalogApiProvider, providesAnalyticsManagerProvider, userManagerProvider, providesDeviceInfoProvider, ioDispatcherProvider);
    this.movieDetailsViewModelProvider = MovieDetailsViewModel_Factory.create((Provider) mediaCloudRepositoryProvider, userManagerProvider, providesUserHttpServiceProvider, historyRepositoryProvider, getWatchNowMediaInfoUsecaseProvider);
    this.playlistViewModelProvider = PlaylistViewModel_Factory.create((Provider) mediaCloudRepositoryProvider);
    this.singleSearchViewModelProvider = SingleSearchViewModel_Factory.create((Provider) mediaCloudRepositoryProvider);
    this.searchViewModelProvider = SearchViewModel_Factory.create((Provider) mediaCloudRepositoryProvider, recentMediasStorageProvider2);
    this.seriesDetailsViewModelProvider = SeriesDetailsViewModel_Factory.create((Provider) mediaCloudRepositoryProvider, userManagerProvider, providesUserHttpServiceProvider, historyRepositoryProvider, getWatchNowMediaInfoUsecaseProvider);
    // Wired here, just before BillingRepository, its only consumer.
    this.applicationProvider = AppModule_ApplicationFactory.create(appModuleParam, mainAppProvider);
    // Subscription and loyalty APIs are scoped on the main Retrofit; RetrySendReceiptService and
    // the billing, voucher, comment and wallet code all receive these same instances.
    this.subscriptionApiProvider = DoubleCheck.provider(NetworkModule_SubscriptionApiFactory.create(networkModuleParam, providesRetrofitProvider));
    this.loyaltyApiProvider = DoubleCheck.provider(NetworkModule_LoyaltyApiFactory.create(networkModuleParam, providesRetrofitProvider));
    // Unscoped, so each BillingViewModel gets its own repository over the shared APIs and a fresh
    // UpdateUserAccountUsecase.
    this.billingRepositoryProvider = BillingRepository_Factory.create(applicationProvider, subscriptionApiProvider, loyaltyApiProvider, ioDispatcherProvider, updateUserAccountUsecaseProvider);
    this.billingViewModelProvider = BillingViewModel_Factory.create(userManagerProvider, billingRepositoryProvider);
    this.liveTvPageViewModelProvider = LiveTvPageViewModel_Factory.create((Provider) mediaCloudRepositoryProvider, getWatchNowMediaInfoUsecaseProvider);
    this.voucherRedeemViewModelProvider = VoucherRedeemViewModel_Factory.create(subscriptionApiProvider, ioDispatcherProvider, updateUserAccountUsecaseProvider);
    this.historyViewModelProvider = HistoryViewModel_Factory.create(historyRepositoryProvider);
    // Scoped minipack repository on the shared CatalogApi.
    this.minipackDetailsRepositoryProvider = DoubleCheck.provider(MinipackDetailsRepository_Factory.create(catalogApiProvider));
    this.minipackDetailsViewModelProvider = MinipackDetailsViewModel_Factory.create(minipackDetailsRepositoryProvider);
    this.liveShowViewModelProvider = LiveShowViewModel_Factory.create((Provider) mediaCloudRepositoryProvider, catalogApiProvider, ioDispatcherProvider, genflixGsonProvider);
    // Scoped loyalty repository, wired before the comment, transaction and wallet view models that
    // take it.
    this.loyaltyRepositoryProvider = DoubleCheck.provider(LoyaltyRepository_Factory.create(loyaltyApiProvider, ioDispatcherProvider));
    this.commentViewModelProvider = CommentViewModel_Factory.create(userManagerProvider, catalogApiProvider, loyaltyRepositoryProvider, updateUserAccountUsecaseProvider, loyaltyApiProvider, genflixGsonProvider, ioDispatcherProvider);
    this.showViewModelProvider = ShowViewModel_Factory.create((Provider) mediaCloudRepositoryProvider, updateUserAccountUsecaseProvider, historyRepositoryProvider, loyaltyApiProvider, catalogApiProvider, ioDispatcherProvider, genflixGsonProvider, userManagerProvider, providesDeviceInfoProvider);
    this.shareViewModelProvider = ShareViewModel_Factory.create(providesUserHttpServiceProvider);
    this.transactionViewModelProvider = TransactionViewModel_Factory.create(loyaltyRepositoryProvider, userManagerProvider);
    this.walletGencashViewModelProvider = WalletGencashViewModel_Factory.create(loyaltyRepositoryProvider, userManagerProvider, loyaltyApiProvider, genflixGsonProvider, ioDispatcherProvider, updateUserAccountUsecaseProvider);
    // Scoped UserRepository on the shared UserApi, assigned before PublicProfileViewModel, the
    // last provider wired.
    this.userRepositoryProvider = DoubleCheck.provider(UserRepository_Factory.create(providesUserHttpServiceProvider, ioDispatcherProvider));
    this.publicProfileViewModelProvider = PublicProfileViewModel_Factory.create(userRepositoryProvider, (Provider) mediaCloudRepositoryProvider, userManagerProvider, providesUserHttpServiceProvider, ioDispatcherProvider, genflixGsonProvider);
  }

  // Each public inject overload forwards to a private injector that sets the fields of the
  // matching members injector. Java picks the overload from the argument's static type, so a
  // RegisterFragment passed through a BaseFragment reference runs only the BaseFragment injection.
  @Override
  public void inject(final MainApp application) {
    injectMainApp(application);
  }

  @Override
  public void inject(final BaseFragment baseFragment) {
    injectBaseFragment(baseFragment);
  }

  @Override
  public void inject(final BaseDialogFragment baseDialogFragment) {
    injectBaseDialogFragment(baseDialogFragment);
  }

  @Override
  public void inject(final BaseActivity baseActivity) {
    injectBaseActivity(baseActivity);
  }

  // The register, email login, login options and phone OTP fragments receive exactly the four
  // BaseFragment members and nothing of their own.
  @Override
  public void inject(final RegisterFragment registerFragment) {
    injectRegisterFragment(registerFragment);
  }

  @Override
  public void inject(final EmailLoginFragment emailLoginFragment) {
    injectEmailLoginFragment(emailLoginFragment);
  }

  @Override
  public void inject(final LoginOptionsFragment loginOptionsFragment) {
    injectLoginOptionsFragment(loginOptionsFragment);
  }

  @Override
  public void inject(final PhoneOtpFragment phoneOtpFragment) {
    injectPhoneOtpFragment(phoneOtpFragment);
  }

  @Override
  public void inject(final GenflixPlayerView genflixPlayerView) {
    injectGenflixPlayerView(genflixPlayerView);
  }

  // Both subscription dialogs and SubscriptionFragment get the dialog base members plus recent
  // media storage.
  @Override
  public void inject(final SubscriptionPromptDialogFragment subscriptionPromptDialogFragment) {
    injectSubscriptionPromptDialogFragment(subscriptionPromptDialogFragment);
  }

  @Override
  public void inject(final SubscriptionFromErrorDialogFragment subscriptionFromErrorDialogFragment) {
    injectSubscriptionFromErrorDialogFragment(subscriptionFromErrorDialogFragment);
  }

  @Override
  public void inject(final AppUpdateDialogFragment appUpdateDialogFragment) {
    injectAppUpdateDialogFragment(appUpdateDialogFragment);
  }

  @Override
  public void inject(final SubscriptionFragment subscriptionFragment) {
    injectSubscriptionFragment(subscriptionFragment);
  }

  @Override
  public void inject(final WalletDiamondFragment walletDiamondFragment) {
    injectWalletDiamondFragment(walletDiamondFragment);
  }

  @Override
  public void inject(final WalletGencashFragment walletGencashFragment) {
    injectWalletGencashFragment(walletGencashFragment);
  }

  @Override
  public void inject(final WalletGencashCashoutFragment walletGencashCashoutFragment) {
    injectWalletGencashCashoutFragment(walletGencashCashoutFragment);
  }

  // The service gets network APIs and an account use case, but no view model factory or analytics.
  @Override
  public void inject(final RetrySendReceiptService retrySendReceiptService) {
    injectRetrySendReceiptService(retrySendReceiptService);
  }

  @Override
  public void inject(final BaseBottomSheetDialogFragment baseBottomSheetDialogFragment) {
    injectBaseBottomSheetDialogFragment(baseBottomSheetDialogFragment);
  }

  @Override
  public void inject(final BaseBlurDialogFragment baseBlurDialogFragment) {
    injectBaseBlurDialogFragment(baseBlurDialogFragment);
  }

  @Override
  public void inject(final MediaPageFragment mediaPageFragment) {
    injectMediaPageFragment(mediaPageFragment);
  }

  // MainApp gets a freshly built AppVersionHelper and AuthenticationUsecase on each call.
  private MainApp injectMainApp(MainApp instance) {
    MainApp_MembersInjector.injectAppVersionHelper(instance, getAppVersionHelper());
    MainApp_MembersInjector.injectAuthUsecase(instance, getAuthenticationUsecase());
    return instance;
  }

  // The view model factory and ClearUserDataUsecase are new per call; the analytics manager is the
  // scoped one.
  private BaseFragment injectBaseFragment(BaseFragment instance) {
    BaseFragment_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    BaseFragment_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
    BaseFragment_MembersInjector.injectClearUserDataUsecase(instance, getClearUserDataUsecase());
    BaseFragment_MembersInjector.injectGson(instance, DataModule_GenflixGsonFactory.genflixGson(dataModule));
    return instance;
  }

  // Same as the fragment case minus ClearUserDataUsecase.
  private BaseDialogFragment injectBaseDialogFragment(BaseDialogFragment instance) {
    BaseDialogFragment_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    BaseDialogFragment_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
    BaseDialogFragment_MembersInjector.injectGson(instance, DataModule_GenflixGsonFactory.genflixGson(dataModule));
    return instance;
  }

  // Activities get the fullest set: besides the fragment members they receive their own
  // AppVersionHelper and ConnectivityLiveData. Each getter runs in the order written and builds
  // its objects on this call.
  private BaseActivity injectBaseActivity(BaseActivity instance) {
    BaseActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    BaseActivity_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
    BaseActivity_MembersInjector.injectClearUserDataUsecase(instance, getClearUserDataUsecase());
    BaseActivity_MembersInjector.injectAppVersionHelper(instance, getAppVersionHelper());
    BaseActivity_MembersInjector.injectGson(instance, DataModule_GenflixGsonFactory.genflixGson(dataModule));
    BaseActivity_MembersInjector.injectConnectivityLiveData(instance, getConnectivityLiveData());
    return instance;
  }

  // Same calls as injectBaseFragment, through the BaseFragment members injector.
  private RegisterFragment injectRegisterFragment(RegisterFragment instance) {
    BaseFragment_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    BaseFragment_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
    BaseFragment_MembersInjector.injectClearUserDataUsecase(instance, getClearUserDataUsecase());
    BaseFragment_MembersInjector.injectGson(instance, DataModule_GenflixGsonFactory.genflixGson(dataModule));
    return instance;
  }

  private EmailLoginFragment injectEmailLoginFragment(EmailLoginFragment instance) {
    BaseFragment_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    BaseFragment_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
    BaseFragment_MembersInjector.injectClearUserDataUsecase(instance, getClearUserDataUsecase());
    BaseFragment_MembersInjector.injectGson(instance, DataModule_GenflixGsonFactory.genflixGson(dataModule));
    return instance;
  }

  private LoginOptionsFragment injectLoginOptionsFragment(LoginOptionsFragment instance) {
    BaseFragment_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    BaseFragment_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
    BaseFragment_MembersInjector.injectClearUserDataUsecase(instance, getClearUserDataUsecase());
    BaseFragment_MembersInjector.injectGson(instance, DataModule_GenflixGsonFactory.genflixGson(dataModule));
    return instance;
  }

  private PhoneOtpFragment injectPhoneOtpFragment(PhoneOtpFragment instance) {
    BaseFragment_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    BaseFragment_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
    BaseFragment_MembersInjector.injectClearUserDataUsecase(instance, getClearUserDataUsecase());
    BaseFragment_MembersInjector.injectGson(instance, DataModule_GenflixGsonFactory.genflixGson(dataModule));
    return instance;
  }

  // The player view needs only Gson; no view model factory or analytics are set.
  private GenflixPlayerView injectGenflixPlayerView(GenflixPlayerView instance) {
    GenflixPlayerView_MembersInjector.injectGson(instance, DataModule_GenflixGsonFactory.genflixGson(dataModule));
    return instance;
  }

  // Dialog base members plus a new RecentMediasStorage.
  private SubscriptionPromptDialogFragment injectSubscriptionPromptDialogFragment(
      SubscriptionPromptDialogFragment instance) {
    BaseDialogFragment_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    BaseDialogFragment_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
    BaseDialogFragment_MembersInjector.injectGson(instance, DataModule_GenflixGsonFactory.genflixGson(dataModule));
    SubscriptionPromptDialogFragment_MembersInjector.injectRecentMediasStorage(instance, getRecentMediasStorage());
    return instance;
  }

  private SubscriptionFromErrorDialogFragment injectSubscriptionFromErrorDialogFragment(
      SubscriptionFromErrorDialogFragment instance) {
    BaseDialogFragment_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    BaseDialogFragment_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
    BaseDialogFragment_MembersInjector.injectGson(instance, DataModule_GenflixGsonFactory.genflixGson(dataModule));
    SubscriptionFromErrorDialogFragment_MembersInjector.injectRecentMediasStorage(instance, getRecentMediasStorage());
    return instance;
  }

  // Only the app version use case is set; none of the base dialog members are.
  private AppUpdateDialogFragment injectAppUpdateDialogFragment(AppUpdateDialogFragment instance) {
    AppUpdateDialogFragment_MembersInjector.injectAppVersionStatusUsecase(instance, getAppVersionStatusUsecase());
    return instance;
  }

  // BaseDialogFragment members, a new RecentMediasStorage and a new UserManager.
  private SubscriptionFragment injectSubscriptionFragment(SubscriptionFragment instance) {
    BaseDialogFragment_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    BaseDialogFragment_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
    BaseDialogFragment_MembersInjector.injectGson(instance, DataModule_GenflixGsonFactory.genflixGson(dataModule));
    SubscriptionFragment_MembersInjector.injectRecentMediasStorage(instance, getRecentMediasStorage());
    SubscriptionFragment_MembersInjector.injectUserManager(instance, getUserManager());
    return instance;
  }

  // Base fragment members plus its own UserManager; the gencash, cashout and media page fragments
  // follow the same pattern.
  private WalletDiamondFragment injectWalletDiamondFragment(WalletDiamondFragment instance) {
    BaseFragment_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    BaseFragment_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
    BaseFragment_MembersInjector.injectClearUserDataUsecase(instance, getClearUserDataUsecase());
    BaseFragment_MembersInjector.injectGson(instance, DataModule_GenflixGsonFactory.genflixGson(dataModule));
    WalletDiamondFragment_MembersInjector.injectUserManager(instance, getUserManager());
    return instance;
  }

  private WalletGencashFragment injectWalletGencashFragment(WalletGencashFragment instance) {
    BaseFragment_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    BaseFragment_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
    BaseFragment_MembersInjector.injectClearUserDataUsecase(instance, getClearUserDataUsecase());
    BaseFragment_MembersInjector.injectGson(instance, DataModule_GenflixGsonFactory.genflixGson(dataModule));
    WalletGencashFragment_MembersInjector.injectUserManager(instance, getUserManager());
    return instance;
  }

  private WalletGencashCashoutFragment injectWalletGencashCashoutFragment(
      WalletGencashCashoutFragment instance) {
    BaseFragment_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    BaseFragment_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
    BaseFragment_MembersInjector.injectClearUserDataUsecase(instance, getClearUserDataUsecase());
    BaseFragment_MembersInjector.injectGson(instance, DataModule_GenflixGsonFactory.genflixGson(dataModule));
    WalletGencashCashoutFragment_MembersInjector.injectUserManager(instance, getUserManager());
    return instance;
  }

  // Uses the scoped subscription and loyalty APIs, the same objects BillingRepository receives,
  // plus a new UpdateUserAccountUsecase.
  private RetrySendReceiptService injectRetrySendReceiptService(RetrySendReceiptService instance) {
    RetrySendReceiptService_MembersInjector.injectSubscriptionApi(instance, subscriptionApiProvider.get());
    RetrySendReceiptService_MembersInjector.injectLoyaltyApi(instance, loyaltyApiProvider.get());
    RetrySendReceiptService_MembersInjector.injectUpdateUserAccountUsecase(instance, getUpdateUserAccountUsecase());
    return instance;
  }

  // Bottom sheets get view model factory, Gson and analytics; the setters here do not depend on
  // one another, so their order carries no meaning.
  private BaseBottomSheetDialogFragment injectBaseBottomSheetDialogFragment(
      BaseBottomSheetDialogFragment instance) {
    BaseBottomSheetDialogFragment_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    BaseBottomSheetDialogFragment_MembersInjector.injectGson(instance, DataModule_GenflixGsonFactory.genflixGson(dataModule));
    BaseBottomSheetDialogFragment_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
    return instance;
  }

  // Blur dialogs get only the view model factory and the analytics manager, no Gson.
  private BaseBlurDialogFragment injectBaseBlurDialogFragment(BaseBlurDialogFragment instance) {
    BaseBlurDialogFragment_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    BaseBlurDialogFragment_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
    return instance;
  }

  // Base fragment members plus a new UserManager for the media page.
  private MediaPageFragment injectMediaPageFragment(MediaPageFragment instance) {
    BaseFragment_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    BaseFragment_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
    BaseFragment_MembersInjector.injectClearUserDataUsecase(instance, getClearUserDataUsecase());
    BaseFragment_MembersInjector.injectGson(instance, DataModule_GenflixGsonFactory.genflixGson(dataModule));
    MediaPageFragment_MembersInjector.injectUserManager(instance, getUserManager());
    return instance;
  }

  // Collects the one required input. Example: builder().mainApp(app).build() returns a ready
  // component; mainApp(null) throws at once, and build() without a prior mainApp call throws
  // naming MainApp.
  private static final class Builder implements AppComponent.Builder {
    private MainApp mainApp;

    @Override
    public Builder mainApp(MainApp mainApp) {
      // Rejects null with a NullPointerException before storing; returning this allows chaining.
      this.mainApp = Preconditions.checkNotNull(mainApp);
      return this;
    }

    @Override
    public AppComponent build() {
      // Throws IllegalStateException if mainApp was never set.
      Preconditions.checkBuilderRequirement(mainApp, MainApp.class);
      // The four modules are created with no-argument constructors, so only mainApp comes from the
      // caller; each build() yields a new component with its own scoped instances.
      return new DaggerAppComponent(new AppModule(), new NetworkModule(), new DataModule(), new SharedPreferencesModule(), mainApp);
    }
  }
}
