// Stand-in for com.pallycon.widevinelibrary.PallyconEventListener (Pallycon Widevine SDK, a DRM licence
// service, not served): the DRM events a PallyconWVMSDK reports.
package com.pallycon.widevinelibrary;

import java.util.Map;

public interface PallyconEventListener {
    void onDrmKeysLoaded(Map<String, String> licenseInfo);

    void onDrmSessionManagerError(Exception e);

    void onDrmKeysRestored();

    void onDrmKeysRemoved();
}
