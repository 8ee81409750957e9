/*
 * Maps each named server failure to the code string the server reports.
 */
package com.garderio.data.entity

enum class ServerErrorCode(val errorCode: String) {
    VideoNotSubscribed("gfc4030205"),
    OtpTooQuickRetry("gfu4030502"),
    Http4001Unauthorized("HTTP 401 Unauthorized"),
    CategoryLiveShow("gfx4000003"),
    TokenExpired("gfu4010104")
}
