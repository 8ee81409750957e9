/*
 * Error payload whose message gives way to detail text when details hold strings.
 */
package com.garderio.data.entity

import com.google.gson.JsonElement

class ErrorData(
    val code: String,
    private val message: String,
    val details: JsonElement? = null
) {
    fun getDetailMessage(): String? {
        var detailMessage = null as String?
        try {
            details?.run {
                if (isJsonPrimitive) {
                    detailMessage = details.asString
                } else if (isJsonArray) {
                    detailMessage = ""
                    // Each element gets a trailing newline, so ["a","b"] yields "a\nb\n".
                    details.asJsonArray.forEach {
                        detailMessage += "${it.asString}\n"
                    }
                }
            }
        } catch (e: Exception) {
        }
        // Object, null or empty details yield message instead.
        return if (detailMessage.isNullOrEmpty())
            message
        else
            detailMessage
    }
}
