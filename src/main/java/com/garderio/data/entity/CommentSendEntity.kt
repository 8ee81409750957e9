/*
 * Outgoing comment of a given type and text, serialized to JSON.
 */
package com.garderio.data.entity

import com.google.gson.GsonBuilder

data class CommentSendEntity(
    val type: CommentType,
    val data: String
) {

    fun toJson(): String {
        // Pretty printing makes the JSON span several indented lines.
        return GsonBuilder().setPrettyPrinting().create().toJson(this, CommentSendEntity::class.java)
    }

}
