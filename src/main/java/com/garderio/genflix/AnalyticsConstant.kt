/*
 * Holds compile-time string constants for Adjust: the app token that MainApp passes to
 * AdjustConfig, and event tokens grouped by feature (login, subscription, register, search, screen
 * view, casting and playback).
 */
package com.garderio.genflix

/*
   This file is where Adjust values live
 */
const val ADJUST_APP_TOKEN = "000000000000"


//Login
const val EVENT_START_LOGIN_EMAIL_TOKEN = "2i63ht"
/**
 * Login events come in start/complete pairs per method, and logout has a single token.
 */
const val EVENT_COMPLETE_LOGIN_EMAIL_TOKEN = "i6wfcj"
const val EVENT_START_LOGIN_PHONE_TOKEN = "ux6foh"
const val EVENT_COMPLETE_LOGIN_PHONE_TOKEN = "7z0l4g"
const val EVENT_START_LOGIN_FACEBOOK_TOKEN = "qebhzp"
const val EVENT_COMPLETE_LOGIN_FACEBOOK_TOKEN = "l29hwl"
const val EVENT_START_LOGIN_GOOGLE_TOKEN = "r7u1ly"
const val EVENT_COMPLETE_LOGIN_GOOGLE_TOKEN = "qykss2"
const val EVENT_LOGOUT_TOKEN = "lni4ot"

//Subscription
const val EVENT_SELECT_PACKAGE_TOKEN = "v0zayp"
const val EVENT_COMPLETE_SUBSCRIPTION_TOKEN = "4kw7hl"

//Register
const val EVENT_START_REGISTER_EMAIL_TOKEN = "hol5de"
/**
 * Register has a complete token only for email; phone, Facebook and Google have start tokens only.
 */
const val EVENT_COMPLETE_REGISTER_EMAIL_TOKEN = "2deuk5"
const val EVENT_START_REGISTER_PHONE_TOKEN = "w88rus"
const val EVENT_START_REGISTER_FACEBOOK_TOKEN = "fzg6jc"
const val EVENT_START_REGISTER_GOOGLE_TOKEN = "s7k7n9"


//Search
const val EVENT_SEARCH_TRIGGER_TOKEN = "5nje6o"

//Screen view
const val EVENT_SCREEN_VIEW_TOKEN = "1w5rdt"

// Chromecast
const val EVENT_START_CASTING_TOKEN = "ah809q"
/**
 * Casting is tracked as a start/stop pair.
 */
const val EVENT_STOP_CASTING_TOKEN = "9gt96h"

//Watch video
const val EVENT_VIEW_PLAYLIST_TOKEN = "528m9a"
const val EVENT_VIEW_MOVIE_TOKEN = "5tzvrn"
const val EVENT_SELECT_SEASON_TOKEN = "45veym"
const val EVENT_VIEW_SERIES_TOKEN = "s28qqi"
const val EVENT_MEDIA_EXIT_TOKEN ="i6bjko"
const val EVENT_MEDIA_SEEK_TOKEN ="kcvzc9"
