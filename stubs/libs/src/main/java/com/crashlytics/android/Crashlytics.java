// Stand-in for com.crashlytics.android.Crashlytics (old Fabric Crashlytics, not served): a plain kit
// for Fabric.with; it reports nothing. The app's crash reporting goes through the served Firebase
// Crashlytics.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
