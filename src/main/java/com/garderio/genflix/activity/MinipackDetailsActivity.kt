/*
 * Hosts the minipack details screen in one of two modes. launchForPackage puts a package entity
 * and a parent package id in the Intent, while launchBlankIntent puts nothing. onCreate then picks
 * the package variant or the blank variant of the same fragment, depending on whether the entity
 * is present.
 */
package com.garderio.genflix.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.garderio.data.entity.NotSubscribedErrorEntity
import com.garderio.genflix.R
import com.garderio.genflix.fragment.SubscriptionMinipackDetailsFragment

class MinipackDetailsActivity : AppCompatActivity() {

    companion object {
        const val KEY_PRODUCT_PACKAGE_ENTITY_EXTRA = "KEY_PRODUCT_PACKAGE_ENTITY_EXTRA"
        const val KEY_PARENT_PACKAGE_ID_EXTRA = "KEY_PARENT_PACKAGE_ID_EXTRA"

        fun launchForPackage(srcActivity: Activity, item: NotSubscribedErrorEntity, parentPackageId: String): Intent =
                Intent(srcActivity, MinipackDetailsActivity::class.java).apply {
                    putExtra(KEY_PRODUCT_PACKAGE_ENTITY_EXTRA, item)
                    putExtra(KEY_PARENT_PACKAGE_ID_EXTRA, parentPackageId)
                }

        fun launchBlankIntent(srcActivity: Activity): Intent =
                Intent(srcActivity, MinipackDetailsActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_minipack_details)

        // Extras are read on every creation but used only on the first. A missing extras bundle
        // gives null for both values, which leads to the blank fragment.
        val productPackageEntity = intent.extras?.getParcelable<NotSubscribedErrorEntity>(KEY_PRODUCT_PACKAGE_ENTITY_EXTRA)
        val parentPackageId = intent.extras?.getString(KEY_PARENT_PACKAGE_ID_EXTRA)

        // The fragment is added only on first creation, since the fragment manager restores it
        // afterwards. A missing parent id becomes an empty string.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.fragment_container,
                if (productPackageEntity != null)
                    SubscriptionMinipackDetailsFragment.instantiateForPackage(productPackageEntity, parentPackageId ?: "")
                else
                    SubscriptionMinipackDetailsFragment.instantiateBlank()).commit()
    }
}
