/*
 * Holds constant URLs for the privacy policy, terms, about-us, contact-us and FAQ pages, all under
 * one mobile path on one host.
 */
package com.garderio.genflix

/**
 * this Kotlin file stores all url endpoints
 */

const val PRIVACY_POLICY_ENDPOINT  = "https://streaming.example/mobile/privacy-policy"
const val TERM_AND_CONDITION_ENDPOINT  = "https://streaming.example/mobile/terms"
const val ABOUT_US_ENDPOINT  = "https://streaming.example/mobile/about-us"
const val CONTACT_US_ENDPOINT  = "https://streaming.example/mobile/contact-us"
const val FAQ = "https://streaming.example/mobile/faqs"
