// Stand-in for io.fabric.sdk.android.Fabric (Fabric, a crash-reporting host that cannot be had): a plain
// stand-in that keeps the kits it is given, once per kit class, so the older app's calls run.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Fabric {
    private static Fabric instance;
    private final Map<Class<?>, Kit> kits = new LinkedHashMap<>();

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (instance == null) instance = new Fabric();
        for (Kit kit : kits) {
            if (kit != null && !instance.kits.containsKey(kit.getClass())) instance.kits.put(kit.getClass(), kit);
        }
        return instance;
    }
}
