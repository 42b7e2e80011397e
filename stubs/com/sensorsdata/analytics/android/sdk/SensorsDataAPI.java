// Stand-in for the Sensors Analytics SDK's SensorsDataAPI: it builds each record on the client as the SDK
// would, but the upload to the analytics server is not rebuilt: each record is logged under LOG_TAG.
package com.sensorsdata.analytics.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SensorsDataAPI {
    public static final String LOG_TAG = "SA.Record";
    private static SensorsDataAPI instance = new SensorsDataAPI(null);

    public enum DebugMode { DEBUG_OFF }

    public enum AutoTrackEventType { APP_START, APP_END }

    /** Null until init: the calls then record nothing. */
    private final Context context;
    /**
     * Kept in memory only, so it is gone on the next launch, where the SDK stores super properties
     * and keeps them across launches.
     */
    private final Map<String, Object> superProperties = new HashMap<>();
    private final Map<String, Object> profile = new HashMap<>();
    private final Map<String, Long> timers = new HashMap<>();
    private String distinctId;
    private int startedActivities;

    private SensorsDataAPI(Context context) {
        this.context = context;
    }

    /** One instance an application; the server URL and debug mode only matter for the upload. */
    public static SensorsDataAPI sharedInstance(Context context, String serverUrl, DebugMode debugMode) {
        Context app = context.getApplicationContext();
        if (instance.context != app) {
            instance = new SensorsDataAPI(app);
            instance.distinctId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return instance;
    }

    public static SensorsDataAPI sharedInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("sensorsdata", Context.MODE_PRIVATE);
    }

    public void registerSuperProperties(JSONObject properties) {
        merge(superProperties, properties, true);
    }

    public void trackInstallation(String eventName, JSONObject properties) {
        if (context != null && !prefs().getBoolean("installation_tracked", false)) {
            prefs().edit().putBoolean("installation_tracked", true).apply();
            track(eventName, properties);
        }
    }

    /** Records $AppStart when the first started activity starts and $AppEnd when the last one stops. */
    public void enableAutoTrack(final List<AutoTrackEventType> eventTypeList) {
        if (context == null) {
            return;
        }
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (startedActivities++ == 0 && eventTypeList.contains(AutoTrackEventType.APP_START)) {
                    track("$AppStart", null);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities = Math.max(0, startedActivities - 1);
                if (startedActivities == 0 && eventTypeList.contains(AutoTrackEventType.APP_END)) {
                    track("$AppEnd", null);
                }
            }

            public void onActivityCreated(Activity activity, Bundle state) {}
            public void onActivityResumed(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    /**
     * Only swaps the distinct ID and records nothing, unlike the SDK, whose login also sends a
     * $SignUp record.
     */
    public void login(String loginId) {
        distinctId = loginId;
    }

    /**
     * Each profile record here carries the whole profile built up so far, where the SDK sends only
     * the properties given to that call; profileSetOnce does the same.
     */
    public void profileSet(JSONObject properties) {
        merge(profile, properties, true);
        record("profile_set", null, profile);
    }

    /** Sets only the properties that the profile does not hold yet. */
    public void profileSetOnce(JSONObject properties) {
        merge(profile, properties, false);
        record("profile_set_once", null, profile);
    }

    public void track(String eventName, JSONObject properties) {
        // Records hold only super and given properties, without the preset fields such as $os and
        // $app_version that the SDK adds to each event.
        record("track", eventName, merge(new HashMap<>(superProperties), properties, true));
    }

    public void trackTimerStart(String eventName) {
        timers.put(eventName, SystemClock.elapsedRealtime());
    }

    /** Records the event with the seconds since its trackTimerStart as $event_duration. */
    public void trackTimerEnd(String eventName) {
        Map<String, Object> properties = new HashMap<>(superProperties);
        Long start = timers.remove(eventName);
        if (start != null) {
            properties.put("$event_duration", (SystemClock.elapsedRealtime() - start) / 1000.0);
        }
        record("track", eventName, properties);
    }

    public void trackViewScreen(String url, JSONObject properties) {
        Map<String, Object> all = merge(new HashMap<>(superProperties), properties, true);
        all.put("$url", url);
        record("track", "$AppViewScreen", all);
    }

    private void record(String type, String event, Map<String, Object> properties) {
        if (context == null) {
            return;
        }
        Map<String, Object> record = new HashMap<>();
        record.put("type", type);
        if (event != null) {
            record.put("event", event);
        }
        record.put("distinct_id", distinctId);
        record.put("properties", properties);
        Log.i(LOG_TAG, new JSONObject(record).toString());
    }

    private static Map<String, Object> merge(Map<String, Object> to, JSONObject from, boolean overwrite) {
        for (Iterator<String> keys = from == null ? null : from.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            if (overwrite || !to.containsKey(key)) {
                to.put(key, from.opt(key));
            }
        }
        return to;
    }
}
