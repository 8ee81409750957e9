/*
 * Declares the app-wide Dagger graph built from six modules, plus the members-injection entry
 * points through which the app, activities, fragments, dialogs, the player view and a service get
 * their @Inject fields. The graph is created through the nested Builder, which must receive the
 * MainApp instance before build(). AppModule derives Context and Application from that instance.
 * Dagger picks an inject overload by the argument's static type and fills only fields declared on
 * that type and its supertypes. A subclass passed as BaseFragment therefore gets no injection of
 * its own fields.
 */
package com.garderio.genflix.dagger

import com.garderio.data.dagger.DataModule
import com.garderio.genflix.MainApp
import com.garderio.genflix.activity.BaseActivity
import com.garderio.genflix.fragment.AppUpdateDialogFragment
import com.garderio.genflix.fragment.BaseBlurDialogFragment
import com.garderio.genflix.fragment.BaseBottomSheetDialogFragment
import com.garderio.genflix.fragment.BaseDialogFragment
import com.garderio.genflix.fragment.BaseFragment
import com.garderio.genflix.fragment.EmailLoginFragment
import com.garderio.genflix.fragment.LoginOptionsFragment
import com.garderio.genflix.fragment.MediaPageFragment
import com.garderio.genflix.fragment.PhoneOtpFragment
import com.garderio.genflix.fragment.RegisterFragment
import com.garderio.genflix.fragment.SubscriptionFragment
import com.garderio.genflix.fragment.SubscriptionFromErrorDialogFragment
import com.garderio.genflix.fragment.SubscriptionPromptDialogFragment
import com.garderio.genflix.fragment.WalletDiamondFragment
import com.garderio.genflix.fragment.WalletGencashCashoutFragment
import com.garderio.genflix.fragment.WalletGencashFragment
import com.garderio.genflix.player.view.GenflixPlayerView
import com.garderio.genflix.service.RetrySendReceiptService
import com.garderio.shared.dagger.SharedPreferencesModule
import com.garderio.shared.dagger.ViewModelFactoryModule

import dagger.BindsInstance
import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = [AppModule::class, ViewModelFactoryModule::class, ViewModelModule::class, NetworkModule::class,
    DataModule::class,
    SharedPreferencesModule::class])
interface AppComponent {

    @Component.Builder
    interface Builder {

        /**
         * The instance given here is bound into the graph as MainApp, so every provider that asks
         * for MainApp receives this exact object.
         */
        @BindsInstance
        fun mainApp(application: MainApp): Builder

        fun build(): AppComponent
    }

    fun inject(application: MainApp)

    // Activities
    fun inject(activity: BaseActivity)

    // Fragment
    fun inject(fragment: BaseFragment)
    fun inject(blurDialogFragment: BaseBlurDialogFragment)
    fun inject(dialogFragment: BaseDialogFragment)
    fun inject(baseBottomSheetDialogFragment: BaseBottomSheetDialogFragment)
    fun inject(emailLoginFragment: EmailLoginFragment)
    fun inject(loginOptionsFragment: LoginOptionsFragment)
    fun inject(registerFragment: RegisterFragment)
    fun inject(phoneOtpFragment: PhoneOtpFragment)
    fun inject(mediaPageFragment: MediaPageFragment)
    fun inject(walletGencashFragment: WalletGencashFragment)
    fun inject(walletGencashCashoutFragment: WalletGencashCashoutFragment)
    fun inject(walletDiamondFragment: WalletDiamondFragment)
    fun inject(subscriptionFragment: SubscriptionFragment)

    fun inject(dialogFragment: SubscriptionPromptDialogFragment)
    fun inject(dialogFragment: SubscriptionFromErrorDialogFragment)
    fun inject(dialog: AppUpdateDialogFragment)

    // Player
    fun inject(genflixPlayerView: GenflixPlayerView)

    fun inject(retrySendReceiptService: RetrySendReceiptService)

}
