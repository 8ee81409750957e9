/*
 * Fills a comment row with the author's avatar, name and comment text from a comment response
 * entity.
 */
package com.garderio.genflix.ui.viewholder

import android.view.View

import androidx.emoji.widget.EmojiTextView
import androidx.recyclerview.widget.RecyclerView

import com.garderio.data.entity.CommentResponseEntity
import com.garderio.genflix.R
import com.garderio.genflix.ui.widget.AvatarRoundedImageView

import kotlinx.android.extensions.LayoutContainer

class CommentVH(
    override val containerView: View
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    private lateinit var commentResponse: CommentResponseEntity

    fun bind(commentResponseEntity: CommentResponseEntity) {
        this.commentResponse = commentResponseEntity

        // The avatar view gets the first non-null of the profile's avatar, name and email. A
        // profile with no avatar still passes its name or email, and a missing profile passes
        // null.
        itemView.findViewById<AvatarRoundedImageView>(R.id.ivComment).setValues(commentResponseEntity.profile?.avatar ?: commentResponse.profile?.name ?: commentResponse.profile?.email)
        itemView.findViewById<EmojiTextView>(R.id.tvName).text = commentResponseEntity.profile?.name
        itemView.findViewById<EmojiTextView>(R.id.tvComment).text = commentResponseEntity.data


    }
}
