// Stand-in for com.pallycon.widevinelibrary.UnAuthorizedDeviceException (Pallycon Widevine SDK, not
// served): the device may not play protected content.
package com.pallycon.widevinelibrary;

public class UnAuthorizedDeviceException extends Exception {
    public UnAuthorizedDeviceException(String message) {
        super(message);
    }
}
