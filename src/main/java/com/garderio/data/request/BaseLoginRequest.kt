package com.garderio.data.request

/**
 * What every login sends: the device and, for social logins, the method's name.
 */
open class BaseLoginRequest {
    var device: DeviceInfo? = null
    var type: String? = null
}
