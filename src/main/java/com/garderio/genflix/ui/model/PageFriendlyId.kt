/*
 * Lists the pages addressed by friendly id, and each constant's string equals its own name.
 */
package com.garderio.genflix.ui.model

enum class PageFriendlyId(val friendlyId: String){
    home("home"),
    movies("movies"),
    series("series"),
    animation("animation"),
    channels("channels"),
    interactive("interactive"),
    show("show"),
    followers("followers"),
    following("following")
}
