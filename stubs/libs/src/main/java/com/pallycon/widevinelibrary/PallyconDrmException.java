// Stand-in for com.pallycon.widevinelibrary.PallyconDrmException (Pallycon Widevine SDK, not served):
// a DRM set-up error.
package com.pallycon.widevinelibrary;

public class PallyconDrmException extends Exception {
    public PallyconDrmException(String message) {
        super(message);
    }
}
