package com.garderio.shared.ui.helper

import android.content.Context
import android.content.res.Resources
import androidx.recyclerview.widget.RecyclerView

/*
 * Callers read a view holder's context both as a property and as a function, with and without the
 * holder as argument; all three compile to the same static method, hence the JvmNames.
 */

val RecyclerView.ViewHolder.context: Context
    get() = itemView.context

@JvmName("contextOf")
fun RecyclerView.ViewHolder.getContext(): Context = itemView.context

@JvmName("contextOfHolder")
fun getContext(holder: RecyclerView.ViewHolder): Context = holder.itemView.context

val RecyclerView.ViewHolder.resources: Resources
    get() = itemView.resources
