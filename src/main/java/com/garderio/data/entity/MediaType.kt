/*
 * Enumerates twelve media kinds; the constant names are lowercase or camel case, so name() and
 * valueOf() use exactly these spellings.
 */
package com.garderio.data.entity

enum class MediaType {
    page, series, movie, episode, liveTV, webview, stream, channel, interactive, liveshow, show, featured
}
