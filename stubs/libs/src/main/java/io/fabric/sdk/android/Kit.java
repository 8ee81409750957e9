// Stand-in for io.fabric.sdk.android.Kit (Fabric, not served): a service that Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
