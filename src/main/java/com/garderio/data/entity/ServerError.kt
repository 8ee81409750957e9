package com.garderio.data.entity

/**
 * The exception message comes from errorResponse.error.detailMessage, and the original throwable
 * is kept as the cause.
 */
class ServerError (cause: Throwable, val errorResponse: ErrorResponse): Exception(errorResponse.error.detailMessage, cause)
