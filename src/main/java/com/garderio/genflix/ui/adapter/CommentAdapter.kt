/*
 * Shows comment entities in a RecyclerView, in the order they were appended, and rebinds the whole
 * list after each append.
 */
package com.garderio.genflix.ui.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garderio.data.entity.CommentResponseEntity
import com.garderio.genflix.ui.viewholder.CommentVH
import com.garderio.shared.ui.helper.inflate

class CommentAdapter(
    private val itemLayoutRes: Int
) : RecyclerView.Adapter<CommentVH>() {
    private val comments = mutableListOf<CommentResponseEntity>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentVH {
        val view = parent.inflate(itemLayoutRes)
        return CommentVH(view)
    }

    override fun getItemCount(): Int {
        return comments.size
    }

    override fun onBindViewHolder(holder: CommentVH, position: Int) {
        val entity = comments[position]
        holder.bind(entity)
    }

    /**
     * Appends a single comment at the end and refreshes everything, unlike addComment, which
     * appends a batch.
     */
    fun setComment(items: CommentResponseEntity) {
        comments.add(items)
        notifyDataSetChanged()
    }

    fun addComment(items: List<CommentResponseEntity>) {
        comments.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Empties the list without notifying, so rows stay on screen until the next notify call.
     */
    fun clearComments() {
        comments.clear()
    }
}
