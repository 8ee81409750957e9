/*
 * Turns a Retrofit HttpException into server error details by parsing its error body with Gson
 * into an ErrorResponse. If the body is absent, is not valid JSON or has no error object, it
 * builds the error from the HTTP status code and message instead. The message and code helpers,
 * ServerError building and the Throwable variants all go through getServerErrorResponse, while
 * non-HTTP throwables give back their own message.
 */
package com.garderio.data.utils

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.garderio.data.entity.ErrorData
import com.garderio.data.entity.ErrorResponse
import com.garderio.data.entity.ServerError
import retrofit2.HttpException

fun HttpException.getServerErrorMessage(gson: Gson): String? {
    return this.getServerErrorResponse(gson).error.getDetailMessage()
}

fun HttpException.getServerErrorCode(gson: Gson): String? {
    return this.getServerErrorResponse(gson).error.code
}

fun HttpException.getServerErrorResponse(gson: Gson): ErrorResponse {
    var errorReponse: ErrorData? = null
    response()?.errorBody()?.string()?.let { errorJson ->
        try {
            // A JsonSyntaxException is swallowed so errorReponse stays null and the status
            // fallback below is used; other exceptions from Gson still propagate.
            errorReponse = gson.fromJson(errorJson, ErrorResponse::class.java)?.error
        } catch (exception: JsonSyntaxException) {
        }
        errorReponse?.also {
            // Returns early only when the parsed body had a non-null error object.
            return ErrorResponse(it)
        }
    }

    // fall back to the HTTP status when the error body can't be parsed
    if (errorReponse == null) {
        errorReponse = ErrorData(
            code().toString(),
            message()
        )
    }

    // Never null here, since the block above assigns ErrorData whenever parsing gave nothing.
    return ErrorResponse(errorReponse!!)
}

fun HttpException.parseServerError(gson: Gson): ServerError {
    val response = getServerErrorResponse(gson)
    return ServerError(this, response)


}

fun Throwable.parseServerError(gson: Gson): String? {
    return when(this) {
        is HttpException -> {
            getServerErrorMessage(gson)
        }
        else -> {
            message
        }
    }
}


/**
 * For non-HTTP throwables this returns the exception message, not a code, so callers get free text
 * in that case.
 */
fun Throwable.parseServerErrorCode(gson: Gson): String? {
    return when(this) {
        is HttpException -> {
            getServerErrorCode(gson)
        }
        else -> {
            message
        }
    }
}
