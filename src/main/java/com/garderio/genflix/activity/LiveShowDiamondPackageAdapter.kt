/*
 * Diamond package grid for the live show player. A tap prepares a purchase through the player
 * activity's billing and always records the selection.
 */
package com.garderio.genflix.activity

import com.google.android.material.button.MaterialButton
import com.garderio.data.entity.ProductPackageEntity
import com.garderio.genflix.R
import com.garderio.genflix.ui.adapter.DiamondPackageAdapter
import com.garderio.shared.ui.helper.setVisibleOrGone

class LiveShowDiamondPackageAdapter(
    private val activity: LiveShowPlayerActivity,
    spanCount: Int
) : DiamondPackageAdapter(spanCount) {

    override fun onDiamondPackageClicked(item: ProductPackageEntity) {
        super.onDiamondPackageClicked(item)
        // only packages purchasable through Google Play get the purchase button
        if (item.payments?.play != null) {
            // Looks up the billing SKU details by the package id as an Int and keeps them on the
            // activity.
            activity.selectedSkuDetails = activity.billingViewModel.matchSubscriptionIdForSkuDetails(item.id.toInt())
            activity.diamondPopUpView.findViewById<MaterialButton>(R.id.btPurchaseDiamond).apply {
                // The button text comes from a format string with the currency and the price as a
                // float.
                text = (activity.getString(
                    R.string.pay_diamond_label, item.currency,
                    item.price.toFloat()
                ))
                setVisibleOrGone(true)
            }
        }
        activity.trackSelectPackageDiamond(item)
    }
}
