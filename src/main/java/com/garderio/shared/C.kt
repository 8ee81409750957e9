/*
 * Shared constants holding a thumbnail image URL and an HLS playlist URL.
 */
package com.garderio.shared

const val THUMBNAIL_URL = "https://stmed.net/sites/default/files/alpha-and-omega-wallpapers-29376-771035.jpg"
const val LIVE_TV_SAMPLE = "http://203.0.113.10:1935/live/sample/playlist.m3u8"
