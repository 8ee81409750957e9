package com.garderio.data.repository

import androidx.arch.core.util.Function

import com.garderio.data.model.Result

/**
 * Every list the DAO emits becomes the same Result.Error wrapping ex.
 */
fun ContinueWatchingErrorTransform(ex: Exception) = Function<List<*>, Result<*>> {
    Result.Error(ex)
}
