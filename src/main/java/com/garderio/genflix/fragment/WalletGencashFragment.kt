/*
 * Shows the user's GenCash balance and its converted currency value, and hands the cash-out button
 * to a navigator that the host sets. `onCreate` injects the dependencies, then obtains the profile
 * view model and observes its live account with this fragment as the lifecycle owner. Each account
 * emission goes to `updateProfileGencash`, which stores the balance and formats both text views.
 */
package com.garderio.genflix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.garderio.data.entity.UserEntity
import com.garderio.genflix.MainApp
import com.garderio.genflix.R
import com.garderio.genflix.navigator.ProfileNavigator
import com.garderio.genflix.viewmodel.ProfileViewModel
import com.garderio.shared.manager.UserManager
import kotlinx.android.synthetic.main.fragment_gencash.*
import java.util.Locale
import javax.inject.Inject

class WalletGencashFragment : BaseFragment() {

    @Inject
    lateinit var userManager: UserManager

    /**
     * Holds the last shown balance. Only `updateProfileGencash` changes it.
     */
    private var gencashAmount = 0
    private var accountLiveData: LiveData<UserEntity>? = null

    private lateinit var profileViewModel: ProfileViewModel

    /**
     * Set by the host. When it is null, the cash-out tap does nothing. It is cleared in `onDetach`
     * so the fragment stops referencing the host.
     */
    var profileNavigator: ProfileNavigator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val appComponent = ( requireActivity().application as MainApp).appComponent
        appComponent.inject(this)

        accountLiveData = userManager.userAccountLiveData

        profileViewModel = ViewModelProviders.of(this, viewModelFactory).get(ProfileViewModel::class.java)
        // The observer receives the current account and later changes while the fragment is at
        // least started.
        profileViewModel.liveUserAccount.observe(this, accountObserver)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_gencash, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btCashout.setOnClickListener {
            profileNavigator?.openCashout()
        }
    }

    override fun onDetach() {
        super.onDetach()
        profileNavigator = null
    }

    override fun onResume() {
        super.onResume()
        analyticsManager.trackScreenView("GenCash")
    }

    private val accountObserver = Observer<UserEntity?> { account ->
        updateProfileGencash(account)
    }

    /**
     * A null user leaves the displayed numbers unchanged.
     */
    private fun updateProfileGencash(user :UserEntity?) {
        if (user != null) {
            this.gencashAmount = user.account.gencash
            tvGencashNumber.text= String.format(
                Locale.getDefault(), "%,d", gencashAmount
            )
            // The converted value is the balance times 100. For example, 1250 GenCash shows as
            // "125,000" inside the converted_currency string in an English locale.
            tvCurrencyNumber.text = getString(R.string.converted_currency,
                String.format(
                    Locale.getDefault(),"%,d", gencashAmount * 100 ))
        }
    }

    companion object {
        fun instantiate() = WalletGencashFragment()
    }
}
