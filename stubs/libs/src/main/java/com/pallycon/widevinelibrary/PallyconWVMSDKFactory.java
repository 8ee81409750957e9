// Stand-in for com.pallycon.widevinelibrary.PallyconWVMSDKFactory (Pallycon Widevine SDK, not served):
// hands out the one PallyconWVMSDK of the process.
package com.pallycon.widevinelibrary;

import android.content.Context;

public final class PallyconWVMSDKFactory {
    private static PallyconWVMSDK instance;

    private PallyconWVMSDKFactory() {
    }

    public static synchronized PallyconWVMSDK getInstance(Context context) {
        if (instance == null) instance = new PallyconWVMSDK();
        return instance;
    }
}
