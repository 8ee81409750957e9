/*
 * Represents an outcome as success, error or loading, each possibly carrying data. The extensions
 * read a nullable (items, page) pair, using an empty list and page 1 when a part is missing.
 */
package com.garderio.data.model

sealed class Result<out R> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Error<out T>(val exception: Throwable, val data: T? = null) : Result<T>()
    data class Loading<out T>(val data: T? = null) : Result<T>()

    val availableData: R?
        get() = (this as? Success)?.data ?: (this as? Error)?.data ?: (this as? Loading)?.data
}

fun <T> Pair<List<T>?, Int?>?.items() = this?.first ?: listOf()
fun Pair<List<*>?, Int?>?.page() = this?.second ?: 1
/**
 * Only page 1 with no items counts as empty, so a null pair is empty, while (emptyList, 3) is not.
 */
fun Pair<List<*>?, Int?>?.isEmptyResult() = page() == 1 && items().isEmpty()
