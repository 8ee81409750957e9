/*
 * Builds share links for a content item in two ways: as a Firebase Dynamic Link whose long form is
 * returned at once and may be shortened later, and as a map shaped like a dynamic-link request
 * body. Both point at the same target URL, made from the website resource, the content type and
 * the content id, under the same domain prefix. Resource strings are read lazily from the given
 * context on first use.
 */
package com.garderio.genflix.service

import android.content.Context
import android.net.Uri
import com.google.firebase.ktx.Firebase
import com.google.firebase.dynamiclinks.ktx.dynamicLink
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.iosParameters
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garderio.genflix.R
import timber.log.Timber

class DynamicLinkHandler(context: Context) {

    /**
     * Written synchronously with the long link and again by the shortening callback, which
     * normally runs after generateDynamicLink has already returned.
     */
    private lateinit var readyLink: String

    private val urlToBeShare: String by lazy {
        "https://" + context.getString(R.string.website)
    }

    private val defaultShortLink: String by lazy {
        context.getString(R.string.default_share_link)
    }

    private val androidPackageName: String by lazy {
        "com.lorrero.genflix"
    }

    private val iosPackageName: String by lazy {
        context.getString(R.string.ios_package_name)
    }

    fun generateDynamicLink(contentType: String?, contentId: String): String {
        val link = Firebase.dynamicLinks.dynamicLink {
            link = Uri.parse("$urlToBeShare/$contentType/$contentId")
            domainUriPrefix = defaultShortLink
            androidParameters {

            }
            iosParameters("co.id.genflix.ios") {

            }
        }

        // The long link is returned right away; the short link replaces it once the request succeeds.
        readyLink = link.uri.toString()
        val dynamicLinkUri = link.uri

        Firebase.dynamicLinks.shortLinkAsync {
            longLink = dynamicLinkUri
        }.addOnSuccessListener { shortLinkResult ->
            val shortLink = shortLinkResult.shortLink
            val previewLink = shortLinkResult.previewLink
            readyLink = shortLink.toString()
        }.addOnFailureListener {
            Timber.e("DYNAMIC LINK "+it.message)
        }

        return readyLink
    }

    fun getJsonRequest(contentType: String?, contentId: String): Map<String, Any> {

        // Only the link goes through Gson, so it is quoted and escaped; the other values are
        // inserted raw and must not contain quotes.
        val jsonInString = """
        {
          "dynamicLinkInfo": {
            "domainUriPrefix": "$defaultShortLink",
            "link": ${Gson().toJson("$urlToBeShare/$contentType/$contentId")},
            "androidInfo": {
              "androidPackageName": "$androidPackageName"
            },
            "iosInfo": {
              "iosBundleId": "$iosPackageName"
            }
          }
        }
        """.trimIndent()

        // Gson turns the nested JSON objects into map values of its own map type rather than
        // HashMap.
        return Gson().fromJson(jsonInString, object : TypeToken<HashMap<String, Any>>() {}.type)
    }
}
