/*
 * Starts the AppsFlyer attribution library when the process starts and logs each attribution map
 * it reports, key by key. The first install conversion result is also turned into a five-line text
 * summary held in a static field, so any code in the process can read it once it has arrived. A
 * static counter stops any later result from changing that summary.
 */
package com.lorrero.genflix.base;

import android.app.Application;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

public class GenflixApplication extends Application {
    private String APPSFLYER_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    private String[] spliter;

    @Override
    public void onCreate() {
        super.onCreate();
        /** Init appsflyer SDK **/
        initAppsflyerSDK();
    }

    private void initAppsflyerSDK() {
        // Only the install conversion callback builds the summary; the app-open callback just logs
        // its map.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    Log.d(GenflixApplication.class.getSimpleName(), "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
                setInstallData(conversionData);
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    Log.d(GenflixApplication.class.getSimpleName(), "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {

            }
        };
        // init gives the library the key and the listener first, and startTracking then starts
        // tracking for this Application with the same key.
        AppsFlyerLib.getInstance().init(APPSFLYER_DEV_KEY, conversionListener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this, APPSFLYER_DEV_KEY);
    }


    public static int sessionCount = 0;
    public static String InstallConversionData = "";
    public static void setInstallData(Map<String, String> conversionData) {
        // sessionCount works as a run-once flag. The first call builds the summary and raises the
        // count to 1, so every later call leaves InstallConversionData as it is.
        if (sessionCount ==0){
            // Map.get returns null for a missing key, and string concatenation prints it, so an
            // absent field shows as, for example, "Media Source: null".
            String StatusData = "Install Type: " + conversionData.get("af_status") + "\n";
            String MediaSourceData = "Media Source: " + conversionData.get("media_source") + "\n";
            String InstallTimeData = "Install Time(GMT): " + conversionData.get("install_time") + "\n";
            String ClickTimeData = "Click Time(GMT): " + conversionData.get("click_time") + "\n";
            String FirstLaunchData = "Is First Launch: " + conversionData.get("is_first_launch") + "\n";
            InstallConversionData += StatusData + MediaSourceData + InstallTimeData + ClickTimeData + FirstLaunchData;
            sessionCount++;
        }
    }
}
