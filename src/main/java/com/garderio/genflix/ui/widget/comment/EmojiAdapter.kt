/*
 * Shows a fixed list of emoji strings as tappable cells in a RecyclerView. Each holder is inflated
 * from layout_emoji and shares one size and one listener. On bind it sets the size, the text and a
 * click handler that reports that cell's string.
 */
package com.garderio.genflix.ui.widget.comment

import android.view.View
import android.view.ViewGroup
import androidx.emoji.widget.EmojiTextView
import androidx.recyclerview.widget.RecyclerView
import com.garderio.genflix.R
import com.garderio.shared.ui.helper.inflate
import kotlinx.android.extensions.LayoutContainer

class EmojiAdapter(val data: List<String>,
                   val emojiSize: Int,
                   val listener: EmojiSelectedListener) : RecyclerView.Adapter<EmojiAdapter.EmojiVH>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiVH {
        return EmojiVH(parent.inflate(R.layout.layout_emoji), emojiSize, listener)
    }

    override fun onBindViewHolder(holder: EmojiVH, position: Int) {
        holder.bind(data[position])
    }

    override fun getItemCount() = data.size

    class EmojiVH(override val containerView: View, val emojiSize: Int, val listener: EmojiSelectedListener)
        : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(data: String) {
            containerView.findViewById<EmojiTextView>(R.id.emojiText).setTextSize(emojiSize.toFloat())
            containerView.findViewById<EmojiTextView>(R.id.emojiText).text = data
            // Rebinding replaces the handler, so a recycled holder reports the item it currently
            // shows.
            containerView.findViewById<EmojiTextView>(R.id.emojiText).setOnClickListener { listener.onClickEmoji(data) }
        }

    }


    interface EmojiSelectedListener {
        fun onClickEmoji(emojiCode: String)
    }
}
