/*
 * Shows a titled grid of media results with an optional "see all" button. The init block inflates
 * the layout, sets up the RecyclerView with a grid layout and a MediaAdapter, and reads an
 * optional title attribute. The adapter reports item clicks to this view, which forwards them to
 * onClickMedia. Data arrives through setMedias or appendResult, and both pass it straight to the
 * adapter.
 */
package com.garderio.genflix.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.View.OnClickListener
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garderio.data.entity.MediaEntity
import com.garderio.data.model.Result
import com.garderio.genflix.R
import com.garderio.genflix.ui.adapter.MediaAdapter
import com.garderio.shared.ui.helper.inflate
import com.garderio.shared.ui.helper.setVisibleOrGone
import com.garderio.shared.ui.widget.OnListingItemClickListener

class GeneralSearchResultView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes), OnListingItemClickListener<MediaEntity>, OnClickListener {

  /**
   * This value is first read inside init, when the adapter is created, so the lazy lookup runs
   * during construction.
   */
  private val cornerRadius by lazy {
    resources.getDimensionPixelSize(R.dimen.common_thumbnail_corner_radius)
  }

  private val adapter: MediaAdapter

  var onClickMedia: OnListingItemClickListener<in MediaEntity>? = null
  override fun onListingItemClick(adapterPosition: Int, data: MediaEntity?) {
    onClickMedia?.onListingItemClick(adapterPosition, data)
  }

  var onClickSeeAll: OnClickListener? = null
    set(value) {
      // A non-null listener shows the title and the button, and null hides both, including a title
      // set from XML.
      findViewById<TextView>(R.id.tvTitle).setVisibleOrGone(value != null)
      findViewById<TextView>(R.id.btSeeAll).setVisibleOrGone(value != null)
      // This replaces the listener set in init. After any assignment, button clicks go straight to
      // the new value, and onClick below is no longer reached.
      findViewById<TextView>(R.id.btSeeAll).setOnClickListener(value)
      field = value
    }

  override fun onClick(v: View?) {
    if (v == findViewById<TextView>(R.id.btSeeAll)) {
      onClickSeeAll?.onClick(v)
    }
  }

  init {
    inflate(R.layout.search_result_view_general, true)

    // The span comes from an integer resource; a value of 3 puts three items on each row.
    val columnCount = resources.getInteger(R.integer.playlist_grid_span_count)
    val layoutManager = GridLayoutManager(context, columnCount)
    findViewById<RecyclerView>(R.id.rcvResult).layoutManager = layoutManager
    adapter = MediaAdapter(this, R.layout.playlist_listing_item, cornerRadius)
    findViewById<RecyclerView>(R.id.rcvResult).adapter = adapter
    findViewById<RecyclerView>(R.id.rcvResult).isNestedScrollingEnabled = false
    findViewById<TextView>(R.id.btSeeAll).setOnClickListener(this)

    attrs?.let { attrs ->
      context.obtainStyledAttributes(
        attrs, R.styleable.GeneralSearchResultView
      ).apply {
        // Without the attribute, the title keeps the visibility its layout gives it. recycle runs
        // after the read to release the TypedArray.
        getString(R.styleable.GeneralSearchResultView_title)?.let { title ->
          findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
          findViewById<TextView>(R.id.tvTitle).text = title
        }
        recycle()
      }
    }
  }

  fun setMedias(medias: List<MediaEntity>) {
    adapter.setMedias(medias)
  }

  fun appendResult(data: Result<Pair<List<MediaEntity>, Int>>) {
    adapter.append(data)
  }
}
