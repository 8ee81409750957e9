/*
 * Declares the callbacks for the two actions on an existing subscription row, each receiving that
 * row's entity.
 */
package com.garderio.genflix.ui.adapter

import com.garderio.data.entity.SubscriptionEntity2

interface ExistingSubscriptionInterface {

    fun onDetailsButtonClicked(subscriptionEntity2: SubscriptionEntity2)
    fun onRenewButtonClicked(subscriptionEntity2: SubscriptionEntity2)

}
