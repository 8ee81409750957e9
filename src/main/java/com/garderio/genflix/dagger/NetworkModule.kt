/*
 * Builds three Retrofit instances and creates each API interface from one of them, chosen by
 * @Named qualifier. Each Retrofit provider receives its own fresh OkHttpClient.Builder and
 * Retrofit.Builder, adds its header interceptors and builds a client, so headers added for one
 * client never reach another. The APIs are @Singleton, so each is created once per component.
 */
package com.garderio.genflix.dagger

import android.content.Context
import com.garderio.data.retrofit.AppSettingsApi
import com.garderio.data.retrofit.CatalogApi
import com.garderio.data.retrofit.HistoryApi
import com.garderio.data.retrofit.LoyaltyApi
import com.garderio.data.retrofit.RefreshTokenApi
import com.garderio.data.retrofit.SubscriptionApi
import com.garderio.data.retrofit.UserApi
import com.garderio.genflix.BuildConfig
import com.garderio.shared.manager.UserManager
import com.garderio.shared.retrofit.authenticator.RefreshTokenAuthenticator
import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The HTTP clients and Retrofits of the APIs. Every base URL is BuildConfig.BASE_URL. The main
 * Retrofit sends the user's access token and refreshes it on a 401; the catalog one also sends the
 * device's language; the mock one sends no token.
 */
@Module
class NetworkModule {

    /**
     * Unscoped, so Dagger calls this for each injection and every Retrofit gets a new builder;
     * connect and read each time out after 30 seconds.
     */
    @Provides
    fun okhttpBuilder(context: Context): OkHttpClient.Builder = OkHttpClient.Builder()
        .cache(Cache(context.cacheDir, CACHE_SIZE))
        .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)

    /**
     * Also unscoped, so setting client() on one Retrofit.Builder leaves the others untouched.
     */
    @Provides
    fun providesBaseRetrofitBuilder(gson: Gson): Retrofit.Builder = Retrofit.Builder()
        .baseUrl(BuildConfig.BASE_URL)
        .addConverterFactory(GsonConverterFactory.create(gson))

    @Provides
    fun providesCommonInterceptor(userManager: UserManager): Interceptor = Interceptor { chain ->
        chain.proceed(chain.request().newBuilder().header("Accept", "application/json").build())
    }

    /**
     * The token is read on each request, so a token stored after login or refresh is used from the
     * next call on.
     */
    @Provides
    @Named("auth")
    fun providesAuthorizationInterceptor(userManager: UserManager): Interceptor = Interceptor { chain ->
        val accessToken = userManager.getAccessToken()
        // Without a token the request goes out unchanged; with one, the token is the whole
        // Authorization value, as no scheme prefix is added here.
        chain.proceed(
            if (accessToken == null) chain.request()
            else chain.request().newBuilder().header("Authorization", accessToken).build()
        )
    }

    /**
     * Reads the default locale per request, e.g. "en" for English, so a locale change applies to
     * the next call.
     */
    @Provides
    @Named("locale")
    fun providesLanguageInterceptor(): Interceptor = Interceptor { chain ->
        chain.proceed(chain.request().newBuilder().header("Accept-Language", Locale.getDefault().language).build())
    }

    /**
     * No authenticator is set, so a 401 on this client goes straight back to the caller.
     */
    @Provides
    @Singleton
    @Named("mock")
    fun providesMockRetrofit(
        httpClientBuilder: OkHttpClient.Builder,
        retrofitBuilder: Retrofit.Builder,
        commonInterceptor: Interceptor
    ): Retrofit = retrofitBuilder.client(httpClientBuilder.addInterceptor(commonInterceptor).build()).build()

    @Provides
    @Singleton
    fun providesRetrofit(
        httpClientBuilder: OkHttpClient.Builder,
        retrofitBuilder: Retrofit.Builder,
        commonInterceptor: Interceptor,
        @Named("auth") authInterceptor: Interceptor,
        tokenAuthenticator: RefreshTokenAuthenticator
    ): Retrofit = retrofitBuilder.client(
        httpClientBuilder.addInterceptor(commonInterceptor)
            .addInterceptor(authInterceptor)
            .authenticator(tokenAuthenticator)
            .build()
    ).build()

    /**
     * Sends the token but sets no authenticator, so a 401 from the catalog is not retried with a
     * refreshed token.
     */
    @Provides
    @Singleton
    @Named("catalog")
    fun providesCatalogRetrofit(
        httpClientBuilder: OkHttpClient.Builder,
        retrofitBuilder: Retrofit.Builder,
        @Named("locale") localeInterceptor: Interceptor,
        commonInterceptor: Interceptor,
        @Named("auth") authInterceptor: Interceptor
    ): Retrofit = retrofitBuilder.client(
        httpClientBuilder.addInterceptor(localeInterceptor)
            .addInterceptor(commonInterceptor)
            .addInterceptor(authInterceptor)
            .build()
    ).build()

    @Provides
    @Singleton
    fun settingsApi(@Named("mock") retrofit: Retrofit): AppSettingsApi = retrofit.create(AppSettingsApi::class.java)

    /**
     * On the mock client, a 401 on the refresh call itself cannot start another refresh through
     * the main client's authenticator.
     */
    @Provides
    @Singleton
    fun refreshTokenApi(@Named("mock") retrofit: Retrofit): RefreshTokenApi = retrofit.create(RefreshTokenApi::class.java)

    @Provides
    @Singleton
    fun providesUserHttpService(retrofit: Retrofit): UserApi = retrofit.create(UserApi::class.java)

    @Provides
    @Singleton
    fun catalogApi(@Named("catalog") retrofit: Retrofit): CatalogApi = retrofit.create(CatalogApi::class.java)

    @Provides
    @Singleton
    fun historyApi(retrofit: Retrofit): HistoryApi = retrofit.create(HistoryApi::class.java)

    @Provides
    @Singleton
    fun subscriptionApi(retrofit: Retrofit): SubscriptionApi = retrofit.create(SubscriptionApi::class.java)

    @Provides
    @Singleton
    fun loyaltyApi(retrofit: Retrofit): LoyaltyApi = retrofit.create(LoyaltyApi::class.java)

    companion object {
        // 10 * 1024 * 1024 = 10,485,760 bytes, the most the HTTP cache may keep on disk.
        private const val CACHE_SIZE = 10L * 1024 * 1024
        private const val TIMEOUT_SECONDS = 30L
    }
}
