/*
 * Registers screen ViewModels in a Dagger map multibinding. Every @Binds @IntoMap method pairs the
 * class named in @ViewModelKey with that class's own implementation, exposed as ViewModel. Dagger
 * merges these entries into a single map keyed by class, available within AppComponent, which also
 * includes ViewModelFactoryModule. Each bound ViewModel must itself be constructible by Dagger, or
 * the graph fails to compile. Two methods with the same key are a compile-time duplicate error.
 * Method names such as liveRtmpViewModel or vodPlayerViewModel play no part in lookup; only the
 * key and the parameter type matter. To add a screen, copy the pattern with a new key.
 */
package com.garderio.genflix.dagger

import androidx.lifecycle.ViewModel

import com.garderio.genflix.player.PlayerViewModel
import com.garderio.genflix.viewmodel.AuthenticationViewModel
import com.garderio.genflix.viewmodel.BillingViewModel
import com.garderio.genflix.viewmodel.CommentViewModel
import com.garderio.genflix.viewmodel.HistoryViewModel
import com.garderio.genflix.viewmodel.HomeViewModel
import com.garderio.genflix.viewmodel.LiveShowViewModel
import com.garderio.genflix.viewmodel.LiveTvPageViewModel
import com.garderio.genflix.viewmodel.MainViewModel
import com.garderio.genflix.viewmodel.MediaPageViewModel
import com.garderio.genflix.viewmodel.MinipackDetailsViewModel
import com.garderio.genflix.viewmodel.MovieDetailsViewModel
import com.garderio.genflix.viewmodel.PlaylistViewModel
import com.garderio.genflix.viewmodel.ProfileViewModel
import com.garderio.genflix.viewmodel.PublicProfileViewModel
import com.garderio.genflix.viewmodel.SearchViewModel
import com.garderio.genflix.viewmodel.SeriesDetailsViewModel
import com.garderio.genflix.viewmodel.ShareViewModel
import com.garderio.genflix.viewmodel.ShowViewModel
import com.garderio.genflix.viewmodel.SingleSearchViewModel
import com.garderio.genflix.viewmodel.TransactionViewModel
import com.garderio.genflix.viewmodel.VoucherRedeemViewModel
import com.garderio.genflix.viewmodel.WalletGencashViewModel
import com.garderio.shared.dagger.ViewModelKey

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class ViewModelModule {

    /**
     * Authentication
     */
    @Binds
    @IntoMap
    @ViewModelKey(AuthenticationViewModel::class)
    internal abstract fun authenticationViewModel(authenticationViewModel: AuthenticationViewModel): ViewModel

    /**
     * Billing
     */
    @Binds
    @IntoMap
    @ViewModelKey(BillingViewModel::class)
    internal abstract fun billingViewModel(billingViewModel: BillingViewModel): ViewModel

    /**
     * Comment
     */
    @Binds
    @IntoMap
    @ViewModelKey(CommentViewModel::class)
    internal abstract fun commentViewModel(commentViewModel: CommentViewModel): ViewModel

    /**
     * History
     */
    @Binds
    @IntoMap
    @ViewModelKey(HistoryViewModel::class)
    internal abstract fun historyViewModel(historyViewModel: HistoryViewModel): ViewModel

    /**
     * Home
     */
    @Binds
    @IntoMap
    @ViewModelKey(HomeViewModel::class)
    internal abstract fun homeViewModel(homeViewModel: HomeViewModel): ViewModel

    /**
     * Live Show
     */
    @Binds
    @IntoMap
    @ViewModelKey(LiveShowViewModel::class)
    internal abstract fun liveRtmpViewModel(liveShowViewModel: LiveShowViewModel): ViewModel

    /**
     * Live TV page
     */
    @Binds
    @IntoMap
    @ViewModelKey(LiveTvPageViewModel::class)
    internal abstract fun liveTvPageViewModel(liveTvPageViewModel: LiveTvPageViewModel): ViewModel

    /**
     * Main
     */
    @Binds
    @IntoMap
    @ViewModelKey(MainViewModel::class)
    internal abstract fun mainViewModel(mainViewModel: MainViewModel): ViewModel

    /**
     * MediaPage
     */
    @Binds
    @IntoMap
    @ViewModelKey(MediaPageViewModel::class)
    internal abstract fun mediaHomeViewModel(mediaPageViewModel: MediaPageViewModel): ViewModel

    /**
     * Minipack Details
     */
    @Binds
    @IntoMap
    @ViewModelKey(MinipackDetailsViewModel::class)
    internal abstract fun minipackDetailsViewModel(minipackDetailsViewModel: MinipackDetailsViewModel): ViewModel

    /**
     * Movie Details
     */
    @Binds
    @IntoMap
    @ViewModelKey(MovieDetailsViewModel::class)
    internal abstract fun movieDetailsViewModel(movieDetailsViewModel: MovieDetailsViewModel): ViewModel

    /**
     * Playlist
     */
    @Binds
    @IntoMap
    @ViewModelKey(PlaylistViewModel::class)
    internal abstract fun playlistViewModel(playlistViewModel: PlaylistViewModel): ViewModel

    /**
     * Profile
     */
    @Binds
    @IntoMap
    @ViewModelKey(ProfileViewModel::class)
    internal abstract fun profileViewModel(profileViewModel: ProfileViewModel): ViewModel

    /**
     * Public Profile
     */
    @Binds
    @IntoMap
    @ViewModelKey(PublicProfileViewModel::class)
    internal abstract fun publicProfileViewModel(publicProfileViewModel: PublicProfileViewModel): ViewModel

    /**
     * Search
     */
    @Binds
    @IntoMap
    @ViewModelKey(SearchViewModel::class)
    internal abstract fun searchViewModel(searchViewModel: SearchViewModel): ViewModel

    /**
     * Series Details
     */
    @Binds
    @IntoMap
    @ViewModelKey(SeriesDetailsViewModel::class)
    internal abstract fun seriesDetailsViewModel(seriesDetailsViewModel: SeriesDetailsViewModel): ViewModel

    /**
     * Share
     */
    @Binds
    @IntoMap
    @ViewModelKey(ShareViewModel::class)
    internal abstract fun shareViewModel(shareViewModel: ShareViewModel): ViewModel

    /**
     * Show
     */
    @Binds
    @IntoMap
    @ViewModelKey(ShowViewModel::class)
    internal abstract fun showViewModel(showViewModel: ShowViewModel): ViewModel

    /**
     * Single Search
     */
    @Binds
    @IntoMap
    @ViewModelKey(SingleSearchViewModel::class)
    internal abstract fun singleSearchViewModel(singleSearchViewModel: SingleSearchViewModel): ViewModel

    /**
     * Transaction
     */
    @Binds
    @IntoMap
    @ViewModelKey(TransactionViewModel::class)
    internal abstract fun transactionViewModel(transactionViewModel: TransactionViewModel): ViewModel

    /**
     * VOD Player
     */
    @Binds
    @IntoMap
    @ViewModelKey(PlayerViewModel::class)
    internal abstract fun vodPlayerViewModel(playerViewModel: PlayerViewModel): ViewModel

    /**
     * Voucher Redeem
     */
    @Binds
    @IntoMap
    @ViewModelKey(VoucherRedeemViewModel::class)
    internal abstract fun voucherRedeemViewModel(voucherRedeemViewModel: VoucherRedeemViewModel): ViewModel

    /**
     * Wallet Gencash
     */
    @Binds
    @IntoMap
    @ViewModelKey(WalletGencashViewModel::class)
    internal abstract fun walletGencashViewModel(walletGencashViewModel: WalletGencashViewModel): ViewModel

}
