// Stand-in for the Kotlin extensions of Firebase Dynamic Links (firebase-dynamic-links-ktx, not
// served), over the Java stand-ins in com.google.firebase.dynamiclinks. Kotlin, since extension
// functions cannot be written in Java: compiled with the app's Kotlin sources.
// `Firebase` is the served com.google.firebase:firebase-common-ktx object.
package com.google.firebase.dynamiclinks.ktx

import com.google.android.gms.tasks.Task
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.firebase.ktx.Firebase

val Firebase.dynamicLinks: FirebaseDynamicLinks
    get() = FirebaseDynamicLinks.getInstance()

fun FirebaseDynamicLinks.dynamicLink(init: DynamicLink.Builder.() -> Unit): DynamicLink =
    createDynamicLink().apply(init).buildDynamicLink()

fun FirebaseDynamicLinks.shortLinkAsync(init: DynamicLink.Builder.() -> Unit): Task<ShortDynamicLink> =
    createDynamicLink().apply(init).buildShortDynamicLink()

/** AndroidParameters holds no settings, so nothing is added to the link. */
fun DynamicLink.Builder.androidParameters(init: DynamicLink.AndroidParameters.() -> Unit) {
    DynamicLink.AndroidParameters().apply(init)
}

fun DynamicLink.Builder.iosParameters(bundleId: String, init: DynamicLink.IosParameters.() -> Unit) =
    setIosParameters(DynamicLink.IosParameters(bundleId).apply(init))
