/*
 * Top-level error body holding the ErrorData under its error field.
 */
package com.garderio.data.entity

class ErrorResponse(
    val error: ErrorData
)
