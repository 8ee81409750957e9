/*
 * Passes each non-null package list it observes to the diamond adapter's submitList; null
 * emissions are skipped.
 */
package com.garderio.genflix.activity

import androidx.lifecycle.Observer
import com.garderio.data.entity.ProductPackageEntity

class DiamondPackageListObserver(
    private val diamondPackageAdapter: LiveShowDiamondPackageAdapter
) : Observer<List<ProductPackageEntity>?> {

    override fun onChanged(products: List<ProductPackageEntity>?) {
        if (products != null) {
            this.diamondPackageAdapter.submitList(products)
        }
    }
}
