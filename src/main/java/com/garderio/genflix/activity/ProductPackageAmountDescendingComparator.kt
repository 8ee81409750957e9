/*
 * Orders product packages by amount, largest first; for example, 100 comes before 50.
 */
package com.garderio.genflix.activity

import com.garderio.data.entity.ProductPackageEntity

class ProductPackageAmountDescendingComparator : Comparator<ProductPackageEntity> {
    override fun compare(a: ProductPackageEntity, b: ProductPackageEntity) = compareValues(b.amount, a.amount)
}
