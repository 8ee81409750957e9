// Stand-in for com.pallycon.widevinelibrary.PallyconWVMSDK (Pallycon Widevine SDK). It is a DRM licence
// service that cannot be had, so this is a plain stand-in: it keeps its set-up state, and the DRM
// session manager it hands out is ExoPlayer's DrmSessionManager.DRM_UNSUPPORTED. No licence is ever
// obtained: protected content fails in ExoPlayer with its DRM error, clear content plays.
package com.pallycon.widevinelibrary;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DrmSessionManager;

import java.util.UUID;

public class PallyconWVMSDK {
    private boolean initialized;
    private String siteId;
    private PallyconEventListener listener;

    PallyconWVMSDK() {
    }

    public void init(Context context, Handler handler, String siteId, String siteKey)
            throws PallyconDrmException, UnAuthorizedDeviceException {
        if (siteId == null || siteId.isEmpty() || siteKey == null || siteKey.isEmpty()) {
            throw new PallyconDrmException("site id and site key are required");
        }
        this.siteId = siteId;
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setPallyconEventListener(PallyconEventListener listener) {
        this.listener = listener;
    }

    public DrmSessionManager createDrmSessionManagerByToken(UUID drmSchemeUuid, String licenseServerUrl,
            Uri contentUri, String userId, String contentId, String token, boolean multiSession)
            throws PallyconDrmException {
        if (!initialized) throw new PallyconDrmException("init was not called");
        if (!C.WIDEVINE_UUID.equals(drmSchemeUuid)) throw new PallyconDrmException("only Widevine is handled");
        return DrmSessionManager.DRM_UNSUPPORTED;
    }

    public void release() {
        initialized = false;
        listener = null;
    }
}
