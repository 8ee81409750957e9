/*
 * Holds a share short link and preview link, either possibly null.
 */
package com.garderio.data.entity

data class ShareEntity(val shortLink: String?,
                       val previewLink: String?)
