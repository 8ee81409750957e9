/*
 * Shows package details: up to three recent gallery thumbnails and a list of benefit lines. Both
 * setters look up their views by id on every call. setBenefits clears the benefits container
 * first, so calling it again replaces the list instead of adding to it.
 */
package com.garderio.genflix.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garderio.genflix.R
import com.garderio.shared.ui.helper.inflate
import com.garderio.shared.ui.helper.loadRoundCornerCenterCropImage

class PackageDetailsView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
  defTheme: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defTheme) {

  private val cornerRadius by lazy {
    resources.getDimensionPixelSize(R.dimen.common_thumbnail_corner_radius)
  }

  init {
    inflate(R.layout.package_details_view, true)
  }

  fun setRecentGallery(thumbnails: Array<String>) {
    val imageViews = arrayOf(
      findViewById<ImageView>(R.id.ivLeft),
      findViewById<ImageView>(R.id.ivCenter),
      findViewById<ImageView>(R.id.ivRight)
    )
    var index = 0
    // Thumbnail i goes to imageViews[i] in left, center, right order. With two URLs, left and
    // center load, and right keeps whatever it showed before.
    thumbnails.forEach {
      imageViews[index].loadRoundCornerCenterCropImage(it, cornerRadius, 0)
      index++
    }
  }

  fun setBenefits(benefits: Array<String>) {
    findViewById<LinearLayout>(R.id.layoutBenefits).removeAllViews()

    benefits.forEach {
      // Each benefit line is inflated from its own item layout, which the cast requires to be a
      // TextView.
      val textView = findViewById<LinearLayout>(R.id.layoutBenefits).inflate(R.layout.package_benefit_item) as TextView
      textView.text = it
      findViewById<LinearLayout>(R.id.layoutBenefits).addView(textView)
    }
  }
}
