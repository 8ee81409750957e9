/*
 * Lists the user's ongoing subscriptions and lets the user renew one through billing. On creation
 * it asks the billing view model for subscription packages and waits for the billing data
 * completion signal before observing the user account. Each account update gives every
 * subscription a price and a renew flag from billing data, then hands the list to the adapter.
 * Both view models are scoped to the host activity, so other fragments in that activity share
 * their state. The adapter calls back into this fragment when a renew or details button is tapped.
 */
package com.garderio.genflix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garderio.data.entity.SubscriptionEntity2
import com.garderio.data.entity.UserEntity
import com.garderio.genflix.R
import com.garderio.genflix.navigator.ProfileNavigator
import com.garderio.genflix.ui.adapter.ExistingSubscriptionAdapter
import com.garderio.genflix.ui.adapter.ExistingSubscriptionInterface
import com.garderio.genflix.viewmodel.BillingViewModel
import com.garderio.genflix.viewmodel.ProfileViewModel

import timber.log.Timber

class SubscriptionOngoingFragment : BaseFragment(), ExistingSubscriptionInterface {

    private lateinit var profileViewModel: ProfileViewModel

    private lateinit var billingViewModel: BillingViewModel

    private lateinit var ongoingSubsAdapter: ExistingSubscriptionAdapter

    var activityLevelNavigator: ProfileNavigator? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Activity scope means this fragment and any sibling fragment that asks for the same view
        // model class get the same instance.
        profileViewModel = ViewModelProviders.of(requireActivity(), viewModelFactory)
            .get(ProfileViewModel::class.java)
        billingViewModel = ViewModelProviders.of(requireActivity(), viewModelFactory)
            .get(BillingViewModel::class.java)

        billingViewModel.getSubscriptionPackages()
        // The user account is only observed once the billing data has been fully loaded
        billingViewModel.dataCompletionMediatorLiveData.observe(this, object :
            androidx.lifecycle.Observer<Boolean> {
            override fun onChanged(aBoolean: Boolean) {
                if (aBoolean) {
                    // LiveData ignores a repeat registration of the same observer with the same
                    // owner, so later true values do not stack extra observers.
                    profileViewModel.liveUserAccount.observe(this@SubscriptionOngoingFragment, accountObserver)
                }
            }
        })

        // Created once per fragment instance, so the same adapter is reattached whenever the view
        // is recreated.
        ongoingSubsAdapter = ExistingSubscriptionAdapter(this)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_subscription_ongoing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.userOngoingSubscriptionsRecyclerView).apply {
            layoutManager = LinearLayoutManager(requireActivity(),
                LinearLayoutManager.VERTICAL, false)
        }

        requireView().findViewById<RecyclerView>(R.id.userOngoingSubscriptionsRecyclerView).apply {
            adapter = ongoingSubsAdapter
        }

    }

    override fun onResume() {
        super.onResume()
        // Checks the grandparent, not the direct parent: the screen name depends on whether this
        // page sits inside the transaction history container two levels up.
        if (parentFragment?.parentFragment is TransactionHistoryContainerFragment) {
            analyticsManager.trackScreenView("SubscriptionTransactionHistory")
        } else {
            analyticsManager.trackScreenView("OnGoingSubscription")
        }
    }

    private val accountObserver = object : androidx.lifecycle.Observer<UserEntity?> {
        override fun onChanged(entity: UserEntity?) {
            updateStateUI(entity)
        }
    }

    private fun updateStateUI(result: UserEntity?) {
        result?.run {
            // A null subscription list skips this step, but the null is still passed to the
            // adapter below.
            this.account.subscriptions?.let { subscription ->
                subscription.forEach {
                    it.packagePrice = "${billingViewModel.getPackagePriceForSubscription(it)}"

                    // Renew is offered only when billing has SKU details whose id matches this
                    // package; onRenewButtonClicked repeats the same lookup when the button is
                    // tapped.
                    it.hasRenewAction = billingViewModel.matchSubscriptionIdForSkuDetails(it.packageId) != null
                }
            }

            ongoingSubsAdapter.submitList(this.account.subscriptions)
        }
    }

    companion object {
        fun instantiate(): SubscriptionOngoingFragment {
            return SubscriptionOngoingFragment()
        }
    }

    override fun onRenewButtonClicked(subscriptionEntity2: SubscriptionEntity2) {
        val skuDetails = billingViewModel.matchSubscriptionIdForSkuDetails(subscriptionEntity2.packageId)
        // With no matching SKU details the tap does nothing.
        if (skuDetails != null) {
            billingViewModel.makePurchase(requireActivity(), skuDetails)
        }
    }

    override fun onDetailsButtonClicked(subscriptionEntity2: SubscriptionEntity2) {
        // Only logs the mapped entity; no navigation happens here.
        Timber.i("as not subscribed error entity ${subscriptionEntity2.mapAsNotSubscribedErrorEntity()}")

    }

}
