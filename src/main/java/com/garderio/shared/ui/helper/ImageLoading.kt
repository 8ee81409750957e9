package com.garderio.shared.ui.helper

import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener

/*
 * Glide loaders. Each request is tied to the image view, so a newer load into the same view
 * cancels the older one, and a null url shows the placeholder (or nothing).
 */

fun ImageView.loadImage(url: String?, placeholder: Drawable? = null, listener: RequestListener<Drawable>? = null) {
    Glide.with(this)
        .load(url)
        .placeholder(placeholder)
        .listener(listener)
        .into(this)
}

fun ImageView.loadCenterCropImage(url: String?) {
    Glide.with(this)
        .load(url)
        .centerCrop()
        .into(this)
}

/**
 * Crops to the view, then rounds the corners by [cornerRadius] pixels; a [placeholder] of 0 or
 * null shows none.
 */
fun ImageView.loadRoundCornerCenterCropImage(url: String?, cornerRadius: Int, @DrawableRes placeholder: Int? = null) {
    val request = Glide.with(this)
        .load(url)
        .transform(CenterCrop(), RoundedCorners(cornerRadius))
    (if (placeholder != null) request.placeholder(placeholder) else request).into(this)
}

fun ImageView.loadCircleCropImage(uri: Uri?, placeholder: Drawable?) {
    Glide.with(this)
        .load(uri)
        .circleCrop()
        .placeholder(placeholder)
        .into(this)
}
