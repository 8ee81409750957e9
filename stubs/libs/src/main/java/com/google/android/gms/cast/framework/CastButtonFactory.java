// Stand-in for com.google.android.gms.cast.framework.CastButtonFactory (Cast framework 18.1.0, served, which
// needs Google Play services; see CastContext): no receiver can be discovered on this host, so the route button
// it sets up offers none, as the served one does when no receiver is on the network.
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;

public final class CastButtonFactory {
    private CastButtonFactory() {
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
        CastContext.getSharedInstance(context);
        button.setRouteSelector(MediaRouteSelector.EMPTY);
    }
}
