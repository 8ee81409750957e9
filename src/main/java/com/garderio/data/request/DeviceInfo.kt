/*
 * Describes the calling device. firebaseToken is mutable so it can be attached after construction.
 */
package com.garderio.data.request

class DeviceInfo(val uuid: String, val name: String, val platform: String, val screen: String, val osVersion: String,

                 var firebaseToken: String? = null)
