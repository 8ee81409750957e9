/*
 * Wraps a list of tag strings, empty when none are given.
 */
package com.garderio.data.entity

data class TagsEntity(
    val tags: List<String> = emptyList()
)
