package com.garderio.data.entity

/**
 * The exception message comes from errorResponse.error.getDetailMessage(), and the original throwable
 * is kept as the cause.
 */
class ServerError (cause: Throwable, val errorResponse: ErrorResponse): Exception(errorResponse.error.getDetailMessage(), cause)
